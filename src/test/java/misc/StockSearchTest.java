package misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleStockSearchActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.ValririoAccount;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Wholesale: the stock search lists the products a keyword finds with their stock across the chain. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {

    @Test
    public void keywordListsProductsWithChainStock() throws Exception {
        // The demo shop is a branch of a chain: the sign-in puts the till in chain mode.
        launch.Cashiers.signInOnTheTill(ApplicationProvider.getApplicationContext(), "demo", "1001", "1001");
        WholeSaleStockSearchActivity screen = Robolectric.buildActivity(WholeSaleStockSearchActivity.class).setup().get();

        // A word inside the name finds it, as the sale screen's search does.
        ((EditText) screen.findViewById(R.id.keyword_et)).setText("water");
        ListView list = screen.findViewById(R.id.search_ls);
        View row = null;
        for (int i = 0; i < 50 && (row == null || row.findViewById(R.id.all_stock).getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            row = list.getAdapter() == null ? null : list.getAdapter().getView(0, null, list);
        }
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("Mineral water 550ml", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // This store's 120 and the other stores' 40 + 15 + 5.
        assertEquals("180", ((TextView) row.findViewById(R.id.all_stock)).getText().toString());
    }

    @Test
    public void filterDropsProductsOutOfStock() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        DataSync.write(DatabaseHelper.getDatabase(), "product", StandIns.server().store().table("product"), false);
        UserSession.ticketStore = new ValririoAccount("demo", "demo", true);
        WholeSaleStockSearchActivity screen = Robolectric.buildActivity(WholeSaleStockSearchActivity.class).setup().get();
        ((android.widget.CheckBox) screen.findViewById(R.id.filter_cb)).setChecked(true);

        // Salted peanuts are found, then dropped when the server tells they have no stock.
        ((EditText) screen.findViewById(R.id.keyword_et)).setText("salted");
        ListView list = screen.findViewById(R.id.search_ls);
        // Until the search's own list (the footer's wrapper holds none before) has lost the row.
        for (int i = 0; i < 50 && (!(list.getAdapter() instanceof HeaderViewListAdapter)
                || ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() == null
                || list.getAdapter().getCount() > list.getFooterViewsCount()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
    }
}
