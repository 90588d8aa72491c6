/*
 * Maps one locally stored message to the MessageInfo table through xUtils annotations. The rowId
 * column is the key, and userId scopes each row to one user. setType keeps the raw type string and
 * derives the display title from it, so callers that set the type through it need not set the
 * title themselves.
 */
package com.telmerex.winsharemusic.mvp.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "MessageInfo")
public class MessageInfo {

    /**
     * Row key for the table; messageId holds the server's message id, which MessageModel compares
     * to skip messages it has already saved.
     */
    @Id(column = "id")
    public long rowId;

    @Column(column = "userId")
    public String userId;

    @Column(column = "messageID")
    public long messageId;

    /** 类型 */
    @Column(column = "type")
    public String type;

    /** 标题 */
    @Column(column = "title")
    public String title;

    /** 内容*/
    @Column(column = "content")
    public String content;

    /** 时间 */
    @Column(column = "time")
    public String time;

    @Column(column = "resId")
    public String resId;

    @Column(column = "resType")
    public String resType;

    public MessageInfo(){}

    /**
     * Several types share one title; for example Works_Auth and Works_Compose both get the
     * purchase title. Any unlisted type becomes its own title, so a null type leaves title null.
     */
    public void setType(final String type){
        this.type = type;

        if("Works_DotGood".equals(type)){//作品点赞
            title = "点赞消息";
        }else if("Works_Comment".equals(type)){//作品评论
            title = "评论消息";
        }else if("Works_Collection".equals(type)){//作品收藏
            title = "收藏消息";
        }else if("Works_Verify".equals(type)){//作品审核
            title = "审核消息";
        }else if("Works_Copyright".equals(type)){//作品授权
            title = "版权消息";
        }else if("Works_Download".equals(type)){//作品下载
            title = "下载消息";
        }else if("Works_Reward".equals(type)){//作品打赏
            title = "打赏消息";
        }else if("Works_Auth".equals(type)){//作品购买
            title = "购买消息";
        }else if("Works_Compose".equals(type)){//作品购买
            title = "购买消息";
        }else if("Micropost_DotGood".equals(type)){//微贴点赞
            title = "点赞消息";
        }else if("Micropost_Comment".equals(type)){//微帖评论
            title = "评论消息";
        }else if("Music_Person".equals(type)){//音乐人审核
            title = "审核消息";
        }else if("Withdraw_Cash".equals(type)){//提现
            title = "提现消息";
        }else if("System".equals(type)){//系统消息
            title = "系统消息";
        }else {
            title = type;
        }
    }
}
