package core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.printer.NetPrinter;
import app.printer.PrinterDriver;
import app.settings.AppSettings;
import cn.valririo.www.hardware.printer.oject.LabelPrintTask;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PrintEvent;
import log.Logger;

/**
 * The label printer's queue: each label copy is sent, one at a time, to the network label printer
 * set up in the settings (its IP), and the screens are told how it went through a PrintEvent of
 * type 0 (status 2 printing, 3 printed, 4 failed) naming the product's uid.
 */
public class HardwareManager {
    public static final HardwareManager instance = new HardwareManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "label-print-queue");
        t.setDaemon(true);
        return t;
    });

    private HardwareManager() {
    }

    /** Whether a module of this kind (an RFID writer) is attached and on: none is on this build. */
    public boolean isEnabled(Class<?> module) {
        return false;
    }

    /** The label printer: the network printer at the label printer IP, or null when none is set. */
    public PrinterDriver getLabelPrinter() {
        String ip = AppSettings.getLabelPrinterIpInfo();
        return ip == null || ip.isEmpty() ? null : new NetPrinter(ip, 3);
    }

    public void post(final LabelPrintTask task) {
        worker.execute(() -> {
            postEvent(task, 2, null);
            PrinterDriver printer = getLabelPrinter();
            if (printer == null) {
                postEvent(task, 4, "no label printer");
                return;
            }
            try {
                printer.print(task.toPrintStrings(printer));
                postEvent(task, 3, null);
            } catch (Exception e) {
                Logger.error("HardwareManager: label printing on " + printer.getName() + " failed: " + e);
                postEvent(task, 4, e.getMessage());
            }
        });
    }

    private static void postEvent(LabelPrintTask task, int status, String error) {
        PrintEvent event = new PrintEvent();
        event.setType(0);
        event.setUid(task.getUid());
        event.setStatus(status);
        event.setPrintJob(task);
        event.setPrintErrorMsg(error);
        event.extra = status == 3 ? task.getExtraData() : "";
        BusProvider.getInstance().post(event);
    }
}
