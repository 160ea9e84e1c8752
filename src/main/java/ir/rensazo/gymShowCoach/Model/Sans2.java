/*
 * Describes one gym session by six text fields; with no constructor of its own it starts with
 * every field null and is filled through the setters.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * A session of a gym: its title, day, genre, hours and coach.
 */
public class Sans2 {

    private String title;
    private String day;
    /**
     * genre is stored as text as given; nothing here restricts its values.
     */
    private String genre;
    /**
     * from and to are kept as text, with no parsing or order check.
     */
    private String from;
    private String to;
    /**
     * coach holds whatever text the caller sets, and stays null until set.
     */
    private String coach;

    public String getTitle() {
        return title;
    }

    public String getDay() {
        return day;
    }

    public String getGenre() {
        return genre;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getCoach() {
        return coach;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setCoach(String coach) {
        this.coach = coach;
    }
}
