package ir.rensazo.gymShowCoach.Model;

/**
 * A saved program: its id and name.
 */
public class ProgramRecord {

    private String id;
    private String name;

    public ProgramRecord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
