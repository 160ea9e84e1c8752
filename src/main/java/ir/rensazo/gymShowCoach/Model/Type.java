/*
 * Pairs a type name with an int image value in a mutable holder.
 */
package ir.rensazo.gymShowCoach.Model;

public class Type {

    String typeName;
    /**
     * typeImg is a plain int; this class neither checks nor resolves it.
     */
    int typeImg;

    public Type(String typeName, int typeImg) {
        this.typeName = typeName;
        this.typeImg = typeImg;
    }

    public int getTypeImg() {
        return typeImg;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeImg(int typeImg) {
        this.typeImg = typeImg;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
