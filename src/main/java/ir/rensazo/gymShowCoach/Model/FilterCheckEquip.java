/*
 * Holds one equipment choice of the filter: an id, two names, an image path and a check int. Only
 * check changes, through setCheck, so a filter list can flip an item in place while the rest stays
 * fixed.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * A piece of equipment in the movement filter; catImg is an asset path, check 1 when chosen.
 */
public class FilterCheckEquip {

    private int catId;
    private String catName;
    private String catNameEn;
    private String catImg;
    /**
     * The value is stored as given; nothing here limits it to 0 or 1.
     */
    private int check;

    public FilterCheckEquip(int catId, String catName, String catNameEn, String catImg, int check) {
        this.catId = catId;
        this.catName = catName;
        this.catNameEn = catNameEn;
        this.catImg = catImg;
        this.check = check;
    }

    public String getCatName() {
        return catName;
    }

    public String getCatNameEn() {
        return catNameEn;
    }

    public String getCatImg() {
        return catImg;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }
}
