/*
 * Stores, for each user, the highest message id saved locally. The default messageId of 0 lets any
 * larger incoming id replace it in MessageModel.saveMessages.
 */
package com.telmerex.winsharemusic.mvp.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "UserMsgInfo")
public class UserMsgInfo {

    @Id(column = "id")
    public long rowId;

    @Column(column = "userId")
    public String userId = "0";

    @Column(column = "messageId")
    public long messageId = 0;

    public UserMsgInfo(){}
}
