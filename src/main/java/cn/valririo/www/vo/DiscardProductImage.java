package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A photo of a discarded product: its address (a local path before upload, the uploaded key after) and remark.
 */
public class DiscardProductImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imageUrl;
    private String remark;

    public DiscardProductImage() {
    }

    public DiscardProductImage(String imageUrl, String remark) {
        this.imageUrl = imageUrl;
        this.remark = remark;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
