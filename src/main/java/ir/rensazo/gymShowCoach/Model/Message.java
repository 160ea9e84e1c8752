package ir.rensazo.gymShowCoach.Model;

/**
 * One message of a support ticket; direction "1" from the user, "2" from support.
 */
public class Message {

    private String id;
    private String body;
    private String direction;
    private String sendDate;

    public Message(String id, String body, String direction, String sendDate) {
        this.id = id;
        this.body = body;
        this.direction = direction;
        this.sendDate = sendDate;
    }

    public String getBody() {
        return body;
    }

    public String getDirection() {
        return direction;
    }

    public String getSendDate() {
        return sendDate;
    }
}
