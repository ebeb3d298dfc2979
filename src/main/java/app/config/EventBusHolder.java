package app.config;

import java.util.ArrayList;
import java.util.List;

import config.PrintManager;

/**
 * Holds the app's print queue (under the names the screens reach it by) and the printer records the
 * printer settings screens share.
 */
public class EventBusHolder {
    public static final PrintManager eventBus = PrintManager.instance;
    public static final PrintManager instance = PrintManager.instance;
    public static final PrintManager printerService = PrintManager.instance;
    public static final PrintManager printer = PrintManager.instance;
    public static final PrintManager bus = PrintManager.instance;

    /** The store's printers with this device's settings for each (kitchen printers beyond the four slots). */
    public static final List<cn.valririo.www.mo.LocalUserPrinter> localUserPrinters = new ArrayList<>();

    /** The store's network label printers. */
    public static final List<cn.valririo.www.vo.SdkUserLabelPrinter> labelPrinters = new ArrayList<>();
}
