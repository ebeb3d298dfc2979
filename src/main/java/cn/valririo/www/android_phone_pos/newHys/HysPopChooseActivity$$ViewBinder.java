/*
 * Binds the chooser's title text, item container and close icon to the target's fields, and clears
 * them again. bind finds each view by id, casts it and stores it on the target. It gives the close
 * icon a debouncing click listener that calls onViewClicked. unbind nulls the same three fields so
 * the target no longer holds the views.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class HysPopChooseActivity$$ViewBinder<T extends HysPopChooseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.include_ll, "field 'includeLl'");
        target.includeLl = finder.castView(view, R.id.include_ll, "field 'includeLl'");
        // findRequiredView fails with the quoted description when the layout lacks the id, so all
        // three ids must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
        target.closeIv = finder.castView(view, R.id.close_iv, "field 'closeIv'");
        // The listener goes on the same view just cast to closeIv, and the debouncing base class
        // drops a click that follows the previous one too quickly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.includeLl = null;
        target.closeIv = null;
    }
}
