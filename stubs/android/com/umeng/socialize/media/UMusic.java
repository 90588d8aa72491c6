// Stand-in for the umeng socialize SDK, which no registry serves: a piece of music to share, with
// its title and cover image.
package com.umeng.socialize.media;

public class UMusic {
    final String url;
    String title;
    UMImage thumb;

    public UMusic(String url) {
        this.url = url;
    }

    /** Sets the title. */
    public void b(String title) {
        this.title = title;
    }

    /** Sets the cover image. */
    public void a(UMImage thumb) {
        this.thumb = thumb;
    }
}
