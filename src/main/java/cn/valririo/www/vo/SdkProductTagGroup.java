package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A group of product tags.
 */
public class SdkProductTagGroup implements Serializable {
    private long uid;
    private String name;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 0 (or unset): several tags of the group may be chosen; otherwise one. */
    private Integer groupType;
    /** Whether the group is shown on the product being edited. */
    private boolean isSelect;

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /** One group per uid: a group handed back by the group picker is the same group. */
    @Override
    public boolean equals(Object o) {
        return o instanceof SdkProductTagGroup && ((SdkProductTagGroup) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }
}
