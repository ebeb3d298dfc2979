// Stand-in for the cloud-print client library's client (package cloudprint, not served): the client
// of one printer brand's cloud service ("feie", "yly", "chase"). It binds a printer to the account by
// its serial number and key and sends it text to print, posting JSON to the service's routes, which
// the stand-in server holds under the app's host (stubs/server/stub/CloudPrintRoutes). The callback is
// told on a worker thread.
package cloudprint;

import api.ApiConfig;
import cn.valririo.www.mo.SdkCloudPrinter;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrinterClient {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final String service;

    PrinterClient(String service) {
        this.service = service;
    }

    /** Binds the printer (serial number, key, remark, SIM card number) to the account. */
    public void addPrinter(SdkCloudPrinter printer, String extra, PrinterCallback callback) {
        JsonObject body = printerBody(printer);
        if (extra != null) {
            body.addProperty("extra", extra);
        }
        post("addPrinter", body, callback);
    }

    /** Sends the content to the printer; testOnly marks a test page. */
    public void print(SdkCloudPrinter printer, String content, boolean testOnly, PrinterCallback callback) {
        JsonObject body = printerBody(printer);
        body.addProperty("content", content);
        body.addProperty("testOnly", testOnly);
        post("print", body, callback);
    }

    private static JsonObject printerBody(SdkCloudPrinter printer) {
        JsonObject body = new JsonObject();
        body.addProperty("sn", printer.getServerId());
        body.addProperty("key", printer.getServerSecretKey());
        body.addProperty("name", printer.getServerName());
        body.addProperty("cardNo", printer.getCardNo());
        return body;
    }

    private void post(String action, JsonObject body, PrinterCallback callback) {
        WORKER.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.buildUrl("cloudprint/" + service + "/" + action)).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    callback.onFailure(null, "HTTP " + connection.getResponseCode());
                    return;
                }
                try (InputStream in = connection.getInputStream()) {
                    callback.onSuccess(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                callback.onFailure(e, e.getMessage());
            }
        });
    }
}
