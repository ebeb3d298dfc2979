/*
 * Connects ProductAddActivity's view fields to the views in its layout and sends their clicks to
 * the activity. bind looks up each id with findRequiredView, which fails if the view is absent. It
 * then casts the view to the field's declared type and assigns it to the target. Seven of the
 * views get a listener that forwards to the activity's single onClick, which switches on the view
 * id. unbind clears the same 29 fields, so bind must run before the activity touches any of them,
 * and no field may be used after unbind.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.refactor.library.SmoothCheckBox;

import com.andreabaccega.widget.FormEditText;

import me.grantland.widget.AutofitTextView;

/**
 * Type parameter T lets the same binder serve ProductAddActivity and any subclass, since every
 * assignment goes through the target's package-visible fields.
 */
public class ProductAddActivity$$ViewBinder<T extends ProductAddActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Order matters only through the shared local view: each click listener is attached to the view
   * found just before it, before view is reassigned. The quoted strings name the field or method
   * so a missing id or wrong type produces a readable error. Every id listed, including
   * fl_photo_add and tv_photo_add, must exist in the inflated layout, even though the activity
   * also inflates its own tiles with those ids.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
    target.rightTv = finder.castView(view, R.id.right_tv, "field 'rightTv'");
    view = finder.findRequiredView(source, R.id.barcode_et, "field 'barcodeEt'");
    target.barcodeEt = finder.castView(view, R.id.barcode_et, "field 'barcodeEt'");
    view = finder.findRequiredView(source, R.id.create_btn, "field 'createBtn' and method 'onClick'");
    target.createBtn = finder.castView(view, R.id.create_btn, "field 'createBtn'");
    // DebouncingOnClickListener ignores a repeat click until the main thread has handled the
    // first, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.scan_dv, "field 'scanDv'");
    // scanDv is declared as a plain View, so it is assigned without castView; the same holds for
    // createDv, viewWholesalePrice and viewUnit.
    target.scanDv = view;
    view = finder.findRequiredView(source, R.id.scan_iv, "field 'scanIv' and method 'onClick'");
    target.scanIv = finder.castView(view, R.id.scan_iv, "field 'scanIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.name_et, "field 'nameEt'");
    target.nameEt = finder.castView(view, R.id.name_et, "field 'nameEt'");
    view = finder.findRequiredView(source, R.id.sell_price_et, "field 'sellPriceEt'");
    target.sellPriceEt = finder.castView(view, R.id.sell_price_et, "field 'sellPriceEt'");
    view = finder.findRequiredView(source, R.id.ctg_tv, "field 'ctgTv'");
    target.ctgTv = finder.castView(view, R.id.ctg_tv, "field 'ctgTv'");
    view = finder.findRequiredView(source, R.id.ctg_ll, "field 'ctgLl' and method 'onClick'");
    target.ctgLl = finder.castView(view, R.id.ctg_ll, "field 'ctgLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.buy_price_et, "field 'buyPriceEt'");
    target.buyPriceEt = finder.castView(view, R.id.buy_price_et, "field 'buyPriceEt'");
    view = finder.findRequiredView(source, R.id.stock_et, "field 'stockEt'");
    target.stockEt = finder.castView(view, R.id.stock_et, "field 'stockEt'");
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
    // ok_btn triggers validation and submission in the activity, so the debounce here is what
    // keeps one double tap from sending two submit requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.picture_mdf_ll, "field 'pictureMdfLl'");
    target.pictureMdfLl = finder.castView(view, R.id.picture_mdf_ll, "field 'pictureMdfLl'");
    view = finder.findRequiredView(source, R.id.create_dv, "field 'createDv'");
    target.createDv = view;
    view = finder.findRequiredView(source, R.id.tv_photo_add, "field 'tvPhotoAdd'");
    target.tvPhotoAdd = finder.castView(view, R.id.tv_photo_add, "field 'tvPhotoAdd'");
    view = finder.findRequiredView(source, R.id.fl_photo_add, "field 'flPhotoAdd' and method 'onClick'");
    target.flPhotoAdd = finder.castView(view, R.id.fl_photo_add, "field 'flPhotoAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.content_sc, "field 'contentSc'");
    target.contentSc = finder.castView(view, R.id.content_sc, "field 'contentSc'");
    view = finder.findRequiredView(source, R.id.print_scb, "field 'printScb'");
    target.printScb = finder.castView(view, R.id.print_scb, "field 'printScb'");
    view = finder.findRequiredView(source, R.id.print_tv, "field 'printTv' and method 'onClick'");
    target.printTv = finder.castView(view, R.id.print_tv, "field 'printTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_ll, "field 'bottomLl'");
    target.bottomLl = finder.castView(view, R.id.bottom_ll, "field 'bottomLl'");
    view = finder.findRequiredView(source, R.id.wholesale_price_et, "field 'wholesalePriceEt'");
    target.wholesalePriceEt = finder.castView(view, R.id.wholesale_price_et, "field 'wholesalePriceEt'");
    view = finder.findRequiredView(source, R.id.wholesale_price_ll, "field 'wholesalePriceLl'");
    target.wholesalePriceLl = finder.castView(view, R.id.wholesale_price_ll, "field 'wholesalePriceLl'");
    view = finder.findRequiredView(source, R.id.view_wholesale_price, "field 'viewWholesalePrice'");
    target.viewWholesalePrice = view;
    view = finder.findRequiredView(source, R.id.unit_tv, "field 'unitTv'");
    target.unitTv = finder.castView(view, R.id.unit_tv, "field 'unitTv'");
    // unit_ll is always bound and clickable here; the activity only makes it visible in wholesale
    // mode.
    view = finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
    target.unitLl = finder.castView(view, R.id.unit_ll, "field 'unitLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.view_unit, "field 'viewUnit'");
    target.viewUnit = view;
    view = finder.findRequiredView(source, R.id.goods_number_et, "field 'goods_number_et'");
    target.goods_number_et = finder.castView(view, R.id.goods_number_et, "field 'goods_number_et'");
  }

  /**
   * Nulls every field that bind set, releasing the view references so the destroyed layout is not
   * kept alive through the activity; the click listeners stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.barcodeEt = null;
    target.createBtn = null;
    target.scanDv = null;
    target.scanIv = null;
    target.nameEt = null;
    target.sellPriceEt = null;
    target.ctgTv = null;
    target.ctgLl = null;
    target.buyPriceEt = null;
    target.stockEt = null;
    target.okBtn = null;
    target.pictureMdfLl = null;
    target.createDv = null;
    target.tvPhotoAdd = null;
    target.flPhotoAdd = null;
    target.contentSc = null;
    target.printScb = null;
    target.printTv = null;
    target.bottomLl = null;
    target.wholesalePriceEt = null;
    target.wholesalePriceLl = null;
    target.viewWholesalePrice = null;
    target.unitTv = null;
    target.unitLl = null;
    target.viewUnit = null;
    target.goods_number_et = null;
  }
}
