/*
 * Immutable value holder: the constructor sets all six strings and each getter returns its field
 * unchanged, with no checks, so null or empty values pass straight through to the card.
 */
package app.bencana.com.adapter.model;

/**
 * One heavy-equipment entry as shown in a card. image is a URL or path handed to Glide.
 */
public class AlatBerat {

    private String tipe;
    private String unit;
    private String deskripsi;
    private String status;
    private String uploadby;
    private String image;

    /**
     * All six arguments are strings taken by position, so a swapped pair compiles and silently
     * puts text in the wrong card field.
     */
    public AlatBerat(String tipe, String unit, String deskripsi, String status, String uploadby, String image) {
        this.tipe = tipe;
        this.unit = unit;
        this.deskripsi = deskripsi;
        this.status = status;
        this.uploadby = uploadby;
        this.image = image;
    }

    public String getTipe() {
        return tipe;
    }

    public String getUnit() {
        return unit;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public String getStatus() {
        return status;
    }

    public String getUploadby() {
        return uploadby;
    }

    public String getImage() {
        return image;
    }
}
