package cn.valririo.www.android_phone_pos.activity.comm;

/**
 * A picture picked or edited: its media store id, file path, the page it belongs to and where it
 * came from (1 other, 2 product and upload screens, 3 ads).
 */
public class ImageEvent {
    private int id;
    private String path;
    private int currentItem;
    private int sourceType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
