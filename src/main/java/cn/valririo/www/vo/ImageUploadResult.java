package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One uploaded image as handed back to the web page: its public url and its path.
 */
public class ImageUploadResult implements Serializable {
    private String imgFullUrl;
    private String imgPath;

    public String getImgFullUrl() {
        return imgFullUrl;
    }

    public void setImgFullUrl(String imgFullUrl) {
        this.imgFullUrl = imgFullUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
