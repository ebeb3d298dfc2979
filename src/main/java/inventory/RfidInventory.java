package inventory;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.valririo.www.mo.EPCInfo;
import cn.valririo.www.otto.EPCInfoEvent;
import input.InputEventHandler;

/**
 * The RFID tags read while a stock-out scans: each EPC once. Every new tag goes to the listener
 * (onCode, then onCount with the total); pausing ends the run and calls close().
 */
public class RfidInventory {

    private final Set<String> tags = new LinkedHashSet<>();
    private volatile boolean started = false;
    private volatile boolean paused = false;
    private InputEventHandler.Listener<String> callback;

    public void setCallback(InputEventHandler.Listener<String> callback) {
        this.callback = callback;
    }

    /** Starts taking tags. */
    public void start() {
        started = true;
        paused = false;
    }

    /** Takes the tags of one read round (ignored unless started and not paused). */
    public synchronized void onEpcInfo(EPCInfoEvent event) {
        if (!started || paused || event == null || event.getEpcInfoList() == null) {
            return;
        }
        for (EPCInfo info : event.getEpcInfoList()) {
            if (info != null && info.EPC != null && tags.add(info.EPC) && callback != null) {
                callback.onCode(info.EPC, null);
                callback.onCount(tags.size());
            }
        }
    }

    /** Pausing a started run ends it: close() is called. */
    public synchronized void setPaused(boolean paused) {
        boolean ending = paused && !this.paused && started;
        this.paused = paused;
        if (ending && callback != null) {
            callback.close();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /** Tags are taken one at a time as they arrive: nothing is ever left to work off. */
    public boolean isBusy() {
        return false;
    }

    public synchronized int getTagCount() {
        return tags.size();
    }

    public synchronized boolean hasTags() {
        return !tags.isEmpty();
    }
}
