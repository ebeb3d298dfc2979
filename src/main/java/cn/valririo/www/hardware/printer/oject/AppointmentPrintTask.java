/*
 * Builds the text lines of an appointment receipt for a given printer driver. The constructor
 * fixes the products, the appointment, the customer and printType. The coupons and prepaid card
 * costs are optional and have to be set before toPrintStrings is called, or they do not appear.
 * toPrintStrings builds the receipt from top to bottom, adding one string per printed line, each
 * ending in the driver's newLine. Dividers separate the header and customer part, the product
 * list, and the amounts with their payments and remarks.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.printer.PrintUtil;
import app.printer.PrinterDriver;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomer;
import config.PrintManager;

/**
 * The receipt of an appointment: printType 0 when it is made, 1 when it is cancelled, 2 printed again. The store,
 * the numbers, the customer, when and how it is taken, its products, the amounts (total, prepaid, still to pay),
 * the payments, the coupons and prepaid cards used, and the remarks.
 */
public class AppointmentPrintTask extends PrintJob {
    /**
     * Copied at construction, so later changes to the caller's list do not change the receipt. The
     * caller's list must not be null, because the copy reads it.
     */
    private final List<Product> products;
    private final Appointment appointment;
    private final SdkCustomer customer;
    private final int printType;
    /**
     * Null until set. A null list prints no coupon lines, and so does an empty one.
     */
    private List<TicketUsedCoupon> usedCoupons;
    private List<PrepaidCardCost> prepaidCardCosts;

    /**
     * appointment is read throughout printing and must not be null. customer may be null, which
     * only drops the member-number line.
     */
    public AppointmentPrintTask(List<Product> products, Appointment appointment, SdkCustomer customer, int printType) {
        this.products = new ArrayList<>(products);
        this.appointment = appointment;
        this.customer = customer;
        this.printType = printType;
    }

    public void setUsedCoupons(List<TicketUsedCoupon> usedCoupons) {
        this.usedCoupons = usedCoupons;
    }

    public void setPrepaidCardCosts(List<PrepaidCardCost> prepaidCardCosts) {
        this.prepaidCardCosts = prepaidCardCosts;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        // Stores the driver, and a PrintUtil built on it, in the inherited fields, so the header,
        // the titles and the dividers below are all built for this same driver.
        printer = printerDriver;
        printUtil = new PrintUtil(printer);
        String nl = printer.newLine;
        List<String> lines = new ArrayList<>(PrintManager.instance.buildStoreHeader(printUtil));
        // Any printType other than 1 (cancel) or 2 (reprint) gets the regular receipt title, so 0
        // and 5 both print it.
        int title = printType == 1 ? R.string.appointment_cancel_receipt
                : printType == 2 ? R.string.appointment_reprint_receipt : R.string.appointment_receipt;
        lines.addAll(printUtil.getTitleLines(getResourceString(title)));
        lines.add(getResourceString(R.string.print_appointment_no) + text(appointment.getSysAppointmentNo()) + nl);
        // The external order number is printed only when it is present and not empty. The system
        // number on the line above always gets a line, which is blank when the number is null.
        if (appointment.getAppointmentNo() != null && !appointment.getAppointmentNo().isEmpty()) {
            lines.add(getResourceString(R.string.print_appointment_order_no) + appointment.getAppointmentNo() + nl);
        }
        lines.add(getResourceString(R.string.print_customer_name) + text(appointment.getCustomerName()) + " "
                + text(appointment.getCustomerTel()) + nl);
        if (customer != null) {
            lines.add(getResourceString(R.string.print_customer_number) + text(customer.getNumber()) + nl);
        }
        // Pickup type 1 prints the self-pickup label. Any other value prints the delivery label,
        // and only in those cases is the customer address printed below.
        lines.add(getResourceString(appointment.getPickupType() == 1 ? R.string.pickup_self : R.string.order_delivery)
                + " " + text(appointment.getBeginDateTime()) + nl);
        if (appointment.getPickupStoreName() != null) {
            lines.add(getResourceString(R.string.pickup_store) + " " + appointment.getPickupStoreName() + nl);
        }
        if (appointment.getPickupType() != 1 && appointment.getCustomerAddress() != null) {
            lines.add(getResourceString(R.string.print_address) + appointment.getCustomerAddress() + nl);
        }
        lines.add(getResourceString(R.string.print_datetime) + DateUtil2.getDateTimeStr() + nl);
        lines.add(printUtil.getDivider());
        for (Product product : products) {
            // A product with no SdkProduct prints with an empty name rather than failing. Its
            // remarks go on an indented line only when they are not empty.
            String name = product.getSdkProduct() == null ? "" : product.getSdkProduct().getName();
            lines.add(name + " x " + NumberUtil2.format(product.getQty()) + "  " + NumberUtil2.format(product.getAmount()) + nl);
            if (product.getRemarks() != null && !product.getRemarks().isEmpty()) {
                lines.add("  " + product.getRemarks() + nl);
            }
        }
        lines.add(printUtil.getDivider());
        lines.add(getResourceString(R.string.print_appointment_amount) + NumberUtil2.format(appointment.getAppointAmount()) + nl);
        lines.add(getResourceString(R.string.print_prepay_amount) + NumberUtil2.format(appointment.getPrepayAount()) + nl);
        lines.add(getResourceString(R.string.print_rest_amount) + NumberUtil2.format(appointment.getRestAmount()) + nl);
        if (appointment.getPayments() != null) {
            for (AppointmentPayment payment : appointment.getPayments()) {
                // When a payment has no method name, its numeric pay method code is printed in its
                // place, followed by the formatted amount. For example, code 3 prints as "3"
                // before the amount.
                String method = payment.getPayMethodName() != null ? payment.getPayMethodName() : String.valueOf(payment.getPayMethod());
                lines.add("  " + method + " " + NumberUtil2.format(payment.getAmount()) + nl);
            }
        }
        if (usedCoupons != null) {
            for (TicketUsedCoupon coupon : usedCoupons) {
                lines.add(getResourceString(R.string.print_used_coupon) + coupon.getName() + " x " + coupon.getCount() + nl);
            }
        }
        if (prepaidCardCosts != null) {
            for (PrepaidCardCost cost : prepaidCardCosts) {
                lines.add(getResourceString(R.string.print_prepaid_card) + text(cost.getCardNumber()) + " "
                        + NumberUtil2.format(cost.getAmount()) + nl);
            }
        }
        if (appointment.getRemarks() != null && !appointment.getRemarks().isEmpty()) {
            lines.add(getResourceString(R.string.print_remark) + appointment.getRemarks() + nl);
        }
        lines.add(printUtil.getDivider());
        // Three extra line ends after the last divider feed the paper past the printed text.
        lines.add(nl + nl + nl);
        return lines;
    }

    /**
     * Turns null into an empty string, so optional fields print as blanks; concatenating a null
     * would print the text "null".
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
