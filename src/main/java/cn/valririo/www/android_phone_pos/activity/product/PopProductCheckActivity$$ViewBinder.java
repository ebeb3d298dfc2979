/*
 * Connects a PopProductCheckActivity instance to its inflated layout. bind looks up each view by
 * its resource id, casts it to the widget type of the matching field, and stores it in the
 * activity's package-visible field; unbind sets those fields back to null. Fifteen of the views
 * also get a click listener, and each of those listeners passes the tapped view to the activity's
 * single onClick method, which then switches on the view id. bind must run after the layout is
 * set, because every lookup is required and fails when its id is absent.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The type parameter lets one binder serve the activity or a subclass of it; all field writes and
 * listener callbacks go through target.
 */
public class PopProductCheckActivity$$ViewBinder<T extends PopProductCheckActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The finder searches source for each id and hides whether the views come from an activity, a
     * view or a dialog; source is whatever the activity passed to ButterKnife.bind.
     */
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is kept for each clickable view, so the same found view can be cast into its
        // field and also given a listener.
        View view;
        View view2;
        View view3;
        View view4;
        View view5;
        View view6;
        View view7;
        View view8;
        View view9;
        View view10;
        View view11;
        View view12;
        View view13;
        View view14;
        View view23;
        // t is an alias of target used for the field writes; the anonymous listeners below capture
        // target itself, which is final.
        T t = target;
        // Each plain binding follows one pattern. findRequiredView throws an exception naming the
        // field from the description when the id is missing from the layout, and castView throws
        // with the same description when the view is not of the field's type. A layout change
        // therefore fails at bind time instead of causing a later null or cast error.
        t.currentStockTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_stock_tv, "field 'currentStockTv'"), R.id.current_stock_tv, "field 'currentStockTv'");
        t.currentUnitTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_unit_tv, "field 'currentUnitTv'"), R.id.current_unit_tv, "field 'currentUnitTv'");
        t.arrowDown = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.arrow_down, "field 'arrowDown'"), R.id.arrow_down, "field 'arrowDown'");
        // A view that is both a field and a click target is found once into a local, cast for the
        // field, then reused for the listener; its description names both uses, so a missing id
        // reports both.
        view = (View) finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
        t.unitLl = (LinearLayout) finder.castView(view, R.id.unit_ll, "field 'unitLl'");
        // DebouncingOnClickListener drops a click that follows too closely on one already
        // dispatched; doClick then hands the view to the switch in the activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Every id bound here must exist in the activity's layout, including rows the activity
        // later hides, since a view's visibility does not affect lookup.
        t.unitContentLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.unit_content_ll, "field 'unitContentLl'"), R.id.unit_content_ll, "field 'unitContentLl'");
        t.keyboardFl = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        t.rootRl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'"), R.id.root_rl, "field 'rootRl'");
        // Fields declared as plain View skip castView, because every found view already has that
        // type.
        t.dv = (View) finder.findRequiredView(source, R.id.dv, "field 'dv'");
        t.nameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        view2 = (View) finder.findRequiredView(source, R.id.current_stock_ll, "field 'currentStockLl' and method 'onClick'");
        t.currentStockLl = (LinearLayout) finder.castView(view2, R.id.current_stock_ll, "field 'currentStockLl'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        t.priceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'"), R.id.price_tv, "field 'priceTv'");
        t.currentPriceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'"), R.id.current_price_tv, "field 'currentPriceTv'");
        view3 = (View) finder.findRequiredView(source, R.id.current_price_ll, "field 'currentPriceLl' and method 'onClick'");
        t.currentPriceLl = (LinearLayout) finder.castView(view3, R.id.current_price_ll, "field 'currentPriceLl'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        t.dv2 = (View) finder.findRequiredView(source, R.id.dv2, "field 'dv2'");
        t.totalPriceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.total_price_tv, "field 'totalPriceTv'"), R.id.total_price_tv, "field 'totalPriceTv'");
        t.totalCurrentPriceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.total_current_price_tv, "field 'totalCurrentPriceTv'"), R.id.total_current_price_tv, "field 'totalCurrentPriceTv'");
        view4 = (View) finder.findRequiredView(source, R.id.total_price_ll, "field 'totalPriceLl' and method 'onClick'");
        t.totalPriceLl = (LinearLayout) finder.castView(view4, R.id.total_price_ll, "field 'totalPriceLl'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        t.dv3 = (View) finder.findRequiredView(source, R.id.dv3, "field 'dv3'");
        view5 = (View) finder.findRequiredView(source, R.id.remark_rl, "field 'remarkRl' and method 'onClick'");
        t.remarkRl = (RelativeLayout) finder.castView(view5, R.id.remark_rl, "field 'remarkRl'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        t.remarkTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'"), R.id.remark_tv, "field 'remarkTv'");
        t.remarkTitleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_title_tv, "field 'remarkTitleTv'"), R.id.remark_title_tv, "field 'remarkTitleTv'");
        t.titleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        view6 = (View) finder.findRequiredView(source, R.id.sn_rl, "field 'snRl' and method 'onClick'");
        t.snRl = (RelativeLayout) finder.castView(view6, R.id.sn_rl, "field 'snRl'");
        view6.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        t.barcodeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'"), R.id.barcode_tv, "field 'barcodeTv'");
        t.snTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sn_tv, "field 'snTv'"), R.id.sn_tv, "field 'snTv'");
        // add_iv and sub_iv are bound as ImageButtons while gift_add_iv and gift_sub_iv are
        // ImageViews, so each cast must match whatever widget the layout uses for that id.
        view7 = (View) finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
        t.addIv = (ImageButton) finder.castView(view7, R.id.add_iv, "field 'addIv'");
        view7.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view8 = (View) finder.findRequiredView(source, R.id.sub_iv, "field 'subIv' and method 'onClick'");
        t.subIv = (ImageButton) finder.castView(view8, R.id.sub_iv, "field 'subIv'");
        view8.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        t.giftLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.gift_ll, "field 'giftLl'"), R.id.gift_ll, "field 'giftLl'");
        t.giftDv = (View) finder.findRequiredView(source, R.id.gift_dv, "field 'giftDv'");
        view9 = (View) finder.findRequiredView(source, R.id.gift_sub_iv, "field 'giftSubIv' and method 'onClick'");
        t.giftSubIv = (ImageView) finder.castView(view9, R.id.gift_sub_iv, "field 'giftSubIv'");
        view9.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // giftQtyTv is a TextView but is wired as a click target like the buttons, so tapping the
        // number itself reaches onClick.
        view10 = (View) finder.findRequiredView(source, R.id.gift_qty_tv, "field 'giftQtyTv' and method 'onClick'");
        t.giftQtyTv = (TextView) finder.castView(view10, R.id.gift_qty_tv, "field 'giftQtyTv'");
        view10.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view11 = (View) finder.findRequiredView(source, R.id.gift_add_iv, "field 'giftAddIv' and method 'onClick'");
        t.giftAddIv = (ImageView) finder.castView(view11, R.id.gift_add_iv, "field 'giftAddIv'");
        view11.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view12 = (View) finder.findRequiredView(source, R.id.batch_no_rl, "field 'batchNoRl' and method 'onClick'");
        t.batchNoRl = (RelativeLayout) finder.castView(view12, R.id.batch_no_rl, "field 'batchNoRl'");
        view12.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        t.batchNoTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.batch_no_tv, "field 'batchNoTv'"), R.id.batch_no_tv, "field 'batchNoTv'");
        // The field keeps the name stockPositioRl while the id is stock_position_rl; the
        // description strings repeat the field name, so errors report the field name.
        view13 = (View) finder.findRequiredView(source, R.id.stock_position_rl, "field 'stockPositioRl' and method 'onClick'");
        t.stockPositioRl = (RelativeLayout) finder.castView(view13, R.id.stock_position_rl, "field 'stockPositioRl'");
        view13.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        t.stockPositionTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.stock_position_tv, "field 'stockPositionTv'"), R.id.stock_position_tv, "field 'stockPositionTv'");
        t.salesPriceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sales_price_tv, "field 'salesPriceTv'"), R.id.sales_price_tv, "field 'salesPriceTv'");
        t.salesPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sales_price, "field 'salesPrice'"), R.id.sales_price, "field 'salesPrice'");
        t.inventoryNumTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.inventory_num_tv, "field 'inventoryNumTv'"), R.id.inventory_num_tv, "field 'inventoryNumTv'");
        t.inventoryNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.inventory_num, "field 'inventoryNum'"), R.id.inventory_num, "field 'inventoryNum'");
        view14 = (View) finder.findRequiredView(source, R.id.area_rl, "field 'areaRl' and method 'onClick'");
        t.areaRl = (RelativeLayout) finder.castView(view14, R.id.area_rl, "field 'areaRl'");
        view14.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        t.areaTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.area_tv, "field 'areaTv'"), R.id.area_tv, "field 'areaTv'");
        t.photoMdfRoot = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.photo_mdf_root, "field 'photoMdfRoot'"), R.id.photo_mdf_root, "field 'photoMdfRoot'");
        t.photoMdfHsv = (HorizontalScrollView) finder.castView((View) finder.findRequiredView(source, R.id.photo_mdf_hsv, "field 'photoMdfHsv'"), R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
        t.photoMdfLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.photo_mdf_ll, "field 'photoMdfLl'"), R.id.photo_mdf_ll, "field 'photoMdfLl'");
        // close_ib has no field, only a click listener, so its description names the method alone
        // and unbind has nothing to clear for it.
        view23 = (View) finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view23.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * unbind only clears the stored references so the activity no longer points at the views; the
     * listeners set in bind stay attached to the views and are not removed here.
     */
    public void unbind(T target) {
        T t = target;
        t.currentStockTv = null;
        t.currentUnitTv = null;
        t.arrowDown = null;
        t.unitLl = null;
        t.unitContentLl = null;
        t.keyboardFl = null;
        t.rootRl = null;
        t.dv = null;
        t.nameTv = null;
        t.currentStockLl = null;
        t.priceTv = null;
        t.currentPriceTv = null;
        t.currentPriceLl = null;
        t.dv2 = null;
        t.totalPriceTv = null;
        t.totalCurrentPriceTv = null;
        t.totalPriceLl = null;
        t.dv3 = null;
        t.remarkRl = null;
        t.remarkTv = null;
        t.remarkTitleTv = null;
        t.titleTv = null;
        t.snRl = null;
        t.barcodeTv = null;
        t.snTv = null;
        t.addIv = null;
        t.subIv = null;
        t.giftLl = null;
        t.giftDv = null;
        t.giftSubIv = null;
        t.giftQtyTv = null;
        t.giftAddIv = null;
        t.batchNoRl = null;
        t.batchNoTv = null;
        t.stockPositioRl = null;
        t.stockPositionTv = null;
        t.salesPriceTv = null;
        t.salesPrice = null;
        t.inventoryNumTv = null;
        t.inventoryNum = null;
        t.areaRl = null;
        t.areaTv = null;
        t.photoMdfRoot = null;
        t.photoMdfHsv = null;
        // The fields are cleared in the same order bind assigned them, which makes a missed field
        // easy to spot when a binding is added.
        t.photoMdfLl = null;
    }
}
