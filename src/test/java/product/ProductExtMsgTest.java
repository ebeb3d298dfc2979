/*
 * Robolectric test of the product extended-field fragment on a till with businessType 1. It seeds
 * a parent category with default flags and a child category without any, and hosts the fragment in
 * a bare FragmentActivity. It then applies the child category and reads the form back into the
 * product. The static businessType is restored in a finally block.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.ProductAddExtMsgFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Rule the product's extended fields rest on (no screen hosts them yet): on a catering till a category with no
 * defaults of its own takes its parent's, and the boxes they check are written back onto the product.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductExtMsgTest {

    @Test
    public void categoryWithoutDefaultsTakesItsParentsAndTheyAreSaved() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Sets a session account with user id 1 in the static UserSession.ticketStore.
        UserSession.ticketStore = new ValririoAccount();
        UserSession.ticketStore.setUserId(1);
        // businessType is static, so it is set back to 0 in the finally block; otherwise later
        // tests would run on this till type.
        AppConfig.businessType = 1;
        try {
            // Category 52 "Tea" is a child of 51 "Drinks", and only 51 gets a default-setting row
            // (isNoStock 1, isGiftProduct 1).
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO category (uid, parentUid, name) VALUES (51, 0, 'Drinks'), (52, 51, 'Tea')");
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO categorydefaultsetting (categoryUid, isNoStock, isGiftProduct) VALUES (51, 1, 1)");
            SdkProduct product = new SdkProduct();
            product.setUid(9001);
            product.setBarcode("6901234");
            // A plain FragmentActivity hosts the fragment; commitNow attaches it at once, and
            // idling the looper runs whatever it posts while setting up.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ProductAddExtMsgFragment fragment = ProductAddExtMsgFragment.Companion.newInstance(product);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();

            SdkCategory tea = new SdkCategory();
            tea.setUid(52);
            SdkCategoryOption option = new SdkCategoryOption();
            option.setSdkCategory(tea);
            // Tea (52) has no defaults row, so the defaults of its parent 51 are applied, and both
            // the no-stock and gift boxes come out checked.
            fragment.applyCategoryDefaults(option);
            CheckBox noStock = fragment.getView().findViewById(R.id.cb_noStock);
            assertTrue(noStock.isChecked());
            assertTrue(((CheckBox) fragment.getView().findViewById(R.id.cb_giftProduct)).isChecked());
            // Ticks the hide-in-POS box so the read-back below has a changed option.
            fragment.getView().findViewById(R.id.cb_hideInPos).performClick();

            // fillProductFromForm copies the boxes onto the product. The checked defaults give
            // noStock 1 and isGift 1, and after the tick the product option reads hideFromEShop 1
            // with hideFromSelfService 0.
            fragment.fillProductFromForm(product);
            assertEquals(1, product.getNoStock());
            assertEquals(1, product.getIsGift());
            assertEquals(Integer.valueOf(1), product.getProductOption().getHideFromEShop());
            assertEquals(Integer.valueOf(0), product.getProductOption().getHideFromSelfService());
        } finally {
            AppConfig.businessType = 0;
        }
    }
}
