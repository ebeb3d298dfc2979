/*
 * Builds the slip of a points-for-coupon exchange. It reuses PrintJob's member slip head, then
 * adds the points spent, the member's points, the coupon name and one line per coupon code.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import app.printer.PrinterDriver;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.PointExchangeCoupon;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

/**
 * The slip of a coupon exchanged with points: the member, the points it took and the member's points left, and each code got.
 */
public class PointExchangeCouponPrint extends PrintJob {
    private final SdkCashier cashier;
    private final SdkCustomer customer;
    private final SyncCustomerPointExchangeRule rule;
    private final PointExchangeCoupon coupon;

    public PointExchangeCouponPrint(SdkCashier cashier, SdkCustomer customer, SyncCustomerPointExchangeRule rule, PointExchangeCoupon coupon) {
        this.cashier = cashier;
        this.customer = customer;
        this.rule = rule;
        this.coupon = coupon;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        List<String> lines = memberSlipHead(printerDriver, R.string.point_exchange_coupon_title, customer, cashier);
        // Read only after memberSlipHead, which sets printer for this call; reading it earlier
        // would use the driver from a previous call or none.
        String nl = printer.newLine;
        lines.add(printUtil.getDivider());
        lines.add(getResourceString(R.string.print_point_exchanged) + NumberUtil2.dcm2String(rule.getPointToExchange()) + nl);
        // Prints the point value the given customer object holds at print time.
        lines.add(getResourceString(R.string.print_point_left) + NumberUtil2.dcm2String(customer.getPoint()) + nl);
        lines.add(printUtil.getDivider());
        // A coupon with no name skips its name line, and an empty code list adds no code lines.
        if (coupon.getName() != null) {
            lines.add(coupon.getName() + nl);
        }
        for (String code : coupon.getCodes()) {
            lines.add(getResourceString(R.string.print_coupon_code) + code + nl);
        }
        lines.add(printUtil.getDivider());
        lines.add(nl + nl + nl);
        return lines;
    }
}
