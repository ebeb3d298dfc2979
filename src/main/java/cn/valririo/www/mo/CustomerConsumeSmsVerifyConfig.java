package cn.valririo.www.mo;

import java.io.Serializable;

/** Whether a member's payment asks for an SMS code: when the member came from a card swipe, and when typed in (1: yes). */
public class CustomerConsumeSmsVerifyConfig implements Serializable {
    private int fromCardSms;
    private int fromInputSms;

    public int getFromCardSms() {
        return fromCardSms;
    }

    public int getFromInputSms() {
        return fromInputSms;
    }
}
