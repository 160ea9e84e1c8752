package ir.rensazo.gymShowCoach.Model;

/**
 * A program day; the program screen keeps a field of this type.
 */
public class Day {
}
