package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.printer.PrinterDriver;
import cn.valririo.www.vo.AlliancePromotionCode;
import cn.valririo.www.vo.AlliancePromotionCoupon;

/** Prints a partner coupon's claimed code for the customer: the coupon, its partner, dates and code. */
public class CouponCodeEvent extends PrintJob {
    private final AlliancePromotionCode code;
    private final AlliancePromotionCoupon coupon;
    private final String dateRange;

    public CouponCodeEvent(AlliancePromotionCode code, AlliancePromotionCoupon coupon, String dateRange) {
        this.code = code;
        this.coupon = coupon;
        this.dateRange = dateRange;
    }

    public AlliancePromotionCode getCode() {
        return code;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new app.printer.PrintUtil(printer);
        List<String> lines = new ArrayList<>();
        lines.add("\u001b@");
        lines.addAll(printUtil.getTitleLines(coupon.getName()));
        lines.add(coupon.getCompany() + printer.newLine);
        lines.add(dateRange + printer.newLine);
        lines.add(printUtil.getDivider());
        lines.add(code.getCode() + printer.newLine);
        lines.add(printer.newLine + printer.newLine + printer.newLine);
        lines.add("\u001dV\u0001");
        return lines;
    }
}
