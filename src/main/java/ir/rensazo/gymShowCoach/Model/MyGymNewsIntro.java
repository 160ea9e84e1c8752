/*
 * Pairs a gym id with a gym name as two Strings, set by the constructor or setters and returned
 * unchanged by the getters, with no validation.
 */
package ir.rensazo.gymShowCoach.Model;

public class MyGymNewsIntro {
    String gymId,gymName;

    public MyGymNewsIntro(String gymId, String gymName) {
        this.gymId = gymId;
        this.gymName = gymName;
    }

    public String getGymId() {
        return gymId;
    }

    public String getGymName() {
        return gymName;
    }

    public void setGymId(String gymId) {
        this.gymId = gymId;
    }

    public void setGymName(String gymName) {
        this.gymName = gymName;
    }
}
