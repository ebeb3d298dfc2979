/*
 * Connects the views of the product dialog layout to the matching fields of
 * PopProductCheckWithStockActivity and sends clicks on the editable rows and buttons to that
 * activity's single onClick method. bind looks up each id in source with findRequiredView and
 * casts it to the field's declared type with castView. For clickable ids it also attaches a
 * DebouncingOnClickListener that forwards to target.onClick. unbind sets the same fields back to
 * null afterwards. The activity calls ButterKnife.bind right after setContentView, so every
 * required id must already be in the inflated layout when bind runs.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * T may be the activity or a subclass of it, so the bound fields must be reachable from this
 * package; that is why the activity declares them without an access modifier.
 */
public class PopProductCheckWithStockActivity$$ViewBinder<T extends PopProductCheckWithStockActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup: each view is found first, then cast into
    // its field, and for some ids it also gets a click listener.
    View view;
    // The quoted text is only a description. ButterKnife puts it in the exception it throws when
    // the id is not in the layout, naming the field that could not be filled.
    view = finder.findRequiredView(source, R.id.current_stock_tv, "field 'currentStockTv'");
    // castView checks the view against the field's type, so a layout view of a different class
    // fails here rather than later in the activity.
    target.currentStockTv = finder.castView(view, R.id.current_stock_tv, "field 'currentStockTv'");
    view = finder.findRequiredView(source, R.id.current_unit_tv, "field 'currentUnitTv'");
    target.currentUnitTv = finder.castView(view, R.id.current_unit_tv, "field 'currentUnitTv'");
    view = finder.findRequiredView(source, R.id.arrow_down, "field 'arrowDown'");
    target.arrowDown = finder.castView(view, R.id.arrow_down, "field 'arrowDown'");
    // This description names both the field and onClick because the same view is stored and is
    // also used as a click source.
    view = finder.findRequiredView(source, R.id.unit_ll, "field 'unitLl' and method 'onClick'");
    target.unitLl = finder.castView(view, R.id.unit_ll, "field 'unitLl'");
    // DebouncingOnClickListener ignores a click that arrives before the previous debounced click
    // has finished posting, so a fast double tap on a row reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same target.onClick, which switches on view.getId() to decide
        // what the click does.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.unit_content_ll, "field 'unitContentLl'");
    target.unitContentLl = finder.castView(view, R.id.unit_content_ll, "field 'unitContentLl'");
    // keyboardFl is the container into which the activity later places its number keyboard
    // fragment.
    view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
    target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
    view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
    target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
    view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
    // dv is declared as a plain View, so the found view is assigned without a cast; dv2, dv3 and
    // giftDv below are handled the same way.
    target.dv = view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.current_stock_ll, "field 'currentStockLl' and method 'onClick'");
    target.currentStockLl = finder.castView(view, R.id.current_stock_ll, "field 'currentStockLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
    target.priceTv = finder.castView(view, R.id.price_tv, "field 'priceTv'");
    view = finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'");
    target.currentPriceTv = finder.castView(view, R.id.current_price_tv, "field 'currentPriceTv'");
    view = finder.findRequiredView(source, R.id.current_price_ll, "field 'currentPriceLl' and method 'onClick'");
    target.currentPriceLl = finder.castView(view, R.id.current_price_ll, "field 'currentPriceLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.dv2, "field 'dv2'");
    target.dv2 = view;
    view = finder.findRequiredView(source, R.id.total_price_tv, "field 'totalPriceTv'");
    target.totalPriceTv = finder.castView(view, R.id.total_price_tv, "field 'totalPriceTv'");
    view = finder.findRequiredView(source, R.id.total_current_price_tv, "field 'totalCurrentPriceTv'");
    target.totalCurrentPriceTv = finder.castView(view, R.id.total_current_price_tv, "field 'totalCurrentPriceTv'");
    view = finder.findRequiredView(source, R.id.total_price_ll, "field 'totalPriceLl' and method 'onClick'");
    target.totalPriceLl = finder.castView(view, R.id.total_price_ll, "field 'totalPriceLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.dv3, "field 'dv3'");
    target.dv3 = view;
    view = finder.findRequiredView(source, R.id.remark_rl, "field 'remarkRl' and method 'onClick'");
    target.remarkRl = finder.castView(view, R.id.remark_rl, "field 'remarkRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view = finder.findRequiredView(source, R.id.remark_title_tv, "field 'remarkTitleTv'");
    target.remarkTitleTv = finder.castView(view, R.id.remark_title_tv, "field 'remarkTitleTv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.sn_rl, "field 'snRl' and method 'onClick'");
    target.snRl = finder.castView(view, R.id.sn_rl, "field 'snRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
    target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
    view = finder.findRequiredView(source, R.id.sn_tv, "field 'snTv'");
    target.snTv = finder.castView(view, R.id.sn_tv, "field 'snTv'");
    view = finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
    target.addIv = finder.castView(view, R.id.add_iv, "field 'addIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sub_iv, "field 'subIv' and method 'onClick'");
    target.subIv = finder.castView(view, R.id.sub_iv, "field 'subIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.gift_ll, "field 'giftLl'");
    target.giftLl = finder.castView(view, R.id.gift_ll, "field 'giftLl'");
    view = finder.findRequiredView(source, R.id.gift_dv, "field 'giftDv'");
    target.giftDv = view;
    view = finder.findRequiredView(source, R.id.gift_sub_iv, "field 'giftSubIv' and method 'onClick'");
    target.giftSubIv = finder.castView(view, R.id.gift_sub_iv, "field 'giftSubIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // gift_qty_tv is a text view that is also clickable: tapping it moves the keyboard's input to
    // the gift quantity.
    view = finder.findRequiredView(source, R.id.gift_qty_tv, "field 'giftQtyTv' and method 'onClick'");
    target.giftQtyTv = finder.castView(view, R.id.gift_qty_tv, "field 'giftQtyTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.gift_add_iv, "field 'giftAddIv' and method 'onClick'");
    target.giftAddIv = finder.castView(view, R.id.gift_add_iv, "field 'giftAddIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.batch_no_rl, "field 'batchNoRl' and method 'onClick'");
    target.batchNoRl = finder.castView(view, R.id.batch_no_rl, "field 'batchNoRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.batch_no_tv, "field 'batchNoTv'");
    target.batchNoTv = finder.castView(view, R.id.batch_no_tv, "field 'batchNoTv'");
    // img is cast to the NetworkImageView field that the activity fills with the product's cover
    // image.
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.stock_tv, "field 'stockTv'");
    target.stockTv = finder.castView(view, R.id.stock_tv, "field 'stockTv'");
    view = finder.findRequiredView(source, R.id.stock_tag_tv, "field 'stockTagTv'");
    target.stockTagTv = finder.castView(view, R.id.stock_tag_tv, "field 'stockTagTv'");
    view = finder.findRequiredView(source, R.id.area_rl, "field 'areaRl' and method 'onClick'");
    target.areaRl = finder.castView(view, R.id.area_rl, "field 'areaRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.area_tv, "field 'areaTv'");
    target.areaTv = finder.castView(view, R.id.area_tv, "field 'areaTv'");
    // These three views hold the photo strip that the activity shows or hides and fills with photo
    // thumbnails.
    view = finder.findRequiredView(source, R.id.photo_mdf_root, "field 'photoMdfRoot'");
    target.photoMdfRoot = finder.castView(view, R.id.photo_mdf_root, "field 'photoMdfRoot'");
    view = finder.findRequiredView(source, R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
    target.photoMdfHsv = finder.castView(view, R.id.photo_mdf_hsv, "field 'photoMdfHsv'");
    view = finder.findRequiredView(source, R.id.photo_mdf_ll, "field 'photoMdfLl'");
    target.photoMdfLl = finder.castView(view, R.id.photo_mdf_ll, "field 'photoMdfLl'");
    // close_ib has no field, only a listener, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears every field that bind assigned, in the same order. The click listeners stay attached to
   * the views themselves.
   */
  @Override
  public void unbind(T target) {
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
    target.img = null;
    target.stockTv = null;
    target.stockTagTv = null;
    target.areaRl = null;
    target.areaTv = null;
    target.photoMdfRoot = null;
    target.photoMdfHsv = null;
    target.photoMdfLl = null;
  }
}
