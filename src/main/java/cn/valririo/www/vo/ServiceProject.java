/*
 * A plain serializable holder; its list of parts is stored and returned by reference, so callers
 * share the same list object.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/** A customer's care (service) project: its title, remark, next visit and parts. */
public class ServiceProject implements Serializable {
    private String title;
    private String remark;
    /**
     * The next visit time stays a raw string; nothing here parses it or checks its format.
     */
    private String nextconsumptiontime;
    /**
     * Null until setItems is called; the getter returns that same list, not a copy.
     */
    private List<ServiceProjectItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNextconsumptiontime() {
        return nextconsumptiontime;
    }

    public void setNextconsumptiontime(String nextconsumptiontime) {
        this.nextconsumptiontime = nextconsumptiontime;
    }

    public List<ServiceProjectItem> getItems() {
        return items;
    }

    public void setItems(List<ServiceProjectItem> items) {
        this.items = items;
    }
}
