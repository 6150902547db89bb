package model;

/**
 * A promoted app from the remote config: its image (a URL, later the cached file path) and its
 * package name.
 */
public class App {
    private String imageUrl = "";
    private String packageName = "";

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    // Same value as getImageUrl.
    public String getImage() {
        return imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
