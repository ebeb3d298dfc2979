package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A shelf (or, for a category scheme, a category) of a data-collecting scheme with the scheme's tasks on it.
 * status: -1 disabled, 0 not started, 1 running, 2 ended.
 */
public class StocktakingShelvesSetting implements Serializable {
    private long uid;
    private String name;
    private String number;
    private int status;
    private ArrayList<StocktakingSchemeTask> tasks = new ArrayList<>();

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number == null ? "" : number;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<StocktakingSchemeTask> getTasks() {
        return tasks;
    }
}
