package ir.rensazo.gymShowCoach.Model;

/**
 * A food eaten on a day; the food dialog keeps a field of this type.
 */
public class FoodLog {
}
