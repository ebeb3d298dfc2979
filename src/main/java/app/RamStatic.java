package app;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.UserSession;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * What the sale screen keeps in memory while the app runs.
 */
public class RamStatic {
    /** The cashier on duty, as the cashier sign-in set it; null before. */
    public static SdkCashier currentCashier;
    /** The delivery ways the store offers for online orders, as downloaded. */
    public static List<DeliverBean> deliverBeans = new ArrayList<>();
    /** Online orders not finished yet; a handover warns about them. */
    public static List<ProductOrderAndItems> unfinishedOrders = new ArrayList<>();

    /** The quantity a product goes into the cart with: its minimum sale quantity, else one. */
    public static BigDecimal getDefaultQty(SdkProduct sdkProduct) {
        BigDecimal mini = sdkProduct.getMiniQty();
        return mini != null && mini.signum() > 0 ? mini : BigDecimal.ONE;
    }

    /** Whether the cashier on duty lacks this permission (and must be authorised first). */
    public static boolean needAuth(long authId) {
        return !UserSession.hasAuth(authId);
    }
}
