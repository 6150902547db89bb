/*
 * Holds what a page parse yields, all as strings that start empty, so a getter returns null only
 * if a setter was given null.
 */
package model;

/**
 * What a parsed page tells about its video. Unset values are "".
 */
public class VideoInfo {
    private String title = "";
    private String thumbnail = "";
    /**
     * Width and height stay as text, so any numeric parsing happens in the callers.
     */
    private String width = "";
    private String height = "";
    private String sdUrl = "";
    private String hdUrl = "";
    private String userName = "";

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setSdUrl(String sdUrl) {
        this.sdUrl = sdUrl;
    }

    public void setHdUrl(String hdUrl) {
        this.hdUrl = hdUrl;
    }

    public String getName() {
        return title;
    }

    // The HD url; getAlternateUrl gives the SD one.
    public String getVideoUrl() {
        return hdUrl;
    }

    /**
     * MainActivity falls back to this one when the HD url is not a valid URL.
     */
    public String getAlternateUrl() {
        return sdUrl;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getThumbnailUrl() {
        return thumbnail;
    }

    public String getUserName() {
        return userName;
    }
}
