package wechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the WeChat share SDK helper (the WeChat SDK is served by no registry and there is no WeChat app
 * here): the screen registered last shares through the system's share sheet instead - a link as its title,
 * description and address, a picture as a PNG file offered to the apps that take images.
 */
public class WeChatShareHelper {
    private static Activity activity;

    public static void register(Activity host) {
        activity = host;
    }

    public static void unregister() {
        activity = null;
    }

    public static void shareLink(String url, String title, String description, Bitmap thumb) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, (description == null ? "" : description + "\n") + url);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareImage(byte[] image) {
        if (activity == null) {
            return;
        }
        File file = new File(activity.getCacheDir(), "share_image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        } catch (IOException e) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
