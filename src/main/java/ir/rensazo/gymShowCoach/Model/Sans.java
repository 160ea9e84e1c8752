/*
 * Holds one work-time slot of a gym as text; genre and day stay as the constructor set them, while
 * id, from and to can be changed later through setters.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * A work-time slot of a gym: its index, genre ("1" men, "2" women), day and its hours.
 */
public class Sans {

    /**
     * id is the slot's index; setId lets a caller renumber a slot without rebuilding it.
     */
    private String id;
    private String genre;
    private String day;
    /**
     * from and to are text hours, with no parsing and no check that from comes before to.
     */
    private String from;
    private String to;

    public Sans(String id, String genre, String day, String from, String to) {
        this.id = id;
        this.genre = genre;
        this.day = day;
        this.from = from;
        this.to = to;
    }

    public String getId() {
        return id;
    }

    public String getGenre() {
        return genre;
    }

    public String getDay() {
        return day;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
