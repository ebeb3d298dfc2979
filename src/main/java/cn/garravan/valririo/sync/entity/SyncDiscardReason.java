/*
 * Holds one discard reason as the sync delivers it: its uid, the shop account it belongs to, the
 * reason text, and its enable flag. Every field is boxed, so each reads null until it is set.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A discard reason (table discardreason): the shop's reasons, and the cashier's own (enable 0).
 */
public class SyncDiscardReason implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private Integer userId;
    private String detail;
    private Integer enable;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }
}
