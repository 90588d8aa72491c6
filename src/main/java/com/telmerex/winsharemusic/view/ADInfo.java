/*
 * A mutable data holder for one advertisement entry: title, link, image URL, subtitle, target and
 * an enabled flag, each read and written through a plain getter and setter.
 */
package com.telmerex.winsharemusic.view;

public class ADInfo {
    /**
     * Strings start empty and enabled starts false, so an entry whose fields were never set reads
     * as empty and disabled rather than null.
     */
    String title = "";
    String link = "";
    String imageUrl = "";
    String subtitle = "";
    String target="";
    boolean enabled = false;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
