/*
 * Connects each view field of KitchenPrinterActivity to the view with the matching resource id in
 * the activity's inflated layout, and clears those fields again. ButterKnife.bind on the activity,
 * which its onCreate calls right after setContentView, finds this class by its name and calls
 * bind, so the layout has to be in place first. Each lookup goes through the ButterKnife Finder,
 * which casts the found view to the field's declared type. unbind then sets every field that bind
 * filled back to null, so the activity stops holding those views.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

/**
 * Generic over T so the same binder serves subclasses of the activity; every line writes the
 * target's fields directly, so those fields must stay non-private and visible from this package.
 */
public class KitchenPrinterActivity$$ViewBinder<T extends KitchenPrinterActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws an exception naming the quoted field when the id is missing from the
     * layout, so a layout without any one of these ids fails the whole bind instead of leaving a
     * null field. castView fails the same way when the view found is not of the field's class.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The checkbox whose listener in the activity switches between the network kitchen printer
        // panel and the older kitchen panel.
        target.netKitchenPrinterCb = finder.castView((View) finder.findRequiredView(source, R.id.net_kitchen_printer_cb, "field 'netKitchenPrinterCb'"), R.id.net_kitchen_printer_cb, "field 'netKitchenPrinterCb'");
        // The four fixed kitchen rows, 0 to 3, each bind an IP text, a device-type text and a
        // clickable row container. The activity also reaches the device-type texts by index
        // through its own list.
        target.kitchenIp0Tv = finder.castView((View) finder.findRequiredView(source, R.id.kitchen_ip_0_tv, "field 'kitchenIp0Tv'"), R.id.kitchen_ip_0_tv, "field 'kitchenIp0Tv'");
        target.kitchen0TabletTv = finder.castView((View) finder.findRequiredView(source, R.id.kitchen_0_tablet_tv, "field 'kitchen0TabletTv'"), R.id.kitchen_0_tablet_tv, "field 'kitchen0TabletTv'");
        target.kitchenIp0Ll = finder.castView((View) finder.findRequiredView(source, R.id.kitchen_ip_0_ll, "field 'kitchenIp0Ll'"), R.id.kitchen_ip_0_ll, "field 'kitchenIp0Ll'");
        target.kitchenIp1Tv = finder.castView((View) finder.findRequiredView(source, R.id.kitchen_ip_1_tv, "field 'kitchenIp1Tv'"), R.id.kitchen_ip_1_tv, "field 'kitchenIp1Tv'");
        target.kitchen1TabletTv = finder.castView((View) finder.findRequiredView(source, R.id.kitchen_1_tablet_tv, "field 'kitchen1TabletTv'"), R.id.kitchen_1_tablet_tv, "field 'kitchen1TabletTv'");
        target.kitchenIp1Ll = finder.castView((View) finder.findRequiredView(source, R.id.kitchen_ip_1_ll, "field 'kitchenIp1Ll'"), R.id.kitchen_ip_1_ll, "field 'kitchenIp1Ll'");
        target.kitchenIp2Tv = finder.castView((View) finder.findRequiredView(source, R.id.kitchen_ip_2_tv, "field 'kitchenIp2Tv'"), R.id.kitchen_ip_2_tv, "field 'kitchenIp2Tv'");
        target.kitchen2TabletTv = finder.castView((View) finder.findRequiredView(source, R.id.kitchen_2_tablet_tv, "field 'kitchen2TabletTv'"), R.id.kitchen_2_tablet_tv, "field 'kitchen2TabletTv'");
        target.kitchenIp2Ll = finder.castView((View) finder.findRequiredView(source, R.id.kitchen_ip_2_ll, "field 'kitchenIp2Ll'"), R.id.kitchen_ip_2_ll, "field 'kitchenIp2Ll'");
        target.kitchenIp3Tv = finder.castView((View) finder.findRequiredView(source, R.id.kitchen_ip_3_tv, "field 'kitchenIp3Tv'"), R.id.kitchen_ip_3_tv, "field 'kitchenIp3Tv'");
        target.kitchen3TabletTv = finder.castView((View) finder.findRequiredView(source, R.id.kitchen_3_tablet_tv, "field 'kitchen3TabletTv'"), R.id.kitchen_3_tablet_tv, "field 'kitchen3TabletTv'");
        target.kitchenIp3Ll = finder.castView((View) finder.findRequiredView(source, R.id.kitchen_ip_3_ll, "field 'kitchenIp3Ll'"), R.id.kitchen_ip_3_ll, "field 'kitchenIp3Ll'");
        // Both panels are bound on every run; the activity decides which one is visible.
        target.oldKitchenLl = finder.castView((View) finder.findRequiredView(source, R.id.old_kitchen_ll, "field 'oldKitchenLl'"), R.id.old_kitchen_ll, "field 'oldKitchenLl'");
        target.netKitchenLl = finder.castView((View) finder.findRequiredView(source, R.id.net_kitchen_ll, "field 'netKitchenLl'"), R.id.net_kitchen_ll, "field 'netKitchenLl'");
        target.w58KitchenCb = finder.castView((View) finder.findRequiredView(source, R.id.w58_kitchen_cb, "field 'w58KitchenCb'"), R.id.w58_kitchen_cb, "field 'w58KitchenCb'");
        target.w58KitchenLl = finder.castView((View) finder.findRequiredView(source, R.id.w58_kitchen_ll, "field 'w58KitchenLl'"), R.id.w58_kitchen_ll, "field 'w58KitchenLl'");
        target.one0Cb = finder.castView((View) finder.findRequiredView(source, R.id.one_0_cb, "field 'one0Cb'"), R.id.one_0_cb, "field 'one0Cb'");
        target.hostOneInfoLl = finder.castView((View) finder.findRequiredView(source, R.id.host_one_info_ll, "field 'hostOneInfoLl'"), R.id.host_one_info_ll, "field 'hostOneInfoLl'");
        target.oneStrTv = finder.castView((View) finder.findRequiredView(source, R.id.one_str_tv, "field 'oneStrTv'"), R.id.one_str_tv, "field 'oneStrTv'");
        target.oneCb = finder.castView((View) finder.findRequiredView(source, R.id.one_cb, "field 'oneCb'"), R.id.one_cb, "field 'oneCb'");
        target.oneInfoLl = finder.castView((View) finder.findRequiredView(source, R.id.one_info_ll, "field 'oneInfoLl'"), R.id.one_info_ll, "field 'oneInfoLl'");
        target.leftIv = finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.useNetLl = finder.castView((View) finder.findRequiredView(source, R.id.use_net_ll, "field 'useNetLl'"), R.id.use_net_ll, "field 'useNetLl'");
        target.contentLl = finder.castView((View) finder.findRequiredView(source, R.id.content_ll, "field 'contentLl'"), R.id.content_ll, "field 'contentLl'");
        target.nothingLl = finder.castView((View) finder.findRequiredView(source, R.id.nothing_ll, "field 'nothingLl'"), R.id.nothing_ll, "field 'nothingLl'");
        // Field name and id differ here: the field gets the view with id
        // kitchen_use_receipt_printer_cb. The quoted text only feeds the error message.
        target.kitchenUseReceiptCb = finder.castView((View) finder.findRequiredView(source, R.id.kitchen_use_receipt_printer_cb, "field 'kitchenUseReceiptCb'"), R.id.kitchen_use_receipt_printer_cb, "field 'kitchenUseReceiptCb'");
        target.kitchenInfoLl = finder.castView((View) finder.findRequiredView(source, R.id.kitchen_info_ll, "field 'kitchenInfoLl'"), R.id.kitchen_info_ll, "field 'kitchenInfoLl'");
        target.isReversePrintCb = finder.castView((View) finder.findRequiredView(source, R.id.is_reverse_print_cb, "field 'isReversePrintCb'"), R.id.is_reverse_print_cb, "field 'isReversePrintCb'");
        // The host-printer views are bound unconditionally, even though the activity only shows
        // and wires them when the device supports host printing. Their ids must therefore exist in
        // every layout used with this binder.
        target.use_host_printer_ll = finder.castView((View) finder.findRequiredView(source, R.id.use_host_printer_ll, "field 'use_host_printer_ll'"), R.id.use_host_printer_ll, "field 'use_host_printer_ll'");
        target.use_host_printer_cb = finder.castView((View) finder.findRequiredView(source, R.id.use_host_printer_cb, "field 'use_host_printer_cb'"), R.id.use_host_printer_cb, "field 'use_host_printer_cb'");
        target.host_print_type_ll = finder.castView((View) finder.findRequiredView(source, R.id.host_print_type_ll, "field 'host_print_type_ll'"), R.id.host_print_type_ll, "field 'host_print_type_ll'");
        target.host_print_type_tv = finder.castView((View) finder.findRequiredView(source, R.id.host_print_type_tv, "field 'host_print_type_tv'"), R.id.host_print_type_tv, "field 'host_print_type_tv'");
        target.host_print_type_help_iv = finder.castView((View) finder.findRequiredView(source, R.id.host_print_type_help_iv, "field 'host_print_type_help_iv'"), R.id.host_print_type_help_iv, "field 'host_print_type_help_iv'");
        target.host_print_help_iv = finder.castView((View) finder.findRequiredView(source, R.id.host_print_help_iv, "field 'host_print_help_iv'"), R.id.host_print_help_iv, "field 'host_print_help_iv'");
    }

    /**
     * Mirrors bind with one null per bound field, so a field added to bind needs a matching line
     * here. After this runs, any method call on these fields in the activity throws a
     * NullPointerException.
     */
    @Override
    public void unbind(T target) {
        target.netKitchenPrinterCb = null;
        target.kitchenIp0Tv = null;
        target.kitchen0TabletTv = null;
        target.kitchenIp0Ll = null;
        target.kitchenIp1Tv = null;
        target.kitchen1TabletTv = null;
        target.kitchenIp1Ll = null;
        target.kitchenIp2Tv = null;
        target.kitchen2TabletTv = null;
        target.kitchenIp2Ll = null;
        target.kitchenIp3Tv = null;
        target.kitchen3TabletTv = null;
        target.kitchenIp3Ll = null;
        target.oldKitchenLl = null;
        target.netKitchenLl = null;
        target.w58KitchenCb = null;
        target.w58KitchenLl = null;
        target.one0Cb = null;
        target.hostOneInfoLl = null;
        target.oneStrTv = null;
        target.oneCb = null;
        target.oneInfoLl = null;
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.useNetLl = null;
        target.contentLl = null;
        target.nothingLl = null;
        target.kitchenUseReceiptCb = null;
        target.kitchenInfoLl = null;
        target.isReversePrintCb = null;
        target.use_host_printer_ll = null;
        target.use_host_printer_cb = null;
        target.host_print_type_ll = null;
        target.host_print_type_tv = null;
        target.host_print_type_help_iv = null;
        target.host_print_help_iv = null;
    }
}
