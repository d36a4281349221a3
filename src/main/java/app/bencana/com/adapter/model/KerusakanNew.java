/*
 * Wraps a single JSONObject; getDetails and setDetails read and replace that same reference
 * without parsing it.
 */
package app.bencana.com.adapter.model;

import org.json.JSONObject;

public class KerusakanNew {

    private JSONObject detail;

    public KerusakanNew(JSONObject detail) {
        this.detail = detail;
    }

    public JSONObject getDetails() {
        return detail;
    }

    public void setDetails(JSONObject detail) {
        this.detail = detail;
    }
}
