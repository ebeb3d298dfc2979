/*
 * Bundles a kitchen order, the printer it goes to and a type code into one event whose fields are
 * fixed when it is built.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;

/** A kitchen order to hand to a bakery kitchen display (type 110: print it there). */
public class BakeKdsEvent {
    /**
     * All three fields are final, so a subscriber cannot change them; a different order or printer
     * needs a new event.
     */
    private final int type;
    private final KitchenOrder kitchenOrder;
    private final LocalUserPrinter localUserPrinter;

    public BakeKdsEvent(int type, KitchenOrder kitchenOrder, LocalUserPrinter localUserPrinter) {
        this.type = type;
        this.kitchenOrder = kitchenOrder;
        this.localUserPrinter = localUserPrinter;
    }

    public int getType() {
        return type;
    }

    public KitchenOrder getKitchenOrder() {
        return kitchenOrder;
    }

    public LocalUserPrinter getLocalUserPrinter() {
        return localUserPrinter;
    }
}
