package cn.valririo.www.otto;

/** The store's password changed elsewhere (type 1: this sign-in has expired; else the session is reset). */
public class UpdateStorePasswordEvent {

    private final int type;

    public UpdateStorePasswordEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
