package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A colour or size name the shop has set up.
 */
public class SdkProductColorSize implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
