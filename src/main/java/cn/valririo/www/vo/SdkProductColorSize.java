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

    /** The shop it belongs to, its name's pinyin, its type (1 colour, 2 size) and its place in the shop's order. */
    private Long userId;
    private String pinyin;
    private int type;
    private int number;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /** A copy holding copies of its picture lists, so changing one leaves the other as it is. */
    public SdkProductColorSize deepCopy() {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
                out.writeObject(this);
            }
            try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray()))) {
                return (SdkProductColorSize) in.readObject();
            }
        } catch (java.io.IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
