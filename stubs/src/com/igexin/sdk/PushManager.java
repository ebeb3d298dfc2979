package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import api.ApiConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the GeTui push SDK's PushManager (not served by any registry). The push cloud is the stand-in
 * server's: once the app registers its message service, this device asks the server every second for the
 * messages queued for the signed-in account (push/v1/pull, the account as the device's alias) and starts the
 * registered service with each message's payload (GTIntentService.onReceiveMessageData).
 */
public class PushManager {

    static final String EXTRA_PAYLOAD = "payload";

    private static final PushManager instance = new PushManager();

    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;
    private Thread puller;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> pushService) {
        pushServiceClass = pushService;
    }

    public synchronized void registerPushIntentService(Context context, Class<?> intentService) {
        intentServiceClass = intentService;
        if (puller != null) {
            return;
        }
        Context app = context.getApplicationContext();
        puller = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(1000);
                    Object account = ApiConfig.commonParams.get("account");
                    if (account != null) {
                        for (JsonElement payload : pull(account.toString())) {
                            byte[] bytes = payload.toString().getBytes(StandardCharsets.UTF_8);
                            new Handler(Looper.getMainLooper()).post(() ->
                                    app.startService(new Intent(app, intentServiceClass).putExtra(EXTRA_PAYLOAD, bytes)));
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    // the push cloud is out of reach: asked again
                }
            }
        }, "push");
        puller.setDaemon(true);
        puller.start();
    }

    private static com.google.gson.JsonArray pull(String account) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.buildUrl("push/v1/pull")).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return answer.getAsJsonArray("result");
        }
    }
}
