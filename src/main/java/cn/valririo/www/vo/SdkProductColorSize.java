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
    private java.util.ArrayList<String> addImagePaths = new java.util.ArrayList<>();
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

    public java.util.ArrayList<String> getAddImagePaths() {
        return addImagePaths;
    }

    public void setAddImagePaths(java.util.ArrayList<String> addImagePaths) {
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

    /** The media ids of the picked files, in the order of addImagePaths. */
    private java.util.ArrayList<Integer> addImageIds = new java.util.ArrayList<>();
    /** The pictures on the server taken away from this colour. */
    private java.util.List<SdkProductImage> delImages = new java.util.ArrayList<>();

    public java.util.ArrayList<Integer> getAddImageIds() {
        return addImageIds;
    }

    public void setAddImageIds(java.util.ArrayList<Integer> addImageIds) {
        this.addImageIds = addImageIds;
    }

    public java.util.List<SdkProductImage> getDelImages() {
        return delImages;
    }

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
