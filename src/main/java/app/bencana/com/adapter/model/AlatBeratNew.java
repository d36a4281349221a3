/*
 * Carries one equipment record from a list response: thirteen strings plus a JSONArray of photos.
 * FragmentAlatBerat.showAlatMaps builds each instance by reading the same-named key from a
 * response item. The exception is name, which comes from "nama" with plus signs possibly stripped.
 * onMarkerClick later reads id, name, unit, nup, no_registrasi, merk, no_mesin and photos back to
 * fill the detail panel. Values are stored exactly as passed, and no field is checked or
 * converted.
 */
package app.bencana.com.adapter.model;

import org.json.JSONArray;

public class AlatBeratNew {

    /**
     * Matched against the marker's tag in onMarkerClick, so it must equal the string passed to
     * setTag for the same item.
     */
    private String id;
    /**
     * The marker title. onMarkerClick in FragmentAlatBerat finds records by id, which the marker's
     * tag carries, since two records can share a name.
     */
    private String name;
    private String unit_id;
    private String nup;
    private String no_registrasi;
    private String tgl_perolehan;
    private String merk;
    private String no_mesin;
    private String no_rangka;
    private String kondisi;
    private String unit;
    /**
     * Kept as the raw string from the response, so it can be empty; showAlatMaps substitutes "0.0"
     * only for the marker position, never in this field.
     */
    private String latitude;
    private String longitude;
    /**
     * onMarkerClick reads each entry as an object with a "photo" key and shows indices 0 to 4. The
     * reference passed in is stored as is, so later changes to that array show through here.
     */
    private JSONArray photos;

    /**
     * All thirteen String parameters are positional and unchecked, so a caller that swaps two of
     * them still compiles; showAlatMaps passes them in field order.
     */
    public AlatBeratNew(String id,
                        String name,
                        String unit_id,
                        String nup,
                        String no_registrasi,
                        String tgl_perolehan,
                        String merk,
                        String no_mesin,
                        String no_rangka,
                        String kondisi,
                        String unit, String latitude, String longitude, JSONArray photos) {

        this.id = id;
        this.name = name;
        this.unit_id = unit_id;
        this.nup = nup;
        this.no_registrasi = no_registrasi;
        this.tgl_perolehan = tgl_perolehan;
        this.merk = merk;
        this.no_mesin = no_mesin;
        this.no_rangka = no_rangka;
        this.kondisi = kondisi;
        this.unit = unit;
        this.latitude = latitude;
        this.longitude = longitude;
        this.photos = photos;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getNup() {
        return nup;
    }

    public void setNup(String nup) {
        this.nup = nup;
    }

    public String getNo_registrasi() {
        return no_registrasi;
    }

    public void setNo_registrasi(String no_registrasi) {
        this.no_registrasi = no_registrasi;
    }

    public String getTgl_perolehan() {
        return tgl_perolehan;
    }

    public void setTgl_perolehan(String tgl_perolehan) {
        this.tgl_perolehan = tgl_perolehan;
    }

    public String getMerk() {
        return merk;
    }

    public void setMerk(String merk) {
        this.merk = merk;
    }

    public String getNo_mesin() {
        return no_mesin;
    }

    public void setNo_mesin(String no_mesin) {
        this.no_mesin = no_mesin;
    }

    public String getNo_rangka() {
        return no_rangka;
    }

    public void setNo_rangka(String no_rangka) {
        this.no_rangka = no_rangka;
    }

    public String getKondisi() {
        return kondisi;
    }

    public void setKondisi(String kondisi) {
        this.kondisi = kondisi;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public JSONArray getPhotos() {
        return photos;
    }

    public void setPhotos(JSONArray photos) {
        this.photos = photos;
    }

}
