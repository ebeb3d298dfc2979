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
}
