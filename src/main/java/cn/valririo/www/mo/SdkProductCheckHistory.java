/*
 * A serialisable record of a category's last stock check whose equality rests on the category uid
 * alone, so sets and lists treat entries for the same category as one.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * When a category was last stock-checked; state 1 when its check was finished.
 */
public class SdkProductCheckHistory implements Serializable {
    private long categoryUid;
    private String datetime;
    /**
     * Values other than 1 are not interpreted here; the default 0 applies until set.
     */
    private int state;

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    /** One history entry per category. */
    @Override
    public boolean equals(Object o) {
        // Ignores datetime and state, so two entries for category 5 with different dates are
        // equal, and a HashSet keeps only the first one added.
        return o instanceof SdkProductCheckHistory && ((SdkProductCheckHistory) o).categoryUid == categoryUid;
    }

    @Override
    public int hashCode() {
        // Hashes only categoryUid, matching equals, so hash-based collections find an entry by its
        // category.
        return Long.hashCode(categoryUid);
    }
}
