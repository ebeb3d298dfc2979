package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** An advertisement for the customer screen (a picture, adType 0, or a video): where its file is and whether it shows. */
public class SyncSecondScreenAD implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String fileUrl;
    private int adType;
    private int enabled;
    private int rangeType;

    public long getUid() {
        return uid;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getAdType() {
        return adType;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getRangeType() {
        return rangeType;
    }
}
