package config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.printer.NetPrinter;
import app.printer.PrinterDriver;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import log.Logger;

/**
 * The print queue: jobs are printed one after another on one worker thread, each on the printers it
 * is for. The receipt printer is the network printer at the receipt IP setting, else the first
 * receipt printer added (USB, serial, Bluetooth).
 */
public class PrintManager {
    public static final PrintManager instance = new PrintManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "print-queue");
        t.setDaemon(true);
        return t;
    });
    private final List<PrinterDriver> printers = new ArrayList<>();
    private volatile boolean communicating = false;

    private PrintManager() {
    }

    /** Queues a job for the receipt printer. */
    public void addJob(PrintJob job) {
        PrinterDriver printer = getReceiptPrinter();
        if (printer == null) {
            Logger.info("PrintManager: no receipt printer for " + job.getClass().getSimpleName());
            return;
        }
        submit(printer, job);
    }

    /** The top of a printout: the shop's name as a title; nothing when no shop is signed in. */
    public List<String> buildStoreHeader(app.printer.PrintUtil printUtil) {
        cn.valririo.www.vo.SdkUser user = app.config.UserSession.currentUser;
        if (user == null || user.getCompany() == null) {
            return new ArrayList<>();
        }
        return printUtil.getTitleLines(user.getCompany());
    }

    /** Queues a job for the receipt printer (see addJob). */
    public void post(PrintJob job) {
        addJob(job);
    }

    /**
     * Prints a test page on the network printer at this address.
     *
     * @param type 0 receipt printer, 1 kitchen printer
     */
    public void printTestPage(String ip, int type) {
        submit(new NetPrinter(ip, type), new TestPage());
    }

    /** Prints a test page on the network printer at this address (see printTestPage). */
    public void postPrintTest(String ip, int type) {
        printTestPage(ip, type);
    }

    /** Prints a test page on the network printer at this address (see printTestPage). */
    public void testPrint(String ip, int type) {
        printTestPage(ip, type);
    }

    public synchronized void addPrinter(PrinterDriver printer) {
        printers.add(printer);
    }

    /**
     * Removes the printer, or with sameDevice every printer at the same address of the same kind.
     */
    public synchronized void removePrinter(PrinterDriver printer, boolean sameDevice) {
        if (!sameDevice) {
            printers.remove(printer);
            return;
        }
        for (int i = printers.size() - 1; i >= 0; i--) {
            PrinterDriver p = printers.get(i);
            if (p.getClass() == printer.getClass() && java.util.Objects.equals(p.getAddress(), printer.getAddress())) {
                printers.remove(i);
            }
        }
    }

    /** Whether a job is being sent to a printer right now. */
    public boolean isCommunicating() {
        return communicating;
    }

    /** The receipt printer jobs go to: the network printer at the receipt IP, else the first added one. */
    public synchronized PrinterDriver getReceiptPrinter() {
        String ip = AppSettings.getReceiptIp();
        if (ip != null && !ip.isEmpty()) {
            return new NetPrinter(ip, 0);
        }
        for (PrinterDriver p : printers) {
            if (p.getType() == 0) return p;
        }
        return null;
    }

    private void submit(PrinterDriver printer, PrintJob job) {
        worker.execute(() -> {
            communicating = true;
            cn.valririo.www.hardware.printer.oject.PrintTask task = null;
            try {
                List<String> lines = job.toPrintStrings(printer);
                if (job.isHaveToTrace()) {
                    task = app.repo.PrintTaskRepo.getInstance().start(job, printer.getType() == 1 ? 3 : 1, lines);
                }
                printer.print(lines);
                if (task != null) app.repo.PrintTaskRepo.getInstance().finish(task, 2, null);
            } catch (Exception e) {
                Logger.error("PrintManager: printing on " + printer.getName() + " failed: " + e);
                if (task != null) app.repo.PrintTaskRepo.getInstance().finish(task, 3, e.getMessage());
                ManagerApp.getInstance().showToast(R.string.printer_not_connected);
            } finally {
                communicating = false;
            }
        });
    }

    /** The test page: a title, the printer's address, then paper fed past the cutter and cut. */
    private static class TestPage extends PrintJob {
        TestPage() {
            setHaveToTrace(false);
        }

        @Override
        public List<String> toPrintStrings(PrinterDriver printerDriver) {
            printer = printerDriver;
            printUtil = new app.printer.PrintUtil(printer);
            List<String> lines = new ArrayList<>();
            lines.add("\u001b@");
            lines.addAll(printUtil.getTitleLines(getResourceString(R.string.printer_test)));
            lines.add(printUtil.getDivider());
            lines.add(printer.getAddress() + printer.newLine);
            lines.add(printUtil.getDivider());
            lines.add(printer.newLine + printer.newLine + printer.newLine);
            lines.add("\u001dV\u0001");
            return lines;
        }
    }

    /** Prints a job again (after an error) at its place in the queue. */
    public void reprint(PrintJob job, int index) {
        job.setIndex(index);
        addJob(job);
    }

    /**
     * Whether a printer of this kind is set up for the slot (its type: 0 receipt ...). The network
     * receipt printer at the receipt IP counts for slot 0.
     */
    public synchronized boolean hasDevice(Class<?> kind, long slot) {
        if (slot == 0 && kind.isAssignableFrom(NetPrinter.class)) {
            String ip = AppSettings.getReceiptIp();
            if (ip != null && !ip.isEmpty()) {
                return true;
            }
        }
        for (PrinterDriver p : printers) {
            if (kind.isInstance(p) && p.getType() == slot) {
                return true;
            }
        }
        return false;
    }

    /** Whether a module of this kind (an RFID writer) is attached: none is on this build. */
    public boolean hasModule(Class<?> kind) {
        return false;
    }

    /**
     * Queues a job for the store printer with this uid (0: the receipt printer). Store (kitchen)
     * printers are not set up on this till, so such a job is dropped with a log line.
     */
    public void addJob(PrintJob job, long userPrinterUid) {
        if (userPrinterUid == 0) {
            addJob(job);
            return;
        }
        Logger.info("PrintManager: no store printer " + userPrinterUid + " for " + job.getClass().getSimpleName());
    }

    /** Prints a test page on the USB printer (protocol 0 ESC/POS, 1 CPCL). */
    public void testPrint(android.hardware.usb.UsbDevice device, int protocolType) {
        PrinterDriver printer = protocolType == 1
                ? new driver.UsbCpclPrinter(ManagerApp.getInstance(), device)
                : new driver.UsbEscPrinter(ManagerApp.getInstance(), device);
        submit(printer, new TestPage());
    }

    /** Removes the USB printers at the device path of the info. */
    public synchronized void removeUsbPrinter(cn.valririo.www.mo.SdkUsbInfo info) {
        if (info == null) {
            return;
        }
        for (int i = printers.size() - 1; i >= 0; i--) {
            if (printers.get(i) instanceof driver.UsbPrinterDriver && java.util.Objects.equals(printers.get(i).getAddress(), info.getDeviceName())) {
                printers.remove(i);
            }
        }
    }
}
