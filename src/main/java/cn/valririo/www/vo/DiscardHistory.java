package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A recorded discard as the service lists it (pos/v1/discardInventory/queryDiscardInventoryVoPage).
 */
public class DiscardHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String createdDateTime;
    /** 1 done, 0 waiting for approval, 2 and -1 withdrawn. */
    private int status;
    private java.util.List<DiscardItem> items;
    /** The discard this one modifies (an approved one), when it was made as its modification. */
    private Long originalDiscardInventoryId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public java.util.List<DiscardItem> getItems() {
        return items;
    }

    public void setItems(java.util.List<DiscardItem> items) {
        this.items = items;
    }

    public Long getOriginalDiscardInventoryId() {
        return originalDiscardInventoryId;
    }

    public void setOriginalDiscardInventoryId(Long originalDiscardInventoryId) {
        this.originalDiscardInventoryId = originalDiscardInventoryId;
    }

    /** Whether this discard was made as the modification of another (it names that one). */
    public boolean hasOriginalDiscardInventoryLink() {
        return originalDiscardInventoryId != null && originalDiscardInventoryId > 0;
    }
}
