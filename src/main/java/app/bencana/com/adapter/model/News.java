/*
 * Immutable news item: the constructor stores five strings in the order title, content, uploadby,
 * datetime, image, and each getter returns its field unchanged, with no parsing or null checks, so
 * datetime keeps the caller's format.
 */
package app.bencana.com.adapter.model;

/**
 * One news item. image is a URL or path handed to Glide.
 */
public class News {

    private String title;
    private String content;
    private String uploadby;
    private String datetime;
    private String image;

    public News(String title, String content, String uploadby, String datetime, String image) {
        this.title = title;
        this.content = content;
        this.uploadby = uploadby;
        this.datetime = datetime;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUploadby() {
        return uploadby;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getImage() {
        return image;
    }
}
