/*
 * Checks that the web page screen shows the title it was given and loads the given address with a
 * token appended. The token must match a row newly added to the server store's oauthTokens table.
 * The test counts that table before launching. It then polls the WebView until a loaded address is
 * recorded, because the load only happens after main-looper tasks have run.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.web.WebParams;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.android_phone_pos.web.WebActivity;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page screen opens the page given, signed in with a web token the service hands out. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void opensThePageGivenWithANewToken() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        // Counting rows first lets the test locate the new token by index: with three existing
        // rows, the new one is at index 3 and the size must become 4.
        int tokens = StandIns.server().store().table("oauthTokens").size();
        WebParams page = new WebParams();
        page.url = "http://127.0.0.1/EnterpriseStorePrH5/Order/OrderList?orderType=1";
        page.title = "Orders";
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WebActivity.class);
        // The screen reads the page address and title from the WebParams passed under the
        // "WebData" key.
        intent.putExtra("WebData", page);
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.web_view);
        // Polls at most 50 rounds of 100 ms, about five seconds in all. Each round idles the main
        // looper so posted callbacks can run, and the loop stops as soon as an address is
        // recorded.
        for (int i = 0; i < 50 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Orders", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(tokens + 1, StandIns.server().store().table("oauthTokens").size());
        String token = StandIns.server().store().table("oauthTokens").get(tokens).getAsJsonObject().get("token").getAsString();
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The address already carries a query string, so the token must follow "&token=". Passing
        // loaded as the message prints the actual address on failure.
        assertTrue(loaded, loaded.startsWith(page.url + "&token=") && loaded.endsWith(token));
    }
}
