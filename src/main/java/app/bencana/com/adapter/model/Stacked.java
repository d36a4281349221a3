package app.bencana.com.adapter.model;

import org.json.JSONArray;

/**
 * One unit's stacked bar: the unit name, the total of all its entries, and the entries
 * themselves (objects with bencana, backgroundColor and total).
 */
public class Stacked {

    private String name;
    /**
     * The sum of every entry's total, so each entry's share is total / count.
     */
    private int count;
    private JSONArray data;

    public Stacked(String name, int count, JSONArray data) {
        this.name = name;
        this.count = count;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public JSONArray getData() {
        return data;
    }
}
