/*
 * Holds one record of id, progress, dru, description, date_edit and a photos JSONArray, stored
 * exactly as passed with no parsing of progress or date_edit. BottomFragment declares a static
 * list of this type next to a PenangananAdapter and empties that list in initViews.
 */
package app.bencana.com.adapter.model;

import org.json.JSONArray;

public class Penanganan {

    private String id;
    private String progress;
    private String dru;
    private String description;
    private String date_edit;
    private JSONArray photos;

    /**
     * All five String parameters are positional and unchecked, so arguments passed in the wrong
     * order still compile.
     */
    public Penanganan(String id, String progress, String dru, String description, String date_edit, JSONArray photos) {
        this.id = id;
        this.progress = progress;
        this.dru = dru;
        this.description = description;
        this.date_edit = date_edit;
        this.photos = photos;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getDru() {
        return dru;
    }

    public void setDru(String dru) {
        this.dru = dru;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate_edit() {
        return date_edit;
    }

    public void setDate_edit(String date_edit) {
        this.date_edit = date_edit;
    }

    public JSONArray getPhotos() {
        return photos;
    }

    public void setPhotos(JSONArray photos) {
        this.photos = photos;
    }
}
