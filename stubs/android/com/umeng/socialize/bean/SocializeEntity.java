// Stand-in for the umeng socialize SDK, which no registry serves: the shared item a post result
// refers to. The app never reads it.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
