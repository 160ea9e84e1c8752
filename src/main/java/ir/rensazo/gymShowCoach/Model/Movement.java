package ir.rensazo.gymShowCoach.Model;

/**
 * A movement; the movement screen keeps a list of this type.
 */
public class Movement {
}
