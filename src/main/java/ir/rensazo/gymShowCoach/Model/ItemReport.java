/*
 * Carries one move or meal line of an athlete's report as fixed values set in the constructor,
 * where done counts how many of total were carried out.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * One move or meal of an athlete's report: done of total, and the weight used.
 */
public class ItemReport {

    /**
     * id is stored but has no getter; type and kind are returned exactly as given.
     */
    private int id;
    private int type;
    private int kind;
    private String name;
    private int done;
    private int total;
    /**
     * weight stays text, so any string, including an empty one, passes through unparsed.
     */
    private String weight;

    public ItemReport(int id, int type, int kind, String name, int done, int total, String weight) {
        this.id = id;
        this.type = type;
        this.kind = kind;
        this.name = name;
        this.done = done;
        this.total = total;
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getKind() {
        return kind;
    }

    public int getDone() {
        return done;
    }

    public int getTotal() {
        return total;
    }

    public String getWeight() {
        return weight;
    }
}
