package ir.rensazo.gymShowCoach.Model;

/**
 * A gym in the coach's gym lists, filled by Gson; field names are the server's JSON keys.
 */
public class BankGymIntroCoach {

    private String gymId;
    private String name;
    private String province;
    private String city;
    private String street;
    private String mainImg;

    public String getGymId() {
        return gymId;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getMainImg() {
        return mainImg;
    }

}
