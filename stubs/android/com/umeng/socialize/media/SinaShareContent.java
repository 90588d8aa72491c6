// Stand-in for the umeng socialize SDK, which no registry serves: the content shared to Sina Weibo.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
