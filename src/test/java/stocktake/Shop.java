package stocktake;

import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.CheckPlanDao;
import app.repo.DatabaseHelper;
import app.repo.ProductDao;
import app.stocktaking.StockTakingManager;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ProjectCreateActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.vo.SdkCashier;
import com.google.gson.JsonElement;
import java.math.BigDecimal;
import java.util.Collections;
import launch.StandIns;
import org.robolectric.Robolectric;

/** The demo shop as some stocktake tests start from: its tables on the device, a cashier, a Drinks plan. */
final class Shop {
    private Shop() {
    }

    /** Starts the stand-ins, writes the shop's tables to the device and signs cashier Ann in (seesStock: may see the stock). */
    static void signIn(boolean seesStock, String... tables) throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        for (String table : tables) {
            DataSync.write(DatabaseHelper.getDatabase(), table, StandIns.demoRows(table), false);
        }
        UserSession.configHolder.reload();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        if (seesStock) {
            cashier.setSdkCashierAuths(Collections.singletonList(1369619075620456481L));
        }
        UserSession.cashierData = new CashierData(cashier);
    }

    /** A local plan of Drinks (101: water 1001, stock 120 at 2.0; green tea 1002, 80; cola 1003, 96), made current. */
    static SyncStockTakingPlan drinksPlan(long uid) {
        SyncStockTakingPlanScope drinks = new SyncStockTakingPlanScope();
        drinks.setStockTakingPlanUid(uid);
        drinks.setScopeType(1);
        drinks.setEntityKey(101L);
        return StockTakingManager.createPlanNow(uid, "Drinks count", -9999, Collections.singletonList(drinks));
    }

    /** A team plan (type 2, no child plan yet) made at the server as the plan-create screen makes it, made current. */
    static void teamPlan() throws Exception {
        // The store outlives one test: a plan made before has ended (else it would be taken over).
        for (JsonElement plan : StandIns.server().store().table("stockTakingPlans")) plan.getAsJsonObject().addProperty("status", 2);
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), ProjectCreateActivity.class).putExtra("planType", 2);
        ProjectCreateActivity create = Robolectric.buildActivity(ProjectCreateActivity.class, start).setup().get();
        ((TextView) create.findViewById(R.id.name_et)).setText("Team count");
        create.findViewById(R.id.next_btn).performClick();
        StocktakeHomeTest.waitFor(create::isFinishing);
        Thread.sleep(600); // the fast-click guard (500 ms) before the next OK
    }

    /** The product counted in the plan by its participant (a local plan's: the plan type). */
    static void count(SyncStockTakingPlan plan, long productUid, int qty) {
        SdkProductCK ck = new SdkProductCK(ProductDao.getInstance().findProductByUid(productUid), plan.getUid());
        ck.setParticipantUid(plan.getPlanType());
        ck.setUpdateStock(new BigDecimal(qty));
        CheckPlanDao.getInstance().saveProductCk(ck);
    }
}
