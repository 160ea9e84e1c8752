/*
 * Holds one gym's summary as ten String values that are set through the constructor or the setters
 * and read back through the getters, with no parsing, checking or derived state.
 */
package ir.rensazo.gymShowCoach.Model;

public class MyGymIntro {
    /**
     * All ten fields are package-private, so classes in the same package can read or change them
     * without the accessors; values such as gymDate, gymView and gymRate stay text, so any numeric
     * or date handling happens in the caller.
     */
    String gymId,gymImg,gymName,gymStatus,gymInfo,gymDate,gymCoach,gymAthlete,gymView,gymRate;

    /**
     * Arguments are stored by position in the listed order with no null or empty checks; because
     * every parameter is a String, swapping two arguments still compiles and silently mislabels
     * the data.
     */
    public MyGymIntro(String gymId, String gymImg, String gymName, String gymStatus, String gymInfo, String gymDate,
                      String gymCoach, String gymAthlete, String gymView, String gymRate) {
        this.gymId = gymId;
        this.gymImg = gymImg;
        this.gymName = gymName;
        this.gymStatus = gymStatus;
        this.gymInfo = gymInfo;
        this.gymDate = gymDate;
        this.gymCoach = gymCoach;
        this.gymAthlete = gymAthlete;
        this.gymView = gymView;
        this.gymRate = gymRate;
    }

    public String getGymAthlete() {
        return gymAthlete;
    }

    public String getGymCoach() {
        return gymCoach;
    }

    public String getGymDate() {
        return gymDate;
    }

    public String getGymId() {
        return gymId;
    }

    public String getGymImg() {
        return gymImg;
    }

    public String getGymInfo() {
        return gymInfo;
    }

    public String getGymName() {
        return gymName;
    }

    public String getGymRate() {
        return gymRate;
    }

    public String getGymStatus() {
        return gymStatus;
    }

    public String getGymView() {
        return gymView;
    }

    public void setGymAthlete(String gymAthlete) {
        this.gymAthlete = gymAthlete;
    }

    public void setGymCoach(String gymCoach) {
        this.gymCoach = gymCoach;
    }

    public void setGymDate(String gymDate) {
        this.gymDate = gymDate;
    }

    public void setGymId(String gymId) {
        this.gymId = gymId;
    }

    public void setGymImg(String gymImg) {
        this.gymImg = gymImg;
    }

    public void setGymInfo(String gymInfo) {
        this.gymInfo = gymInfo;
    }

    public void setGymName(String gymName) {
        this.gymName = gymName;
    }

    public void setGymRate(String gymRate) {
        this.gymRate = gymRate;
    }

    public void setGymStatus(String gymStatus) {
        this.gymStatus = gymStatus;
    }

    public void setGymView(String gymView) {
        this.gymView = gymView;
    }
}
