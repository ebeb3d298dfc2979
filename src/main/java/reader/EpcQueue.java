package reader;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.valririo.www.mo.EPCInfo;
import cn.valririo.www.otto.EPCInfoEvent;
import input.InputEventHandler;
import log.Logger;

/**
 * The tag queue of an RFID count: each EPC is taken once, worked off one by one on a background thread
 * (handle); after setStopped(true) the tags still queued are worked off, then ended() is called.
 */
public abstract class EpcQueue<T> extends InputEventHandler<T> {

    private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
    private final Set<String> seen = new HashSet<>();
    private final String threadName;
    private volatile boolean stopped = true;
    private Thread worker;
    private boolean looping;
    /** How many tags were counted. */
    protected volatile int count = 0;

    protected EpcQueue(String threadName) {
        this.threadName = threadName;
    }

    /** Queues the tags of one read round; each EPC is taken once per queue. */
    protected synchronized void enqueue(EPCInfoEvent event) {
        if (event.getEpcInfoList() == null) {
            return;
        }
        stopped = false;
        for (EPCInfo info : event.getEpcInfoList()) {
            if (info != null && info.EPC != null && seen.add(info.EPC)) {
                queue.add(info.EPC);
            }
        }
        if (worker == null || !worker.isAlive() || !looping) {
            looping = true;
            worker = new Thread(this::work, threadName);
            worker.setDaemon(true);
            worker.start();
        }
    }

    /** Stop reading: the tags still queued are worked off, then ended() is called. */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /** Whether tags are still being worked off. */
    public boolean isReading() {
        Thread t = worker;
        return t != null && t.isAlive();
    }

    /** Stopped, but still working off the queued tags. */
    public boolean isBusy() {
        return stopped && isReading();
    }

    /** Every tag read so far is taken off the queue. */
    protected boolean isQueueEmpty() {
        return queue.isEmpty();
    }

    /** Works off one tag (on the worker thread). */
    protected abstract void handle(String epc);

    /** The run has ended: every queued tag is worked off. */
    protected abstract void ended();

    private void work() {
        try {
            while (true) {
                String epc = queue.poll(200, TimeUnit.MILLISECONDS);
                if (epc == null) {
                    if (stopped) {
                        synchronized (this) {
                            if (stopped && queue.isEmpty()) {
                                looping = false;
                                break;
                            }
                        }
                    }
                    continue;
                }
                try {
                    handle(epc);
                } catch (RuntimeException e) {
                    Logger.error(e);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ended();
    }
}
