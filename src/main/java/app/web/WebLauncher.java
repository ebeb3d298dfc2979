package app.web;

import android.content.Context;

import app.ui.ActivityNavigator;

/**
 * Opens web pages (the store's H5 pages) in the app's web screen.
 */
public class WebLauncher {
    private static final WebLauncher INSTANCE = new WebLauncher();

    public static WebLauncher getInstance() {
        return INSTANCE;
    }

    public void openUrl(Context context, String url) {
        ActivityNavigator.openUrl(context, url);
    }
}
