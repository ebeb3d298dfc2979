package misc;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.mo.ValririoAccount;
import com.google.gson.JsonArray;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.appointment.AppointmentSettingActivity;
import cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductImagesActivity;
import cn.valririo.www.vo.SdkProductImage;
import repo.ProductImageDao;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import cn.valririo.www.android_phone_pos.activity.appointment.PopStatusSelectorActivity;
import org.robolectric.android.controller.ActivityController;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Appointments: the list shows the last 30 days' appointments waiting to be taken; the status filter
 * "All" adds the taken ones, and opening every row shows an appointment's products; a product's picture opens its
 * pictures, the settings button the appointment settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentListTest {

    /** The list's row at the position, bound as the list binds it. */
    private static android.view.View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text of a view of the list's row at the position. */
    private static String rowText(RecyclerView list, int position, int viewId) {
        return ((TextView) row(list, position).findViewById(viewId)).getText().toString();
    }

    @Test
    public void listFiltersByStatusAndOpensTheProducts() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        // Signed in to the demo shop: the list also fetches the stores of its group.
        ApiConfig.commonParams.put("account", "demo");
        // The appointments name the shop's products by uid: the device holds them once synced.
        ValririoAccount demo = new ValririoAccount();
        demo.setAccount("demo");
        demo.setPassword("123456");
        demo.setUserId(1);
        UserSession.ticketStore = demo;
        JsonArray[] rows = {null};
        Thread sync = new Thread(() -> rows[0] = DataSync.download("product"));
        sync.start();
        waitFor(() -> !sync.isAlive());
        DataSync.write(DatabaseHelper.getDatabase(), "product", rows[0], false);
        ActivityController<BakeAppointmentActivity> screenController = Robolectric.buildActivity(BakeAppointmentActivity.class).setup();
        BakeAppointmentActivity screen = screenController.get();
        screen.onWindowFocusChanged(true);
        // Each appointment is two rows (its order, its customer); the last row is the list's footer.
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.orderRv)).getAdapter().getItemCount() == 3);
        RecyclerView list = screen.findViewById(R.id.orderRv);
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), 3, list.getAdapter().getItemCount());
        assertEquals("Y20240001", rowText(list, 0, R.id.sys_no_tv));
        assertEquals("Alice Chen", rowText(list, 1, R.id.customer_name_tv));

        screen.findViewById(R.id.status_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(288, pick.requestCode);
        // The status pop-up lists the statuses; "all" is picked.
        ActivityController<PopStatusSelectorActivity> statuses = Robolectric.buildActivity(PopStatusSelectorActivity.class, pick.intent).setup();
        ListView statusList = statuses.get().findViewById(R.id.item_ls);
        statusList.performItemClick(statusList.getAdapter().getView(0, null, statusList), 0, 0);
        assertEquals(screen.getString(R.string.delivery_status_all), ((TextView) statusList.getAdapter().getView(0, null, statusList).findViewById(R.id.status_tv)).getText().toString());
        shadowOf(screen).receiveResult(pick.intent, shadowOf(statuses.get()).getResultCode(), shadowOf(statuses.get()).getResultIntent());
        statuses.pause().stop().destroy();
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.orderRv)).getAdapter().getItemCount() == 5);
        list = screen.findViewById(R.id.orderRv);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Y20240002", rowText(list, 2, R.id.sys_no_tv));
        assertEquals(screen.getString(R.string.delivery_has_take), rowText(list, 2, R.id.status_tv));

        screen.findViewById(R.id.expandable_iv).performClick();
        list = screen.findViewById(R.id.orderRv);
        // Open: the first order's delivery row, then its customer and its product.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.pickup_self), rowText(list, 1, R.id.delivery_type_tv));
        assertTrue(rowText(list, 3, R.id.name_tv).contains("Mineral water 550ml"));
        assertEquals("Remark：Write: Happy birthday".replace("Remark", screen.getString(R.string.remark)), rowText(list, 3, R.id.remark_tv));

        // The product's picture tapped shows the pictures kept for its barcode.
        SdkProductImage picture = new SdkProductImage(1L);
        picture.setBarcode(StandIns.server().store().find("product", "uid", "1001").get("barcode").getAsString());
        picture.setPath("p/1001.jpg");
        ProductImageDao.getInstance().insert(picture);
        row(list, 3).findViewById(R.id.img).performClick();
        ActivityController<ProductImagesActivity> picturesController = Robolectric.buildActivity(ProductImagesActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        ProductImagesActivity pictures = picturesController.get();
        assertEquals("1/1", ((TextView) pictures.findViewById(R.id.index_tv)).getText().toString());

        // The settings button: a remark made required is kept.
        screen.findViewById(R.id.setting_iv).performClick();
        ActivityController<AppointmentSettingActivity> settingsController = Robolectric.buildActivity(AppointmentSettingActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        AppointmentSettingActivity settings = settingsController.get();
        settings.findViewById(R.id.remark_require_cb).performClick();
        assertTrue(AppSettings.isAppointmentRemarkRequire());
        settingsController.pause().stop().destroy();
        picturesController.pause().stop().destroy();
        screenController.pause().stop().destroy();
    }
}
