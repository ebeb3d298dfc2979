package cn.valririo.www.otto;

/** The order at this position of the takeout list has a new state. */
public class OrderStateEvent {
    private final int postion;
    private final int state;

    public OrderStateEvent(int postion, int state) {
        this.postion = postion;
        this.state = state;
    }

    public int getPostion() {
        return postion;
    }

    public int getState() {
        return state;
    }
}
