package ir.rensazo.gymShowCoach.Model;

/**
 * A coach of a gym's statistics list, filled by Gson. The server sends it with the same keys as a
 * coach of a gym's member list, so it is one.
 */
public class CoachIntro extends BankCoachIntro {
}
