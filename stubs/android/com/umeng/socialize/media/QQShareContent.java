// Stand-in for the umeng socialize SDK, which no registry serves: the content shared to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
