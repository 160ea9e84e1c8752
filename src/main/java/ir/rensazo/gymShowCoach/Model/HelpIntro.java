package ir.rensazo.gymShowCoach.Model;

/**
 * A help topic, filled by Gson.
 */
public class HelpIntro {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
