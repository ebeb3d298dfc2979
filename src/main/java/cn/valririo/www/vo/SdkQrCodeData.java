package cn.valririo.www.vo;

import java.io.Serializable;

/** One QR code to show for a pay method: the method's name and the code's text (null while it is being made). */
public class SdkQrCodeData implements Serializable {
    private String paymethod;
    private String qrCodeData;

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getQrCodeData() {
        return qrCodeData;
    }

    public void setQrCodeData(String qrCodeData) {
        this.qrCodeData = qrCodeData;
    }
}
