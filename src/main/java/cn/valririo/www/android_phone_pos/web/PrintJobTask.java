/*
 * A Runnable that asks the cloud printer client to create a print task for the chosen printer's
 * port and page size, on whatever thread runs it.
 */
package cn.valririo.www.android_phone_pos.web;

import cn.valririo.www.mo.SdkCloudPrinter;

import app.ui.CloudPrinterClient;

class PrintJobTask implements Runnable {
    final WebActivity activity;
    final String serverId;
    final String serverSecretKey;
    final SdkCloudPrinter printer;
    /**
     * Width and height come from WebActivity.printHtml as the millimetre figure times ten.
     */
    final int width;
    final int height;

    PrintJobTask(WebActivity activity, String serverId, String serverSecretKey, SdkCloudPrinter printer, int width, int height) {
        this.activity = activity;
        this.serverId = serverId;
        this.serverSecretKey = serverSecretKey;
        this.printer = printer;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // The callback keeps this task so the reply can reach the activity, the credentials and
        // the printer.
        CloudPrinterClient.instance.createPrintTask(serverId, serverSecretKey, printer.getPrinterPort(), width, height, new PrintResponseCallback(this));
    }
}
