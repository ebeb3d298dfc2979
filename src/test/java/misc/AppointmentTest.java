package misc;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import android.view.KeyEvent;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentActivity;
import cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentAddActivity;
import cn.valririo.www.android_phone_pos.activity.appointment.UploadFunPictureActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.util.ClickUtil;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stub.Store;

/**
 * Appointments: an appointment made from the cart in the sale screen's appointment mode, with a
 * product's picture, and sent to its customer is kept at the service with the prepayment asked and the picture
 * uploaded; one taken to the checkout for its prepayment is taken as a deposit; a waiting appointment cancelled from its detail is cancelled at the service, its cancellation printed
 * and sent to the bakery kitchen display.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    /** The stand-ins are up, the demo shop signed in and its products synced. */
    private static Store setUpShop() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        ValririoAccount demo = new ValririoAccount();
        demo.setAccount("demo");
        demo.setPassword("123456");
        demo.setUserId(1);
        // ticketStore and the two login fields are static session state; they stay set for the
        // rest of the JVM's tests as well.
        UserSession.ticketStore = demo;
        SdkUser shop = new SdkUser();
        shop.setId(1);
        shop.setAccount("demo");
        shop.setCompany("Demo shop");
        UserSession.loginAccount = shop;
        UserSession.loginUser = shop;
        JsonArray[] rows = {null};
        // A lambda can only capture effectively final locals, hence the one-element array; waitFor
        // idles the main looper while the download runs and gives up after about 10 s, leaving
        // rows[0] null if it has not finished.
        Thread sync = new Thread(() -> rows[0] = DataSync.download("product"));
        sync.start();
        waitFor(() -> !sync.isAlive());
        // Writing the rows locally lets ProductDao find uid 1001 in the tests below.
        DataSync.write(DatabaseHelper.getDatabase(), "product", rows[0], false);
        return StandIns.server().store();
    }

    /**
     * JUnit builds a new instance per test, so this is null in any test that never opens the sale
     * screen, and tearDown skips it.
     */
    private ActivityController<MainActivity> sale;

    @After
    public void tearDown() {
        // The screen is closed and the static cart reset, with sellType put back to 1, since
        // UserSession outlives each test and the next one would start with this cart and mode.
        if (sale != null) sale.pause().stop().destroy();
        UserSession.sellingManager.state.reset();
        UserSession.sellingManager.sellType = 1;
    }

    @Test
    public void appointmentSentToTheCustomerIsKeptAtTheService() throws Exception {
        Store store = setUpShop();
        Product water = new Product(app.repo.ProductDao.getInstance().findProductByUid(1001), new BigDecimal("2"));
        water.setAmount(new BigDecimal("4.00"));
        // Sizes taken up front, so the checks below look only at rows this test adds; the new
        // appointment is expected at index before.
        int before = store.table("appointments").size();
        int imagesBefore = store.table("images").size();
        AppSettings.setAppointmentUploadPicture(true);

        // The sale screen in appointment mode (the list's create button answers 1 under 290); its
        // checkout button opens the appointment's form.
        sale = Robolectric.buildActivity(MainActivity.class).setup();
        // The list screen is never built: its started intent is read back and answered at once
        // with result code 1.
        sale.get().startActivityForResult(new Intent(sale.get(), BakeAppointmentActivity.class), 290);
        shadowOf(sale.get()).receiveResult(shadowOf(sale.get()).getNextStartedActivity(), 1, null);
        // The cart is filled directly in the shared state: 2 waters for 4.00 in all, with the cart
        // total set to match.
        UserSession.sellingManager.state.products.add(water);
        UserSession.sellingManager.state.amount = new BigDecimal("4.00");
        ClickUtil.reset();
        sale.get().findViewById(R.id.checkout_tv).performClick();
        ShadowActivity.IntentForResult form = shadowOf(sale.get()).getNextStartedActivityForResult();
        // The form is started for result under the cart's checkout request code, the same intent
        // later answered back to the sale screen.
        assertEquals(cart.ShoppingCarFunExt.REQUEST_CHECKOUT, form.requestCode);
        BakeAppointmentAddActivity screen = Robolectric.buildActivity(BakeAppointmentAddActivity.class, form.intent).setup().get();

        // A picture of the water, picked in its pictures screen, is uploaded with the appointment.
        screen.findViewById(R.id.appointment_picture_ll).performClick();
        // The pictures screen is built from the form's own request, so its result can be handed
        // back under that request.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        UploadFunPictureActivity pictures = Robolectric.buildActivity(UploadFunPictureActivity.class, asked.intent).setup().get();
        assertEquals("Mineral water 550ml", ((TextView) pictures.findViewById(R.id.name_tv)).getText().toString());
        ((android.view.ViewGroup) pictures.findViewById(R.id.picture_mdf_ll)).getChildAt(0).findViewById(R.id.fl_photo_add).performClick();
        // A three-byte file is used because the checks only count image rows at the server, never
        // the picture's content.
        File photo = File.createTempFile("cake", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(photo.getPath()));
        shadowOf(pictures).receiveResult(shadowOf(pictures).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked).putIntegerArrayListExtra("SELECTED_PHOTO_IDS", new ArrayList<>(Collections.singletonList(1))));
        // Back closes the pictures screen and sets its result, which is then passed to the form by
        // hand.
        pictures.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(screen).receiveResult(asked.intent, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());

        // The form's appointment number is read now to be matched against the row the server
        // keeps.
        String number = ((TextView) screen.findViewById(R.id.order_no_et)).getText().toString();
        ((EditText) screen.findViewById(R.id.customer_name_et)).setText("Dana Xu");
        ((EditText) screen.findViewById(R.id.customer_tel_et)).setText("13900000009");
        ClickUtil.reset();
        screen.findViewById(R.id.send_to_customer_ll).performClick();
        // Idle lets the share dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.amount_et)).setText("10");
        dialog.findViewById(R.id.share_ll).performClick();
        waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Back on the sale screen the sale is over: the cart is emptied and appointment mode left.
        shadowOf(sale.get()).receiveResult(form.intent, Activity.RESULT_OK, null);
        assertEquals(1, UserSession.sellingManager.sellType);
        assertTrue(UserSession.sellingManager.state.products.isEmpty());
        assertEquals(before + 1, store.table("appointments").size());
        // The new appointment is the first row past the old size.
        JsonObject kept = store.table("appointments").get(before).getAsJsonObject();
        assertEquals(number, kept.get("appointmentNo").getAsString());
        assertEquals("Dana Xu", kept.get("customerName").getAsString());
        assertEquals(0, new BigDecimal("10.00").compareTo(kept.get("requirePrepayAmount").getAsBigDecimal()));
        assertEquals(0, kept.get("status").getAsInt());
        assertEquals(imagesBefore + 1, store.table("images").size());
        JsonObject line = kept.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals(1001, line.get("productUid").getAsLong());
        assertEquals(0, new BigDecimal("2").compareTo(line.get("quantity").getAsBigDecimal()));
        // 2.00 is the line's 4.00 amount over its quantity 2.
        assertEquals(0, new BigDecimal("2.00").compareTo(line.get("appointAmount").getAsBigDecimal()));
        // The customer is sent the appointment's page.
        Intent shared = shadowOf(screen).getNextStartedActivity();
        // The share goes out as a chooser, so the text sits in the inner intent under
        // EXTRA_INTENT; its link must name the kept appointment's uid.
        assertTrue(shared.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT)
                .contains("appointment/share?uid=" + kept.get("uid").getAsString()));
    }

    /** A pick-up appointment taken to the checkout for its prepayment: the checkout takes a deposit, its amount asked. */
    @Test
    public void pickUpAppointmentOpensTheDepositCheckout() throws Exception {
        setUpShop();
        // Besides the shop, a cashier with id 1 is signed in before the sale screen opens.
        launch.Cashiers.signIn(1, "Demo");
        sale = Robolectric.buildActivity(MainActivity.class).setup();
        sale.get().startActivityForResult(new Intent(sale.get(), BakeAppointmentActivity.class), 290);
        shadowOf(sale.get()).receiveResult(shadowOf(sale.get()).getNextStartedActivity(), 1, null);
        Product water = new Product(app.repo.ProductDao.getInstance().findProductByUid(1001), new BigDecimal("2"));
        water.setAmount(new BigDecimal("4.00"));
        UserSession.sellingManager.state.products.add(water);
        UserSession.sellingManager.state.amount = new BigDecimal("4.00");
        ClickUtil.reset();
        sale.get().findViewById(R.id.checkout_tv).performClick();
        Intent form = shadowOf(sale.get()).getNextStartedActivityForResult().intent;
        BakeAppointmentAddActivity screen = Robolectric.buildActivity(BakeAppointmentAddActivity.class, form).setup().get();
        ((EditText) screen.findViewById(R.id.customer_name_et)).setText("Dana Xu");
        ((EditText) screen.findViewById(R.id.customer_tel_et)).setText("13900000009");
        ClickUtil.reset();
        // OK instead of send-to-customer: the form starts the checkout with a plain start, read
        // back as the next started activity.
        screen.findViewById(R.id.ok_ll).performClick();

        Intent pay = shadowOf(screen).getNextStartedActivity();
        ActivityController<cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity> checkout =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity.class, pay).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The visible prepay field and the "Order total" label are what mark the checkout as
        // taking a deposit.
        assertEquals(android.view.View.VISIBLE, checkout.get().findViewById(R.id.prepay_amount_tv).getVisibility());
        assertTrue(((TextView) checkout.get().findViewById(R.id.real_take_str_tv)).getText().toString().startsWith("Order total"));
        checkout.pause().stop().destroy();
    }

    @Test
    public void cancelledFromItsDetailAtTheServicePrinterAndKitchen() throws Exception {
        Store store = setUpShop();
        // Table size and printer output are taken before, so only what the cancellation adds is
        // checked.
        int kitchenBefore = store.table("kdsBakePrints").size();
        String printedBefore = StandIns.printer().received();
        JsonObject seeded = store.find("appointments", "uid", "8001");
        Appointment appointment = new com.google.gson.Gson().fromJson(seeded, Appointment.class);
        // The times are set on the copy sent in the intent; the seeded row at the server keeps its
        // own.
        appointment.setBeginDateTime("2026-01-10 17:00:00");
        appointment.setEndDateTime("2026-01-10 17:00:00");

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BakeAppointmentDetailActivity.class);
        intent.putExtra("APPOINTMENT", appointment);
        BakeAppointmentDetailActivity screen = Robolectric.buildActivity(BakeAppointmentDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alice Chen 13800000001", ((TextView) screen.findViewById(R.id.name_tv)).getText().toString());
        // The owed amount shown for the seeded appointment must include 38.
        assertTrue(((TextView) screen.findViewById(R.id.debt_amount_tv)).getText().toString().contains("38"));

        screen.findViewById(R.id.invalid_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel button only opens a confirm dialog; its OK does the cancelling.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Both conditions are awaited together, as the finish and the kitchen row arrive on their
        // own.
        waitFor(() -> screen.isFinishing() && store.table("kdsBakePrints").size() > kitchenBefore);

        // -1 is the status the server row must end in, and the kitchen content carries the same
        // orderState.
        assertEquals(-1, store.find("appointments", "uid", "8001").get("status").getAsInt());
        JsonObject kitchen = store.table("kdsBakePrints").get(kitchenBefore).getAsJsonObject();
        assertEquals("KDS-1", kitchen.get("kdsNo").getAsString());
        assertTrue(kitchen.get("printContent").getAsString().contains("\"orderState\":-1"));
        for (int i = 0; i < 50 && !StandIns.printer().received().substring(printedBefore.length()).contains("Appointment cancelled"); i++) {
            Thread.sleep(100);
        }
        assertTrue(StandIns.printer().received().substring(printedBefore.length()).contains("Appointment cancelled"));
    }
}
