package app.bencana.com.adapter.model;

/**
 * One disaster record as the server sent it. Every field is a plain string; datetime is whatever
 * date text the caller passed (reformatted by Global, raw in FragmentHome).
 */
public class Bencana {

    private String id;
    /**
     * FragmentHome finds records by matching this name against the marker title.
     */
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

    public Bencana(String id, String name, String jenis_id, String jenis_name,
                   String provinsi_id, String provinsi_name, String kabupaten_id,
                   String kabupaten_name, String satgas, String latitude, String longitude,
                   String datetime, String status_id, String status_name) {
        this.id = id;
        this.name = name;
        this.jenis_id = jenis_id;
        this.jenis_name = jenis_name;
        this.provinsi_id = provinsi_id;
        this.provinsi_name = provinsi_name;
        this.kabupaten_id = kabupaten_id;
        this.kabupaten_name = kabupaten_name;
        this.satgas = satgas;
        this.latitude = latitude;
        this.longitude = longitude;
        this.datetime = datetime;
        this.status_id = status_id;
        this.status_name = status_name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public String getSatgas() {
        return satgas;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getStatus_name() {
        return status_name;
    }
}
