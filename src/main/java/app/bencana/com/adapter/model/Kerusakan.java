package app.bencana.com.adapter.model;

import org.json.JSONArray;

/**
 * One damage report. ruas_name is the display text the caller built (with or without the
 * "(KM ..+..)" prefix); darurat is the emergency type name.
 */
public class Kerusakan {

    private String id;
    private String ruas_id;
    private String ruas_name;
    private String description;
    private String latitude;
    private String longitude;
    private String datetime;
    private String status_id;
    private String status_name;
    private String darurat;
    /**
     * Array of objects, each read for its "photo" key. Kept by reference, not copied.
     */
    private JSONArray photos;

    public Kerusakan(String id, String ruas_id, String ruas_name, String description,
                     String latitude, String longitude, String datetime, String status_id,
                     String status_name, String darurat, JSONArray photos) {
        this.id = id;
        this.ruas_id = ruas_id;
        this.ruas_name = ruas_name;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.datetime = datetime;
        this.status_id = status_id;
        this.status_name = status_name;
        this.darurat = darurat;
        this.photos = photos;
    }

    public String getId() {
        return id;
    }

    public String getRuas_name() {
        return ruas_name;
    }

    public String getDescription() {
        return description;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getDarurat() {
        return darurat;
    }

    public JSONArray getPhotos() {
        return photos;
    }
}
