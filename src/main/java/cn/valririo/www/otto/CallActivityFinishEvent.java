package cn.valririo.www.otto;

/** Asks the kiosk's open pop-ups to close; type names the screen that asked ("HysCustomerPayActivity"). */
public class CallActivityFinishEvent {
    private String type;

    public CallActivityFinishEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
