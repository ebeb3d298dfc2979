package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.config.UserSession;
import app.repo.StocktakingResultDao;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CheckDataCollectingModeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CollectDataManager;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.StocktakingSchemeTask;
import cn.valririo.www.vo.StocktakingSchemeTaskResult;
import cn.valririo.www.vo.StocktakingShelvesSetting;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import sync.SyncTime;

/**
 * Job 3, data collecting: a shelf's task is collected by scanning (one more of a product each scan, kept in
 * stocktakingschemetaskresult) and submitted: the server keeps what was collected and the task ends.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectScanTest {

    private static void scan(String barcode) {
        InputEvent read = new InputEvent();
        read.setType(0);
        read.setData(barcode);
        BusProvider.getInstance().post(read);
    }

    private static List<StocktakingSchemeTaskResult> collected() {
        return StocktakingResultDao.getInstance().query("schemeTaskUid=?", new String[]{"9101"});
    }

    @Test
    public void shelfCollectedByScanningIsSubmitted() throws Exception {
        Shop.signIn(false, "product");
        JsonObject task = StandIns.server().store().find("stocktakingSchemeTasks", "uid", "9101");
        task.addProperty("status", 1);
        task.addProperty("submitCashierUid", 7001L); // started by Ann on the area screen
        SdkUser shop = new SdkUser();
        shop.setAccount("demo");
        UserSession.loginAccount = shop;
        CollectDataManager manager = CollectDataManager.getInstance();
        boolean[] loaded = {false};
        manager.loadShelvesSettings(false, 901, new CollectDataManager.CollectDataCallback() {
            @Override
            public void onSuccess(ArrayList<StocktakingShelvesSetting> settings) {
                loaded[0] = true;
            }

            @Override
            public void onError(String message) {
            }
        });
        StocktakeHomeTest.waitFor(() -> loaded[0]);
        StocktakingSchemeTask shelfTask = manager.getShelvesSettings(901).get(0).getTasks().get(0);
        assertEquals(9101L, shelfTask.getUid());
        manager.setCurrentTask(shelfTask);
        SyncTime.lastUpdateTime = System.currentTimeMillis(); // the stock was just brought up to date
        AppConfig.scanAddMode = 1; // each scan adds one

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CheckDataCollectingModeActivity.class)
                .putExtra("isCategoryProduct", false).putExtra("categoryUid", 0L);
        CheckDataCollectingModeActivity screen = Robolectric.buildActivity(CheckDataCollectingModeActivity.class, intent)
                .setup().get();
        screen.onWindowFocusChanged(true);
        assertEquals("Shelf A drinks", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());

        scan("6900000000011");
        StocktakeHomeTest.waitFor(() -> collected().size() == 1);
        scan("6900000000028");
        scan("6900000000011");
        StocktakeHomeTest.waitFor(() -> collected().size() == 2 && collected().stream().anyMatch(r -> r.getQuantity().intValue() == 2));
        TextView summary = screen.findViewById(R.id.summary_tv);
        StocktakeHomeTest.waitFor(() -> summary.getText().toString().contains("3"));

        screen.findViewById(R.id.commit_tv).performClick();
        ShadowActivity.IntentForResult remark = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(278, remark.requestCode);
        shadowOf(screen).receiveResult(remark.intent, Activity.RESULT_OK, new Intent().putExtra("remark", "shelf A"));
        StocktakeHomeTest.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2, task.get("status").getAsInt());
        Map<Long, Integer> kept = new HashMap<>();
        for (JsonElement e : StandIns.server().store().table("stocktakingSchemeResults")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("schemeTaskUid").getAsLong() == 9101L) kept.put(row.get("productUid").getAsLong(), row.get("quantity").getAsInt());
        }
        assertEquals(Integer.valueOf(2), kept.get(1001L));
        assertEquals(Integer.valueOf(1), kept.get(1002L));
        assertEquals(2, kept.size());
        assertEquals("shelf A", task.get("remark").getAsString());
        assertTrue(collected().isEmpty());
    }
}
