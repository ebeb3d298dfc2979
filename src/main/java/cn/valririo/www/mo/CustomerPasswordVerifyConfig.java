package cn.valririo.www.mo;

import java.io.Serializable;

/** Whether a member's payment asks for the member's password: when the member came from a card swipe, and when typed in (1: yes). */
public class CustomerPasswordVerifyConfig implements Serializable {
    private int fromCard;
    private int fromInput;

    public int getFromCard() {
        return fromCard;
    }

    public int getFromInput() {
        return fromInput;
    }
}
