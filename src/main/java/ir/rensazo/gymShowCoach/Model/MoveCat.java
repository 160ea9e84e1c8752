/*
 * Pairs a movement category's id with its display name, both text and fixed once constructed.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * A movement category: its id and name.
 */
public class MoveCat {

    /**
     * The id stays a string as given; no numeric check is made.
     */
    private String catId;
    private String catName;

    public MoveCat(String catId, String catName) {
        this.catId = catId;
        this.catName = catName;
    }

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }
}
