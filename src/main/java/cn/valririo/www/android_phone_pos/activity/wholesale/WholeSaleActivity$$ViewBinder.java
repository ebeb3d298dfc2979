/*
 * Connects WholeSaleActivity's view fields to the views in its layout and wires up its click
 * handling. bind looks up each view by id, casts it to the field's type and stores it on the
 * target. Six views (scan, clear, clear cart, checkout, remark and internal remark) send their
 * clicks through a DebouncingOnClickListener to the one onViewClicked method, which then branches
 * on the view id. unbind nulls the same nineteen fields that bind fills, so it only makes sense
 * after bind has run.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class WholeSaleActivity$$ViewBinder<T extends WholeSaleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, which fails with the given description when the id is
   * absent from the view tree searched from source. A layout that drops any of these ids therefore
   * fails at bind time instead of leaving a null field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener is attached to the view just found,
    // before the variable moves on to the next id.
    View view;
    view = finder.findRequiredView(source, R.id.scan_iv, "field 'scanIv' and method 'onViewClicked'");
    target.scanIv = finder.castView(view, R.id.scan_iv, "field 'scanIv'");
    // DebouncingOnClickListener drops a click that follows closely after an earlier one before
    // onViewClicked sees it. onViewClicked also runs its own fast-click check on top of this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onViewClicked'");
    target.clearIv = finder.castView(view, R.id.clear_iv, "field 'clearIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clear_shoppingcar_iv, "field 'clearShoppingcarIv' and method 'onViewClicked'");
    target.clearShoppingcarIv = finder.castView(view, R.id.clear_shoppingcar_iv, "field 'clearShoppingcarIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here, views bound without a listener are only stored. The activity attaches item-click
    // listeners to dataLs, searchLs and ctgLs itself in onCreate.
    view = finder.findRequiredView(source, R.id.data_ls, "field 'dataLs'");
    target.dataLs = finder.castView(view, R.id.data_ls, "field 'dataLs'");
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = finder.castView(view, R.id.amount_tv, "field 'amountTv'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.checkout_btn, "field 'checkoutBtn' and method 'onViewClicked'");
    target.checkoutBtn = finder.castView(view, R.id.checkout_btn, "field 'checkoutBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search_ls, "field 'searchLs'");
    target.searchLs = finder.castView(view, R.id.search_ls, "field 'searchLs'");
    view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
    target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv' and method 'onViewClicked'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.remark_flag_iv, "field 'remarkFlagIv'");
    target.remarkFlagIv = finder.castView(view, R.id.remark_flag_iv, "field 'remarkFlagIv'");
    view = finder.findRequiredView(source, R.id.ctg_ls, "field 'ctgLs'");
    target.ctgLs = finder.castView(view, R.id.ctg_ls, "field 'ctgLs'");
    view = finder.findRequiredView(source, R.id.ctg_ll, "field 'ctgLl'");
    target.ctgLl = finder.castView(view, R.id.ctg_ll, "field 'ctgLl'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.search_ll, "field 'searchLl'");
    target.searchLl = finder.castView(view, R.id.search_ll, "field 'searchLl'");
    view = finder.findRequiredView(source, R.id.internal_remark_tv, "field 'internalRemarkTv' and method 'onViewClicked'");
    target.internalRemarkTv = finder.castView(view, R.id.internal_remark_tv, "field 'internalRemarkTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.internal_remark_flag_iv, "field 'internalRemarkFlagIv'");
    target.internalRemarkFlagIv = finder.castView(view, R.id.internal_remark_flag_iv, "field 'internalRemarkFlagIv'");
    view = finder.findRequiredView(source, R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
    target.productLsHeaderTv = finder.castView(view, R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
    view = finder.findRequiredView(source, R.id.product_ll, "field 'product_ll'");
    target.product_ll = finder.castView(view, R.id.product_ll, "field 'product_ll'");
  }

  /**
   * Clears the fields bind filled, in the same order. Any later use of these fields sees null.
   */
  @Override
  public void unbind(T target) {
    target.scanIv = null;
    target.clearIv = null;
    target.clearShoppingcarIv = null;
    target.dataLs = null;
    target.amountTv = null;
    target.qtyTv = null;
    target.checkoutBtn = null;
    target.searchLs = null;
    target.keywordEt = null;
    target.remarkTv = null;
    target.remarkFlagIv = null;
    target.ctgLs = null;
    target.ctgLl = null;
    target.titleTv = null;
    target.searchLl = null;
    target.internalRemarkTv = null;
    target.internalRemarkFlagIv = null;
    target.productLsHeaderTv = null;
    target.product_ll = null;
  }
}
