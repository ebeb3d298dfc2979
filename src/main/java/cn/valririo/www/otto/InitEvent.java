package cn.valririo.www.otto;

/**
 * Reports a step of the app's start-up or account work on the bus: type 0 the local service is
 * ready, 1 a step's status, 3 services may start (status 0), 6 the account data has been cleared.
 */
public class InitEvent {
    private int type;
    private int status;

    public InitEvent(int type, int status) {
        this.type = type;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
