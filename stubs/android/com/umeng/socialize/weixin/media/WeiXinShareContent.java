// Stand-in for the umeng socialize SDK, which no registry serves: the content shared to a WeChat
// friend.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
