// Stand-in for the umeng socialize SDK, which no registry serves: what is shared to one platform
// (text, title, link, image, music), as the app fills it for each platform.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    String text;
    String title;
    String targetUrl;
    UMImage image;
    UMusic music;

    /** Sets the text. */
    public void d(String text) {
        this.text = text;
    }

    /** Sets the title. */
    public void a(String title) {
        this.title = title;
    }

    /** Sets the link the share opens. */
    public void b(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void a(UMImage image) {
        this.image = image;
    }

    public void a(UMusic music) {
        this.music = music;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
