package ir.rensazo.gymShowCoach.Model;

/**
 * A news item of the app, filled by Gson; field names are the server's JSON keys.
 */
public class NewsIntro {

    private String id;
    private String title;
    private String date;
    private String type;
    private String view;
    private String priority;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getView() {
        return view;
    }

    public String getPriority() {
        return priority;
    }
}
