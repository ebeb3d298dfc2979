package cn.garravan.valririo.sync.query;

/** A column of a sync query's result. */
public class Field {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
