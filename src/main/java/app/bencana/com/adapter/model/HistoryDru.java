package app.bencana.com.adapter.model;

import org.json.JSONArray;

/**
 * One reported position of a heavy-equipment unit, with its note and photos.
 */
public class HistoryDru {

    private String id;
    private String dru_id;
    private String latitude;
    private String longitude;
    private String datetime;
    private String description;
    /**
     * Array of objects, each read for its "photo" key. Kept by reference, not copied.
     */
    private JSONArray photos;

    public HistoryDru(String id, String dru_id, String latitude, String longitude,
                      String datetime, String description, JSONArray photos) {
        this.id = id;
        this.dru_id = dru_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.datetime = datetime;
        this.description = description;
        this.photos = photos;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDescription() {
        return description;
    }

    public JSONArray getPhotos() {
        return photos;
    }
}
