package cn.valririo.www.vo;

import java.io.Serializable;

/** A picture of a product family (SPU); isCover is 1 for the cover. */
public class SdkProductSpuImage implements Serializable {
    private long uid;
    private String path;
    private int isCover;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIsCover() {
        return isCover;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }
}
