/*
 * Carries one coach entry linked to a gym id, holding name, mainImg, num and coopDate as plain
 * Strings that the constructor fills and the accessors read or replace one at a time.
 */
package ir.rensazo.gymShowCoach.Model;

public class MyGymIntroCoach {
    String gymId;
    String name;
    String mainImg;
    String num;
    String coopDate;

    /**
     * Parameters map one-to-one onto the fields in declaration order; nothing is validated, so
     * null or empty values are kept as given.
     */
    public MyGymIntroCoach(String gymId, String name, String mainImg, String num, String coopDate) {
        this.gymId = gymId;
        this.name = name;
        this.mainImg = mainImg;
        this.num = num;
        this.coopDate = coopDate;
    }

    public String getCoopDate() {
        return coopDate;
    }

    public String getGymId() {
        return gymId;
    }

    public String getMainImg() {
        return mainImg;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public void setCoopDate(String coopDate) {
        this.coopDate = coopDate;
    }

    public void setGymId(String gymId) {
        this.gymId = gymId;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
