// Stand-in for the umeng socialize SDK, which no registry serves: the content shared to the WeChat
// circle of friends.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
