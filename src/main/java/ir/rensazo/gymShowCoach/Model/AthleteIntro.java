package ir.rensazo.gymShowCoach.Model;

/**
 * An athlete of a gym's statistics list, filled by Gson. The server sends it with the same keys as
 * an athlete of a gym's member list, so it is one.
 */
public class AthleteIntro extends BankAthleteIntro {
}
