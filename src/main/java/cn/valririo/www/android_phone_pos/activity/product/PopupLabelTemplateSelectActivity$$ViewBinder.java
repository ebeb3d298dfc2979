/*
 * Connects the label template pop-up's layout to its activity. bind stores the title text and the
 * template list in the target and sends debounced taps on the close control to onClick. unbind
 * sets the title and list fields back to null but leaves the close listener in place.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopupLabelTemplateSelectActivity$$ViewBinder<T extends PopupLabelTemplateSelectActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (TextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");

        view = finder.findRequiredView(source, R.id.item_ls, "field 'itemLs'");
        target.itemLs = (ListView) finder.castView(view, R.id.item_ls, "field 'itemLs'");

        view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        // Because the listener is debounced, a rapid second tap on close is ignored while the
        // first one is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.itemLs = null;
    }
}
