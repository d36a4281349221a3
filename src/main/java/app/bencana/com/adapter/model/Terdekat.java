package app.bencana.com.adapter.model;

import org.json.JSONArray;

/**
 * One heavy-equipment unit near a damage site, with its distance as the server sent it.
 */
public class Terdekat {

    private String id;
    private String dru_id;
    private String latitude;
    private String longitude;
    private String date_edit;
    private String description;
    /**
     * Distance in kilometres, as text; callers append " KM".
     */
    private String distance;
    /**
     * Callers find records by matching this name against the marker title.
     */
    private String nama;
    private String merk;
    private String unit;
    /**
     * Array of objects, each read for its "photo" key. Kept by reference, not copied.
     */
    private JSONArray photos;

    public Terdekat(String id, String dru_id, String latitude, String longitude,
                    String date_edit, String description, String distance, String nama,
                    String merk, String unit, JSONArray photos) {
        this.id = id;
        this.dru_id = dru_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.date_edit = date_edit;
        this.description = description;
        this.distance = distance;
        this.nama = nama;
        this.merk = merk;
        this.unit = unit;
        this.photos = photos;
    }

    public String getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public String getUnit() {
        return unit;
    }

    public String getDistance() {
        return distance;
    }

    public String getDate_edit() {
        return date_edit;
    }

    public String getMerk() {
        return merk;
    }

    public String getDescription() {
        return description;
    }

    public JSONArray getPhotos() {
        return photos;
    }
}
