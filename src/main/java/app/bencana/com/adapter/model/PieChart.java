package app.bencana.com.adapter.model;

/**
 * One chart slice: label, count (as text) and colour. color must be a string
 * Color.parseColor accepts, such as "#RRGGBB".
 */
public class PieChart {

    private String id;
    private String text;
    private String number;
    private String color;

    public PieChart(String id, String text, String number, String color) {
        this.id = id;
        this.text = text;
        this.number = number;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public String getNumber() {
        return number;
    }

    public String getColor() {
        return color;
    }
}
