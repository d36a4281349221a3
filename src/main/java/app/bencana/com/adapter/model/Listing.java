package app.bencana.com.adapter.model;

/**
 * One picker row: the id written back to the form and the title shown (the server's "nama").
 */
public class Listing {

    private String id;
    private String title;

    public Listing(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
