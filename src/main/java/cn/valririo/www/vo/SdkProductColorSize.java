package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A colour or size name the shop has set up.
 */
public class SdkProductColorSize implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The pictures of this colour already on the server. */
    private java.util.List<SdkProductImage> existImages = new java.util.ArrayList<>();
    /** Picture files picked for this colour, not uploaded yet. */
    private java.util.List<String> addImagePaths = new java.util.ArrayList<>();
    /** The picked file that becomes the colour's cover, if any. */
    private String coverImagePath;
    /** The colour or size is in use by stored products and may not be removed. */
    private boolean unRemove;

    public java.util.List<SdkProductImage> getExistImages() {
        return existImages;
    }

    public void setExistImages(java.util.List<SdkProductImage> existImages) {
        this.existImages = existImages;
    }

    public java.util.List<String> getAddImagePaths() {
        return addImagePaths;
    }

    public void setAddImagePaths(java.util.List<String> addImagePaths) {
        this.addImagePaths = addImagePaths;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    public boolean isUnRemove() {
        return unRemove;
    }

    public void setUnRemove(boolean unRemove) {
        this.unRemove = unRemove;
    }

    /** The uid of the colour-size group it belongs to. */
    private Long groupUid;

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }
}
