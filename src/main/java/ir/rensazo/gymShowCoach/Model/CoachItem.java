package ir.rensazo.gymShowCoach.Model;

/**
 * One tile of the coach's home: its title and its drawable.
 */
public class CoachItem {

    private String itemName;
    private int itemImg;

    public CoachItem(String itemName, int itemImg) {
        this.itemName = itemName;
        this.itemImg = itemImg;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemImg() {
        return itemImg;
    }
}
