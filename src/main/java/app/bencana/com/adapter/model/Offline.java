package app.bencana.com.adapter.model;

/**
 * One queued submission: the JSON payload text, the URL it goes to and its kind ("kerusakan" or
 * "dru"), plus two display flags.
 */
public class Offline {

    private String data;
    private String url;
    private String tipe;
    private boolean ceklis;
    /**
     * True while the entry is being sent; the row then shows its progress bar.
     */
    private boolean loading;

    public Offline(String data, String url, String tipe, boolean ceklis, boolean loading) {
        this.data = data;
        this.url = url;
        this.tipe = tipe;
        this.ceklis = ceklis;
        this.loading = loading;
    }

    public String getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public String getTipe() {
        return tipe;
    }

    public boolean getLoading() {
        return loading;
    }
}
