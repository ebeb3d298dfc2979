/*
 * Holds one colour or size entry: uid, owner account, name, its pinyin, type, number and group
 * uid. Unlike the other sync entities here it does not implement Serializable, and it has no
 * behaviour beyond accessors.
 */
package cn.garravan.valririo.sync.entity;

/** A colour (type 1) or size (type 2) name of the shop (table productcolorsize), as the service gives it. */
public class SyncProductColorSizeBase {
    private Long uid;
    private Long userId;
    private String name;
    private String pinyin;
    /**
     * A primitive, so an entry built without it reads 0, which is neither the colour nor the size
     * value.
     */
    private int type;
    /**
     * A primitive, so it reads 0 when the sync leaves it out.
     */
    private int number;
    /**
     * Boxed, unlike type and number, so null here is the only sign that no group uid was given.
     */
    private Long groupUid;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }
}
