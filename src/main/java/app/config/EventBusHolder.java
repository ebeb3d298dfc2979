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
}
