/*
 * Connects the discount dialog's layout to the activity's view fields. bind looks up each view by
 * id in the source, casts it to the field's type and assigns it to the target. The cancel button
 * and the two selectable rows also get click listeners that forward to the activity's onClick.
 * unbind clears the same twelve fields. The activity calls ButterKnife.bind(this) right after
 * setContentView, so all ids must already be present in the inflated layout.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopProductDiscountActivity$$ViewBinder<T extends PopProductDiscountActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description text when the id is absent, and castView fails
    // with it when the view has the wrong type. The layout must therefore keep every bound id with
    // a matching view class.
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    // Each of the three clickable views forwards to the activity's single onClick, which switches
    // on the view id. The debouncing wrapper drops a repeat tap that arrives before the first one
    // is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views are bound straight to their fields without a listener, so the shared view
    // variable is not needed for them.
    target.priceAfterDiscountTv = finder.castView(finder.findRequiredView(source, R.id.price_after_discount_tv, "field 'priceAfterDiscountTv'"), R.id.price_after_discount_tv, "field 'priceAfterDiscountTv'");
    view = finder.findRequiredView(source, R.id.price_after_discount_ll, "field 'priceAfterDiscountLl' and method 'onClick'");
    target.priceAfterDiscountLl = finder.castView(view, R.id.price_after_discount_ll, "field 'priceAfterDiscountLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.discountPercentTv = finder.castView(finder.findRequiredView(source, R.id.discount_percent_tv, "field 'discountPercentTv'"), R.id.discount_percent_tv, "field 'discountPercentTv'");
    view = finder.findRequiredView(source, R.id.discount_percent_ll, "field 'discountPercentLl' and method 'onClick'");
    target.discountPercentLl = finder.castView(view, R.id.discount_percent_ll, "field 'discountPercentLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.keyboardFl = finder.castView(finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
    target.rootRl = finder.castView(finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'"), R.id.root_rl, "field 'rootRl'");
    target.priceSymbolTv = finder.castView(finder.findRequiredView(source, R.id.price_symbol_tv, "field 'priceSymbolTv'"), R.id.price_symbol_tv, "field 'priceSymbolTv'");
    target.discountSymbolTv = finder.castView(finder.findRequiredView(source, R.id.discount_symbol_tv, "field 'discountSymbolTv'"), R.id.discount_symbol_tv, "field 'discountSymbolTv'");
    target.originalPriceTv = finder.castView(finder.findRequiredView(source, R.id.original_price_tv, "field 'originalPriceTv'"), R.id.original_price_tv, "field 'originalPriceTv'");
    target.priceLl = finder.castView(finder.findRequiredView(source, R.id.price_ll, "field 'priceLl'"), R.id.price_ll, "field 'priceLl'");
    target.discountLl = finder.castView(finder.findRequiredView(source, R.id.discount_ll, "field 'discountLl'"), R.id.discount_ll, "field 'discountLl'");
  }

  @Override
  public void unbind(T target) {
    target.cancelBtn = null;
    target.priceAfterDiscountTv = null;
    target.priceAfterDiscountLl = null;
    target.discountPercentTv = null;
    target.discountPercentLl = null;
    target.keyboardFl = null;
    target.rootRl = null;
    target.priceSymbolTv = null;
    target.discountSymbolTv = null;
    target.originalPriceTv = null;
    target.priceLl = null;
    target.discountLl = null;
  }
}
