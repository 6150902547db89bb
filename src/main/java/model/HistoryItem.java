package model;

/**
 * One saved history row. Link is the stored path and date the stored last time (ms as text); each
 * pair names one field.
 */
public class HistoryItem {
    private String path = "";
    private String title = "";
    private String last = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLink() {
        return path;
    }

    public void setLink(String link) {
        this.path = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getDate() {
        return last;
    }

    public void setDate(String date) {
        this.last = date;
    }
}
