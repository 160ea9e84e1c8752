package ir.rensazo.gymShowCoach.Model;

/**
 * A news item of a gym as a coach sees it, filled by Gson; field names are the server's JSON keys.
 */
public class GymNewsShowIntro {

    private String newsId;
    private String newsTitle;
    private String newsView;
    private String createDate;

    public String getNewsId() {
        return newsId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsView() {
        return newsView;
    }

    public String getCreateDate() {
        return createDate;
    }

}
