/*
 * Holds an id, a card number and an owner name, all set once in the constructor; with no setters,
 * a card cannot change after it is built.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * A bank card saved on the device.
 */
public class BankCard {

    private int id;
    private String number;
    private String owner;

    public BankCard(int id, String number, String owner) {
        this.id = id;
        this.number = number;
        this.owner = owner;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getOwner() {
        return owner;
    }
}
