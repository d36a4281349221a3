package app.bencana.com.adapter.model;

/**
 * One entry of the contact list. Every field is a plain string and may be empty.
 */
public class Contact {

    private String id;
    private String name;
    private String jabatan;
    private String unit;
    private String phone;
    private String email;

    public Contact(String id, String name, String jabatan, String unit, String phone, String email) {
        this.id = id;
        this.name = name;
        this.jabatan = jabatan;
        this.unit = unit;
        this.phone = phone;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getJabatan() {
        return jabatan;
    }

    public String getUnit() {
        return unit;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
