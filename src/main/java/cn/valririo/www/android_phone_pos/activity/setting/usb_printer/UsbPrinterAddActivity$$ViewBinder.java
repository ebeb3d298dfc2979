/*
 * Wires the activity's layout views into its fields by id, and routes clicks on the device search
 * row to the activity's onClick through a listener that drops rapid repeat clicks.
 */
package cn.valririo.www.android_phone_pos.activity.setting.usb_printer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class UsbPrinterAddActivity$$ViewBinder<T extends UsbPrinterAddActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each required lookup fails with the quoted description if the id is absent from the
        // layout.
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.devider2a, "field 'devider2a'");
        target.devider2a = view;
        view = finder.findRequiredView(source, R.id.search_device_ll, "field 'searchDeviceLl' and method 'onClick'");
        target.searchDeviceLl = finder.castView(view, R.id.search_device_ll, "field 'searchDeviceLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field set in bind so the activity no longer holds the views.
        target.titleBar = null;
        target.devider2a = null;
        target.searchDeviceLl = null;
        target.listView = null;
    }
}
