/*
 * Binds the activity's views from its layout into the target's fields and hooks up its click
 * handlers. bind looks up each required view by id and casts it to the field's type. Six ids get a
 * debounced listener, and every one of them calls the target's single onClick(View), which tells
 * the source apart by view id. unbind sets the fourteen bound fields back to null so the activity
 * stops referencing the views; it leaves the click listeners on the views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class FlowListNewActivity$$ViewBinder<T extends FlowListNewActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Runs once per bind of the activity. The description string passed with each lookup names the
     * field or method and is used in ButterKnife's error when a required view is absent from the
     * layout.
     */
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each plain field is looked up and cast in one expression. A view of the wrong class
        // makes castView fail with the same description.
        target.rightIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.title_mode_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_mode_tv, "field 'title_mode_tv'"), R.id.title_mode_tv, "field 'title_mode_tv'");
        target.title_edit_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_edit_tv, "field 'title_edit_tv'"), R.id.title_edit_tv, "field 'title_edit_tv'");
        target.productLs = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.product_ls, "field 'productLs'"), R.id.product_ls, "field 'productLs'");
        target.supplierTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.supplier_tv, "field 'supplierTv'"), R.id.supplier_tv, "field 'supplierTv'");
        // One lookup serves both the field and the listener, so the description names both.
        View view = (View) finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
        target.submitBtn = (Button) finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
        // DebouncingOnClickListener ignores a click that arrives before the previous click's
        // posted reset runs, so a rapid double tap reaches onClick once. The activity also applies
        // its own fast-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.in_stock_btn, "field 'inStockBtn' and method 'onClick'");
        target.inStockBtn = (Button) finder.castView(view, R.id.in_stock_btn, "field 'inStockBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.subtotalTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.subtotal_tv, "field 'subtotalTv'"), R.id.subtotal_tv, "field 'subtotalTv'");
        target.amountTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'"), R.id.amount_tv, "field 'amountTv'");
        target.emptyView = (EmptyView) finder.castView((View) finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'"), R.id.empty_view, "field 'emptyView'");
        // Listeners on the checkbox and on its surrounding layout both route to onClick. The
        // activity treats only the layout's id as the toggle.
        view = (View) finder.findRequiredView(source, R.id.product_merge_rb, "field 'productMergeRb' and method 'onClick'");
        target.productMergeRb = (CheckBox) finder.castView(view, R.id.product_merge_rb, "field 'productMergeRb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.product_merge_ll, "field 'productMergeLl' and method 'onClick'");
        target.productMergeLl = (LinearLayout) finder.castView(view, R.id.product_merge_ll, "field 'productMergeLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.photoMdfLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.photo_mdf_ll, "field 'photoMdfLl'"), R.id.photo_mdf_ll, "field 'photoMdfLl'");
        target.photoMdfHsv = (HorizontalScrollView) finder.castView((View) finder.findRequiredView(source, R.id.photo_mdf_hsv, "field 'photoMdfHsv'"), R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
        // scanner_iv and ll_search have no field; their views only receive the click listener.
        view = (View) finder.findRequiredView(source, R.id.scanner_iv, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_search, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the fields are cleared. Clicks still reach the target through the listeners for as long
     * as the views live.
     */
    public void unbind(T target) {
        target.rightIv = null;
        target.title_mode_tv = null;
        target.title_edit_tv = null;
        target.productLs = null;
        target.supplierTv = null;
        target.submitBtn = null;
        target.inStockBtn = null;
        target.subtotalTv = null;
        target.amountTv = null;
        target.emptyView = null;
        target.productMergeRb = null;
        target.productMergeLl = null;
        target.photoMdfLl = null;
        target.photoMdfHsv = null;
    }
}
