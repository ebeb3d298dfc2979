package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.Objects;

/**
 * A tag in the list of tags being looked for: its EPC, the last closeness read (progress), how
 * many passes went by without it, and whether it is selected. Two entries are equal when their
 * EPCs are.
 */
public class LookingEPCInfo implements Serializable {
    private String EPC;
    private int progress;
    private int times;
    private boolean selected;

    public String getEPC() {
        return EPC;
    }

    public void setEPC(String EPC) {
        this.EPC = EPC;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LookingEPCInfo)) {
            return false;
        }
        return Objects.equals(EPC, ((LookingEPCInfo) o).EPC);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(EPC);
    }
}
