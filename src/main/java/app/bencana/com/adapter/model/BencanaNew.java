/*
 * Immutable disaster-card record: everything is set once by the constructor and the getters return
 * the stored values unchanged, with no parsing, defaults or null checks. Strings keep whatever
 * format the server or the offline queue sent, so datetime is not reformatted here.
 */
package app.bencana.com.adapter.model;

import org.json.JSONArray;

/**
 * One disaster card: the Bencana fields plus the impact, cause and location texts, the share
 * link and the nested damage list, all as the server or the offline queue sent them.
 */
public class BencanaNew {

    private String id;
    private String name;
    private String jenis_id;
    private String jenis_name;
    private String provinsi_id;
    private String provinsi_name;
    private String kabupaten_id;
    private String kabupaten_name;
    private String satgas;
    private String latitude;
    private String longitude;
    private String datetime;
    private String status_id;
    private String status_name;
    private String dampak;
    private String sebab;
    private String detail;
    private String link;
    /**
     * Array of damage objects, each with id, ruas, sta, kondisi_akses, jalur_alternatif and a
     * "photo" array. Kept by reference, not copied.
     */
    private JSONArray kerusakan;

    /**
     * The nineteen parameters are positional and all but the last are strings. Callers must pass
     * them exactly in the order id, name, jenis_id, jenis_name, provinsi_id, provinsi_name,
     * kabupaten_id, kabupaten_name, satgas, latitude, longitude, datetime, status_id, status_name,
     * dampak, sebab, detail, link, kerusakan. A swapped pair still compiles and shows the wrong
     * text on the card.
     */
    public BencanaNew(String id, String name, String jenis_id, String jenis_name,
                      String provinsi_id, String provinsi_name, String kabupaten_id,
                      String kabupaten_name, String satgas, String latitude, String longitude,
                      String datetime, String status_id, String status_name, String dampak,
                      String sebab, String detail, String link, JSONArray kerusakan) {
        this.id = id;
        this.name = name;
        this.jenis_id = jenis_id;
        this.jenis_name = jenis_name;
        this.provinsi_id = provinsi_id;
        this.provinsi_name = provinsi_name;
        this.kabupaten_id = kabupaten_id;
        this.kabupaten_name = kabupaten_name;
        this.satgas = satgas;
        // Coordinates stay as text, so any numeric use has to parse them first and deal with empty
        // or malformed values there.
        this.latitude = latitude;
        this.longitude = longitude;
        this.datetime = datetime;
        this.status_id = status_id;
        this.status_name = status_name;
        this.dampak = dampak;
        this.sebab = sebab;
        this.detail = detail;
        this.link = link;
        this.kerusakan = kerusakan;
    }

    public String getId() {
        return id;
    }

    public String getJenis_name() {
        return jenis_name;
    }

    public String getProvinsi_name() {
        return provinsi_name;
    }

    public String getKabupaten_name() {
        return kabupaten_name;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getDampak() {
        return dampak;
    }

    public String getSebab() {
        return sebab;
    }

    public String getDetail() {
        return detail;
    }

    public String getLink() {
        return link;
    }

    /**
     * Returns the stored instance itself, so a caller that adds to or removes from this array
     * changes the damage list of this record too.
     */
    public JSONArray getKerusakan() {
        return kerusakan;
    }
}
