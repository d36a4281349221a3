package app.bencana.com.adapter.model;

import org.json.JSONObject;

/**
 * One row of the disaster chooser: the name shown and the whole dashboard row it stands for.
 */
public class Choice {

    private String name;
    /**
     * The row object itself (keys id, nama, nilai, bencana, status, propinsi, latitude,
     * longitude). Kept by reference, not copied.
     */
    private JSONObject data;

    public Choice(String name, JSONObject data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public JSONObject getData() {
        return data;
    }
}
