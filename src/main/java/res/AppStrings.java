/*
 * Re-exports selected string resource ids as constants, so code can refer to them through this
 * class. Each field holds the R.string value of the same name.
 */
package res;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** The ids of the app's strings, as the code names them (the values of R.string). */
public final class AppStrings {
    /**
     * Private, so the class is never instantiated; it only holds constants.
     */
    private AppStrings() {
    }

    /**
     * Each field reads R.string directly, so removing a named resource from the module stops this
     * class from compiling.
     */
    public static final int printer_permise_success = R.string.printer_permise_success;
    public static final int printer_not_found = R.string.printer_not_found;
    public static final int expired_notice = R.string.expired_notice;
    public static final int service_is_expired = R.string.service_is_expired;
    public static final int net_error_warning = R.string.net_error_warning;
    public static final int customer_serve_record = R.string.customer_serve_record;
    public static final int print_time = R.string.print_time;
    public static final int time_of_next_return_visit = R.string.time_of_next_return_visit;
    public static final int nursing_project = R.string.nursing_project;
    public static final int remark = R.string.remark;
    public static final int usb_printer_disconnect = R.string.usb_printer_disconnect;
}
