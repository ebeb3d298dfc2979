package launch;

import android.app.Application;
import api.ApiConfig;
import java.io.File;
import java.io.IOException;
import stub.PrinterStub;
import stub.StubServer;

/**
 * The stand-ins on this machine, for the launcher and the tests: the cloud service and the receipt printer,
 * started once per JVM, and the app's settings pointed at them.
 */
public final class StandIns {
    private static StubServer server;
    private static PrinterStub printer;

    private StandIns() {
    }

    public static synchronized StubServer server() throws IOException {
        if (server == null) server = StubServer.start();
        return server;
    }

    public static synchronized PrinterStub printer() throws IOException {
        if (printer == null) printer = new PrinterStub(new File("target/printer-out-" + ProcessHandle.current().pid() + ".bin"));
        return printer;
    }

    /** The rows of a seeded table that belong to the demo shop (account "demo", user 1) or to no account. */
    public static com.google.gson.JsonArray demoRows(String table) throws IOException {
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement row : server().store().table(table)) {
            if (!row.getAsJsonObject().has("userId") || row.getAsJsonObject().get("userId").getAsLong() == 1) rows.add(row);
        }
        return rows;
    }

    /** Starts both stand-ins if need be and points the app's settings at them. */
    public static void start(Application app) throws IOException {
        dropEarlierScreens(app);
        pointAppAt(app, server(), printer());
    }

    /**
     * The app's bus is static: a screen an earlier test left open would still hear this test's answers and fail
     * on its gone window. Its subscriptions are taken off the bus.
     */
    private static void dropEarlierScreens(Application app) {
        try {
            java.lang.reflect.Field byType = com.squareup.otto.Bus.class.getDeclaredField("handlersByType");
            byType.setAccessible(true);
            for (Object handlers : ((java.util.Map<?, ?>) byType.get(cn.valririo.www.otto.BusProvider.getInstance())).values()) {
                ((java.util.Set<?>) handlers).removeIf(handler -> {
                    Object target;
                    try {
                        java.lang.reflect.Field field = handler.getClass().getDeclaredField("target");
                        field.setAccessible(true);
                        target = field.get(handler);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                    if (target instanceof androidx.fragment.app.Fragment) target = ((androidx.fragment.app.Fragment) target).getActivity();
                    return target instanceof android.app.Activity && ((android.app.Activity) target).getApplication() != app;
                });
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void pointAppAt(Application application, StubServer server, PrinterStub printer) {
        ApiConfig.setHost(server.baseUrl());
        // The receipt printer: a network printer at 127.0.0.1, on the stand-in's port.
        app.printer.NetPrinter.port = printer.port();
        app.settings.AppSettings.setReceiptIp("127.0.0.1");
        // The label printer: a network printer too, at the same stand-in.
        app.settings.AppSettings.setLabelPrinterIpInfo("127.0.0.1");
        // The demo accounts to try the app: the stand-in server's list.
        app.settings.LocationRecorder.putString("demoAccountUrl", server.baseUrl() + "shop-api2/posClient/queryDemoAccount");
        // The device's speaker: any sound the app plays (a scan's beep) is a short silent clip.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        // The picture service that whitens a photo's background: the stand-in server's.
        app.settings.LocationRecorder.putString("imageSegmentationUrl", server.baseUrl() + "api/v1/image_segmentation");
    }
}
