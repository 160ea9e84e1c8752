package ir.rensazo.gymShowCoach.Model;

import java.io.File;

/**
 * A picture of a list: its place, its name on the server, the local file picked for it, and update 1 when it is new or changed.
 */
public class ImageItem {

    private int imgPos;
    private String imgUrl;
    private File imgfile;
    private int update;

    public ImageItem(int imgPos, String imgUrl, File imgfile, int update) {
        this.imgPos = imgPos;
        this.imgUrl = imgUrl;
        this.imgfile = imgfile;
        this.update = update;
    }

    public int getImgPos() {
        return imgPos;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public File getImgfile() {
        return imgfile;
    }

    public int getUpdate() {
        return update;
    }

    public void setImgPos(int imgPos) {
        this.imgPos = imgPos;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgfile(File imgfile) {
        this.imgfile = imgfile;
    }
}
