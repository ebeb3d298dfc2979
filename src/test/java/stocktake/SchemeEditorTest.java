/*
 * Walks the creation of a shelf-collecting scheme across four screens: the scheme list, the kind
 * picker, the shelf picker and the editor. Each screen is built from the intent that the previous
 * one started. After the name is entered and saved, the test reads the server store. There it
 * expects a scheme of type 0 and three task rows that point to the new scheme's uid.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.customer.StockAddActivity;
import cn.valririo.www.android_phone_pos.activity.customer.StockSelectTypeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CheckDataCollectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.SelectShelvesActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonObject;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new collecting scheme: its kind, its shelves, its name; saved to the cloud with a task a shelf. */
@RunWith(RobolectricTestRunner.class)
public class SchemeEditorTest {

    @Test
    public void newShelfSchemeIsSavedWithItsTasks() throws Exception {
        // Only the shelves-setting table is written to the device; the shelf picker draws its
        // shelves from it.
        Shop.signIn(false, "stocktakingshelvessetting");
        SdkUser shop = new SdkUser();
        shop.setAccount("demo");
        // The login account is set with the account "demo" before any screen of the scheme flow is
        // built.
        UserSession.loginAccount = shop;
        CheckDataCollectActivity schemes = Robolectric.buildActivity(CheckDataCollectActivity.class).setup().get();
        schemes.findViewById(R.id.add_tv).performClick();
        Intent next = shadowOf(schemes).getNextStartedActivity();
        StockSelectTypeActivity type = Robolectric.buildActivity(StockSelectTypeActivity.class, next).setup().get();
        type.findViewById(R.id.by_shelves_btn).performClick();
        next = shadowOf(type).getNextStartedActivity();
        SelectShelvesActivity shelves = Robolectric.buildActivity(SelectShelvesActivity.class, next).setup().get();
        // Confirms the shelf picker without changing anything on it.
        shelves.findViewById(R.id.confirm_btn).performClick();
        next = shadowOf(shelves).getNextStartedActivity();
        StockAddActivity editor = Robolectric.buildActivity(StockAddActivity.class, next).setup().get();

        ((EditText) editor.findViewById(R.id.name_et)).setText("Night count");
        editor.findViewById(R.id.save_btn).performClick();
        // Saving finishes the editor only after the save completes, so the test polls isFinishing
        // rather than checking right after the click.
        StocktakeHomeTest.waitFor(editor::isFinishing);

        JsonObject saved = StandIns.server().store().find("stocktakingSchemes", "name", "Night count");
        // Shelf schemes are stored with stockTakingType 0.
        assertEquals(0, saved.get("stockTakingType").getAsInt());
        int tasks = 0;
        // The task table holds rows for every scheme, so only the rows whose schemeUid equals the
        // saved uid are counted.
        for (com.google.gson.JsonElement e : StandIns.server().store().table("stocktakingSchemeTasks")) {
            if (e.getAsJsonObject().get("schemeUid").getAsLong() == saved.get("uid").getAsLong()) tasks++;
        }
        assertEquals(3, tasks);
    }
}
