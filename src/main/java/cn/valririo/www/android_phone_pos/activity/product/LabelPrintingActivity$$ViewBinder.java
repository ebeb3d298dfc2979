/*
 * Puts the label printing screen's views onto the activity's fields. bind finds each required view
 * by id in the source and casts it to the field's type. For the five action buttons it also sets a
 * debouncing click listener that forwards to the activity's single onClick, which switches on the
 * view id. unbind sets every bound field back to null. bind must run before the fields are read,
 * and unbind after the screen no longer needs them.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class LabelPrintingActivity$$ViewBinder<T extends LabelPrintingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.productLs = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.product_ls, "field 'productLs'"), R.id.product_ls, "field 'productLs'");
        target.productCountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.product_count_tv, "field 'productCountTv'"), R.id.product_count_tv, "field 'productCountTv'");
        // One lookup serves both the button field and its click listener. The message names both
        // uses, so a missing print button reports both.
        View view = (View) finder.findRequiredView(source, R.id.print_btn, "field 'printBtn' and method 'onClick'");
        target.printBtn = (Button) finder.castView(view, R.id.print_btn, "field 'printBtn'");
        // The debouncing listener drops clicks that come too close together before calling
        // doClick, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.pause_btn, "field 'pauseBtn' and method 'onClick'");
        target.pauseBtn = (Button) finder.castView(view, R.id.pause_btn, "field 'pauseBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.go_on_btn, "field 'goOnBtn' and method 'onClick'");
        target.goOnBtn = (Button) finder.castView(view, R.id.go_on_btn, "field 'goOnBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = (Button) finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.complete_btn, "field 'completeBtn' and method 'onClick'");
        target.completeBtn = (Button) finder.castView(view, R.id.complete_btn, "field 'completeBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears the same nine fields that bind set, so the activity stops holding on to the
        // views.
        target.leftIv = null;
        target.titleTv = null;
        target.productLs = null;
        target.productCountTv = null;
        target.printBtn = null;
        target.pauseBtn = null;
        target.goOnBtn = null;
        target.cancelBtn = null;
        target.completeBtn = null;
    }
}
