/*
 * Holds one muscle choice of the filter. It has the same shape as FilterCheckEquip, except that
 * catImg is an int resource id rather than a path and catId has a getter. Only check changes after
 * construction.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * A muscle in the movement filter; catImg is a drawable, check 1 when chosen.
 */
public class FilterCheckMuscle {

    private int catId;
    private String catName;
    private String catNameEn;
    private int catImg;
    private int check;

    public FilterCheckMuscle(int catId, String catName, String catNameEn, int catImg, int check) {
        this.catId = catId;
        this.catName = catName;
        this.catNameEn = catNameEn;
        this.catImg = catImg;
        this.check = check;
    }

    public int getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public int getCatImg() {
        return catImg;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }
}
