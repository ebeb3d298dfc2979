package cn.valririo.www.vo;

import java.io.Serializable;

/** The service's answer to a product picture upload: where the picture is kept. */
public class EditProductImageResponse implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The uid the server gave the stored picture. */
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
