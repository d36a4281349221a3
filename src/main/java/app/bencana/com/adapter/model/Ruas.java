package app.bencana.com.adapter.model;

/**
 * One picker row: the id written back to the form and the title shown (the server's "nama").
 */
public class Ruas {

    private String id;
    private String title;

    public Ruas(String id, String title) {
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
