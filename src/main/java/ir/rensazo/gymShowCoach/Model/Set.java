/*
 * Groups three string values, pos, set and repeat, in a mutable holder; nothing is parsed, so
 * numeric-looking values stay as text.
 */
package ir.rensazo.gymShowCoach.Model;

public class Set {

    String pos, set, repeat;

    /**
     * Null arguments are stored as given.
     */
    public Set(String pos, String set, String repeat) {
        this.pos = pos;
        this.set = set;
        this.repeat = repeat;
    }

    public String getPos() {
        return pos;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getSet() {
        return set;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setSet(String set) {
        this.set = set;
    }

}
