package launcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderDetailActivity;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.outerCoupon.UseOuterCoupon;
import repo.OuterCouponDao;

/**
 * The outside platforms' coupons used on a ticket, when it is reversed: they are cancelled on the
 * service first, then the reverse goes on.
 */
public class OuterCouponHelper {

    /**
     * Cancels the coupons on the service; once it agrees each is kept as cancelled (state 2) and the
     * reverse starts again, else the service's message is shown.
     */
    public static void cancelCoupons(HistoryOrderDetailActivity activity, long ticketUid, List<UseOuterCoupon> coupons) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("ticketUid", ticketUid);
        java.util.ArrayList<String> codes = new java.util.ArrayList<>();
        for (UseOuterCoupon coupon : coupons) {
            codes.add(coupon.getCode());
        }
        body.put("codes", codes);
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/outerCoupon/cancel"), body, null, "outerCouponCancel");
        request.setListener(data -> {
            activity.dismissLoading();
            if (data.isSuccess()) {
                for (UseOuterCoupon coupon : coupons) {
                    coupon.setState(2);
                    OuterCouponDao.instance.updateState(coupon.getUid(), 2);
                }
                activity.startReverse(activity.reverseRemark, activity.reuseMode);
            } else {
                activity.showToast(data.getAllErrorMessage());
            }
        });
        request.setErrorListener(error -> {
            activity.dismissLoading();
            activity.showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.net_error_warning);
        });
        ManagerApp.getRequestQueue().add(request);
    }

    /** Whether the reverse must wait: a coupon of the ticket is still used (state 1) and was not cancelled. */
    public static boolean checkBeforeReverse(HistoryOrderDetailActivity activity, Ticket ticket) {
        return !OuterCouponDao.instance.query("ticketUid=? AND state=?",
                new String[]{String.valueOf(ticket.getSdkTicket().getUid()), "1"}).isEmpty();
    }
}
