/*
 * Generated ButterKnife binder that wires the layout's views into the fields of
 * PopProductBatchCheckActivity and routes their clicks to its onClick. When the activity calls
 * ButterKnife.bind(this), ButterKnife finds this class by name and runs bind, which looks up each
 * view id in the inflated content, casts it to the field's type and assigns it. Views that also
 * take clicks get a listener that forwards to the same onClick. unbind sets the same fields back
 * to null. It can write the fields directly because they are package-private and this class is in
 * the same package.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopProductBatchCheckActivity$$ViewBinder<T extends PopProductBatchCheckActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs once per bind call. Every lookup goes through findRequiredView, so a missing id fails
     * the whole bind with ButterKnife's required-view error, and a wrong widget type fails in
     * castView. The quoted strings only name the field or method in those error messages. Source
     * is the object to search, here the activity itself.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each view that needs both a field and a click listener, so the listener is
        // attached to the same instance that was stored in the field.
        View view;
        // Plain field binding: find, cast to TextView, assign. No listener is attached because
        // current_stock_tv is not in the activity's @OnClick list.
        target.currentStockTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_stock_tv, "field 'currentStockTv'"), R.id.current_stock_tv, "field 'currentStockTv'");
        target.currentUnitTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_unit_tv, "field 'currentUnitTv'"), R.id.current_unit_tv, "field 'currentUnitTv'");
        target.arrowDown = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.arrow_down, "field 'arrowDown'"), R.id.arrow_down, "field 'arrowDown'");
        // The description names both the field and the method because this id appears in both a
        // @Bind and the @OnClick list of the activity.
        view = (View) finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
        target.unitLl = (LinearLayout) finder.castView(view, R.id.unit_ll, "field 'unitLl'");
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a quick double tap on a row opens at most one editor or screen. Every
        // listener in this method forwards to the single onClick, which branches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.unitContentLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.unit_content_ll, "field 'unitContentLl'"), R.id.unit_content_ll, "field 'unitContentLl'");
        target.keyboardFl = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        target.rootRl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'"), R.id.root_rl, "field 'rootRl'");
        // Bound as a plain View, so no cast is needed. The activity only toggles its visibility.
        target.dv = (View) finder.findRequiredView(source, R.id.dv, "field 'dv'");
        target.nameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        view = (View) finder.findRequiredView(source, R.id.current_stock_ll, "field 'currentStockLl' and method 'onClick'");
        target.currentStockLl = (LinearLayout) finder.castView(view, R.id.current_stock_ll, "field 'currentStockLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.priceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'"), R.id.price_tv, "field 'priceTv'");
        target.currentPriceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'"), R.id.current_price_tv, "field 'currentPriceTv'");
        view = (View) finder.findRequiredView(source, R.id.current_price_ll, "field 'currentPriceLl' and method 'onClick'");
        target.currentPriceLl = (LinearLayout) finder.castView(view, R.id.current_price_ll, "field 'currentPriceLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.dv2 = (View) finder.findRequiredView(source, R.id.dv2, "field 'dv2'");
        target.totalPriceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.total_price_tv, "field 'totalPriceTv'"), R.id.total_price_tv, "field 'totalPriceTv'");
        target.totalCurrentPriceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.total_current_price_tv, "field 'totalCurrentPriceTv'"), R.id.total_current_price_tv, "field 'totalCurrentPriceTv'");
        view = (View) finder.findRequiredView(source, R.id.total_price_ll, "field 'totalPriceLl' and method 'onClick'");
        target.totalPriceLl = (LinearLayout) finder.castView(view, R.id.total_price_ll, "field 'totalPriceLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.dv3 = (View) finder.findRequiredView(source, R.id.dv3, "field 'dv3'");
        view = (View) finder.findRequiredView(source, R.id.remark_rl, "field 'remarkRl' and method 'onClick'");
        target.remarkRl = (RelativeLayout) finder.castView(view, R.id.remark_rl, "field 'remarkRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.remarkTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'"), R.id.remark_tv, "field 'remarkTv'");
        target.remarkTitleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_title_tv, "field 'remarkTitleTv'"), R.id.remark_title_tv, "field 'remarkTitleTv'");
        target.titleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.sn_rl, "field 'snRl' and method 'onClick'");
        target.snRl = (RelativeLayout) finder.castView(view, R.id.sn_rl, "field 'snRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.barcodeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'"), R.id.barcode_tv, "field 'barcodeTv'");
        target.snTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sn_tv, "field 'snTv'"), R.id.sn_tv, "field 'snTv'");
        view = (View) finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
        target.addIv = (ImageButton) finder.castView(view, R.id.add_iv, "field 'addIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.sub_iv, "field 'subIv' and method 'onClick'");
        target.subIv = (ImageButton) finder.castView(view, R.id.sub_iv, "field 'subIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.giftLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.gift_ll, "field 'giftLl'"), R.id.gift_ll, "field 'giftLl'");
        target.giftDv = (View) finder.findRequiredView(source, R.id.gift_dv, "field 'giftDv'");
        view = (View) finder.findRequiredView(source, R.id.gift_sub_iv, "field 'giftSubIv' and method 'onClick'");
        target.giftSubIv = (ImageView) finder.castView(view, R.id.gift_sub_iv, "field 'giftSubIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The gift quantity text itself is clickable. In the activity this click points the number
        // keyboard at the gift quantity instead of stepping it.
        view = (View) finder.findRequiredView(source, R.id.gift_qty_tv, "field 'giftQtyTv' and method 'onClick'");
        target.giftQtyTv = (TextView) finder.castView(view, R.id.gift_qty_tv, "field 'giftQtyTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.gift_add_iv, "field 'giftAddIv' and method 'onClick'");
        target.giftAddIv = (ImageView) finder.castView(view, R.id.gift_add_iv, "field 'giftAddIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.batch_no_rl, "field 'batchNoRl' and method 'onClick'");
        target.batchNoRl = (RelativeLayout) finder.castView(view, R.id.batch_no_rl, "field 'batchNoRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.batchNoTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.batch_no_tv, "field 'batchNoTv'"), R.id.batch_no_tv, "field 'batchNoTv'");
        view = (View) finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = (Button) finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.batchQtyLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.batch_qty_ll, "field 'batchQtyLl'"), R.id.batch_qty_ll, "field 'batchQtyLl'");
        // batch_qty_tv is both a field and a click target. Tapping it makes the batch quantity the
        // keyboard's input view, which is what lets the activity's text watcher act on typed batch
        // quantities.
        view = (View) finder.findRequiredView(source, R.id.batch_qty_tv, "field 'batchQtyTv' and method 'onClick'");
        target.batchQtyTv = (TextView) finder.castView(view, R.id.batch_qty_tv, "field 'batchQtyTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.batchQtyTitleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.batch_qty_title_tv, "field 'batchQtyTitleTv'"), R.id.batch_qty_title_tv, "field 'batchQtyTitleTv'");
        target.batchQtyDv = (View) finder.findRequiredView(source, R.id.batch_qty_dv, "field 'batchQtyDv'");
        view = (View) finder.findRequiredView(source, R.id.batch_created_datetime_ll, "field 'batchCreatedDatetimeLl' and method 'onClick'");
        target.batchCreatedDatetimeLl = (LinearLayout) finder.castView(view, R.id.batch_created_datetime_ll, "field 'batchCreatedDatetimeLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.batchDateTitleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.batch_date_title_tv, "field 'batchDateTitleTv'"), R.id.batch_date_title_tv, "field 'batchDateTitleTv'");
        target.batchCreatedDatetimeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.batch_created_datetime_tv, "field 'batchCreatedDatetimeTv'"), R.id.batch_created_datetime_tv, "field 'batchCreatedDatetimeTv'");
        target.batchCreatedDatetimeDv = (View) finder.findRequiredView(source, R.id.batch_created_datetime_dv, "field 'batchCreatedDatetimeDv'");
        // close_ib has no field in the activity, only an @OnClick entry, so the view is looked up
        // just to attach the listener and is not stored.
        view = (View) finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Clears the same fields bind assigned, in the same order, so the activity no longer holds its
     * views after unbinding. The click listeners set in bind stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        // Any field added to bind needs a matching null assignment here.
        target.currentStockTv = null;
        target.currentUnitTv = null;
        target.arrowDown = null;
        target.unitLl = null;
        target.unitContentLl = null;
        target.keyboardFl = null;
        target.rootRl = null;
        target.dv = null;
        target.nameTv = null;
        target.currentStockLl = null;
        target.priceTv = null;
        target.currentPriceTv = null;
        target.currentPriceLl = null;
        target.dv2 = null;
        target.totalPriceTv = null;
        target.totalCurrentPriceTv = null;
        target.totalPriceLl = null;
        target.dv3 = null;
        target.remarkRl = null;
        target.remarkTv = null;
        target.remarkTitleTv = null;
        target.titleTv = null;
        target.snRl = null;
        target.barcodeTv = null;
        target.snTv = null;
        target.addIv = null;
        target.subIv = null;
        target.giftLl = null;
        target.giftDv = null;
        target.giftSubIv = null;
        target.giftQtyTv = null;
        target.giftAddIv = null;
        target.batchNoRl = null;
        target.batchNoTv = null;
        target.okBtn = null;
        target.batchQtyLl = null;
        target.batchQtyTv = null;
        target.batchQtyTitleTv = null;
        target.batchQtyDv = null;
        target.batchCreatedDatetimeLl = null;
        target.batchDateTitleTv = null;
        target.batchCreatedDatetimeTv = null;
        target.batchCreatedDatetimeDv = null;
    }
}
