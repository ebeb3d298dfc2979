package cn.valririo.www.vo;

import java.io.Serializable;

/** The picture service's answer to a background removal: the new picture as Base64 text. */
public class SdkImageSegmentation implements Serializable {
    private static final long serialVersionUID = 1L;

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
