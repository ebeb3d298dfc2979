package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An image of a product; isCover is 1 for the cover image.
 */
public class SdkProductImage implements Serializable {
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

    /** The picture's address on the image host (below its url prefix). */
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private String barcode;
    private String productName;
    private SdkProduct sdkProduct;

    public SdkProductImage() {
    }

    public SdkProductImage(long uid) {
        this.uid = uid;
    }

    /** A picture uploaded to the image host at this address (below its url prefix). */
    public SdkProductImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }
}
