package ir.rensazo.gymShowCoach.Model;

/**
 * A super set (two moves), tri set (three) or giant set (four): the positions of its moves in the
 * day's list. The moves a shorter set lacks stay null.
 */
public class SpecialMove {

    private String m1;
    private String m2;
    private String m3;
    private String m4;

    public SpecialMove(String m1, String m2) {
        this.m1 = m1;
        this.m2 = m2;
    }

    public SpecialMove(String m1, String m2, String m3) {
        this(m1, m2);
        this.m3 = m3;
    }

    public SpecialMove(String m1, String m2, String m3, String m4) {
        this(m1, m2, m3);
        this.m4 = m4;
    }

    public String getM1() {
        return m1;
    }

    public String getM2() {
        return m2;
    }

    public String getM3() {
        return m3;
    }

    public String getM4() {
        return m4;
    }
}
