package ir.rensazo.gymShowCoach.Model;

/**
 * A news item of a gym as a coach sees it, filled by Gson; field names are the server's JSON keys. newsImage is "1" when it has a picture.
 */
public class GymNewsShowIntro {

    private String newsId;
    private String gymId;
    private String newsTitle;
    private String newsView;
    private String createDate;
    private String newsImage;

    public String getNewsId() {
        return newsId;
    }

    public String getGymId() {
        return gymId;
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

    public String getNewsImage() {
        return newsImage;
    }
}
