package cn.valririo.www.mo;

import java.io.Serializable;

import cn.valririo.www.vo.SdkUserPrinter;

/** A store printer as this till reaches it: the printer and its address. */
public class LocalUserPrinter implements Serializable {
    private SdkUserPrinter userPrinter;
    private String ip;

    public SdkUserPrinter getUserPrinter() {
        return userPrinter;
    }

    public String getIp() {
        return ip;
    }
}
