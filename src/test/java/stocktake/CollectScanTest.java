/*
 * Robolectric tests of collecting shelf A's task 9101 by barcode on
 * CheckDataCollectingModeActivity, with the server's task record and the local result rows checked
 * afterwards. open() marks the task as started in the server store, loads scheme 901's shelves
 * through the CollectDataManager singleton, makes 9101 the current task, builds the screen and
 * turns on auto-add. scan() feeds barcodes through the event bus, menu() clicks an item of the
 * right-hand pop-up menu, and confirm() presses OK on the warning dialog currently shown. One test
 * submits with a remark and checks the kept quantities; the other voids the task and checks that
 * the task and its counts are cleared.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import android.widget.PopupWindow;
import android.os.Looper;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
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
 * Data collecting: a shelf's task is collected by scanning (one more of a product each scan, kept in
 * stocktakingschemetaskresult) and submitted: the server keeps what was collected and the task ends; voided from the
 * menu (asked twice), the task goes back to not started and its counts are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectScanTest {

    /**
     * Delivers a barcode by posting an InputEvent of type 0 on the BusProvider bus instead of
     * typing it. Only a screen that is already open can react to it, so it is called after open().
     */
    private static void scan(String barcode) {
        InputEvent read = new InputEvent();
        read.setType(0);
        read.setData(barcode);
        BusProvider.getInstance().post(read);
    }

    /** Shelf A's task as the server keeps it. */
    private static JsonObject task() throws Exception {
        // The tests rely on this being the object the server store holds. open() edits it to mark
        // the task as started, and the assertions read the status that the submit or the void
        // leaves on it.
        return StandIns.server().store().find("stocktakingSchemeTasks", "uid", "9101");
    }

    private static List<StocktakingSchemeTaskResult> collected() {
        // These are the local rows collected for task 9101. The tests expect them to be empty once
        // the task is submitted or voided.
        return StocktakingResultDao.getInstance().query("schemeTaskUid=?", new String[]{"9101"});
    }

    /** Task 9101 of shelf A, started by Ann, opened on the collecting screen as the area screen does; one more a scan. */
    private static CheckDataCollectingModeActivity open() throws Exception {
        Shop.signIn(false, "product");
        JsonObject task = task();
        // Status 1 with submitCashierUid 7001 puts the server's task into the started-by-Ann state
        // before the shelves are loaded.
        task.addProperty("status", 1);
        task.addProperty("submitCashierUid", 7001L);
        SdkUser shop = new SdkUser();
        shop.setAccount("demo");
        // The login account is set to demo before loading, as CollectSchemesTest also does before
        // its scheme list loads.
        UserSession.loginAccount = shop;
        CollectDataManager manager = CollectDataManager.getInstance();
        // A one-element array lets the anonymous callback set a flag that the lambda below reads,
        // because a plain local boolean could not be assigned from the inner class.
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
        // The first task of scheme 901's first shelf has to be 9101, or the task() and collected()
        // checks would be looking at a different task.
        assertEquals(9101L, shelfTask.getUid());
        // The start intent below carries no task, so the screen can only get its task from this
        // manager call, which therefore comes before buildActivity.
        manager.setCurrentTask(shelfTask);
        SyncTime.lastUpdateTime = System.currentTimeMillis(); // the stock was just brought up to date

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CheckDataCollectingModeActivity.class)
                .putExtra("isCategoryProduct", false).putExtra("categoryUid", 0L);
        CheckDataCollectingModeActivity screen = Robolectric.buildActivity(CheckDataCollectingModeActivity.class, intent)
                .setup().get();
        screen.onWindowFocusChanged(true);
        assertEquals("Shelf A drinks", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        // Auto-add makes each scan count one more of the product, which the quantity checks in
        // both tests depend on.
        menu(screen, R.id.auto_add_tv);
        return screen;
    }

    private static void menu(Activity screen, int item) {
        screen.findViewById(R.id.right_iv).performClick();
        // The menu is a PopupWindow found as the latest one the application has shown, so the
        // right_iv click above must be what opened it.
        PopupWindow menu = shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        menu.getContentView().findViewById(item).performClick();
    }

    /** OK on the warning dialog showing last. */
    private static void confirm(CheckDataCollectingModeActivity screen) {
        // Idling the main looper lets a dialog that has just been asked for be shown before the
        // fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment shown = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // If several warning dialogs are showing, the last one in the fragment list wins. If
            // none is showing, shown stays null and the click below throws, which fails the test.
            if (f instanceof SimpleWarningDialogFragment && ((DialogFragment) f).getDialog().isShowing()) shown = (DialogFragment) f;
        }
        shown.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shelfCollectedByScanningIsSubmitted() throws Exception {
        CheckDataCollectingModeActivity screen = open();
        JsonObject task = task();

        scan("6900000000011");
        StocktakeHomeTest.waitFor(() -> collected().size() == 1);
        scan("6900000000028");
        scan("6900000000011");
        // Barcode ...011 was scanned twice and ...028 once, so two rows are expected and one of
        // them must have reached quantity 2.
        StocktakeHomeTest.waitFor(() -> collected().size() == 2 && collected().stream().anyMatch(r -> r.getQuantity().intValue() == 2));
        TextView summary = screen.findViewById(R.id.summary_tv);
        // The summary is expected to show 3, the total of the three scans.
        StocktakeHomeTest.waitFor(() -> summary.getText().toString().contains("3"));

        screen.findViewById(R.id.commit_tv).performClick();
        // Commit first opens a remark screen for result with request code 278. receiveResult hands
        // back the remark "shelf A" as if it had been typed there.
        ShadowActivity.IntentForResult remark = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(278, remark.requestCode);
        shadowOf(screen).receiveResult(remark.intent, Activity.RESULT_OK, new Intent().putExtra("remark", "shelf A"));
        StocktakeHomeTest.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The status goes to 2 once submitted, compared with 1 when started in open() and 0 once
        // voided in the other test.
        assertEquals(2, task.get("status").getAsInt());
        Map<Long, Integer> kept = new HashMap<>();
        for (JsonElement e : StandIns.server().store().table("stocktakingSchemeResults")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("schemeTaskUid").getAsLong() == 9101L) kept.put(row.get("productUid").getAsLong(), row.get("quantity").getAsInt());
        }
        // The kept quantities match the scans: product 1001 twice from barcode ...011, and product
        // 1002 once from ...028.
        assertEquals(Integer.valueOf(2), kept.get(1001L));
        assertEquals(Integer.valueOf(1), kept.get(1002L));
        assertEquals(2, kept.size());
        assertEquals("shelf A", task.get("remark").getAsString());
        // The local rows for the task are removed once the server holds them.
        assertTrue(collected().isEmpty());
    }

    @Test
    public void voidedTaskIsHandedBack() throws Exception {
        CheckDataCollectingModeActivity screen = open();
        JsonObject task = task();
        scan("6900000000011");
        StocktakeHomeTest.waitFor(() -> collected().size() == 1);

        menu(screen, R.id.exit_tv);
        confirm(screen);
        confirm(screen); // asked twice
        StocktakeHomeTest.waitFor(screen::isFinishing);

        assertEquals(0, task.get("status").getAsInt());
        // Voiding removes the cashier who started the task, as well as resetting its status to 0.
        assertTrue(!task.has("submitCashierUid"));
        assertTrue(collected().isEmpty());
    }
}
