/*
 * Declares a final class with no members, fields or methods.
 */
package ir.rensazo.gymShowCoach.Classes;

public final class EmptyMarker {

}
