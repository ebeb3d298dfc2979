/*
 * Binds the search activity's views. bind looks up each required view by id in the source, casts
 * it and stores it in the matching field of the target, and unbind sets the same twelve fields
 * back to null. The quoted descriptions name the field in the error raised when a view is missing
 * or has the wrong type. Four of the views get click listeners that forward to the target's
 * onClick.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class ProductSearchActivity$$ViewBinder<T extends ProductSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is a lookup followed by an assignment. A view missing from the layout makes
    // binding fail at that lookup, before any later field is set.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
    target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
    view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onClick'");
    target.clearIv = finder.castView(view, R.id.clear_iv, "field 'clearIv'");
    // DebouncingOnClickListener drops clicks that arrive right after another, so a quick double
    // tap runs onClick once. All four listeners pass the clicked view, and onClick tells them
    // apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.main_car_iv, "field 'mainCarIv'");
    target.mainCarIv = finder.castView(view, R.id.main_car_iv, "field 'mainCarIv'");
    view = finder.findRequiredView(source, R.id.amount_symbol_tv, "field 'amountSymbolTv'");
    target.amountSymbolTv = finder.castView(view, R.id.amount_symbol_tv, "field 'amountSymbolTv'");
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = finder.castView(view, R.id.amount_tv, "field 'amountTv'");
    view = finder.findRequiredView(source, R.id.shopping_card_ll, "field 'shoppingCardLl' and method 'onClick'");
    target.shoppingCardLl = finder.castView(view, R.id.shopping_card_ll, "field 'shoppingCardLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'onClick'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.system_keyboard_ll, "field 'systemKeyboardLl' and method 'onClick'");
    target.systemKeyboardLl = finder.castView(view, R.id.system_keyboard_ll, "field 'systemKeyboardLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'");
    target.cntTv = finder.castView(view, R.id.cnt_tv, "field 'cntTv'");
    view = finder.findRequiredView(source, R.id.cnt_dv, "field 'cntDv'");
    // cntDv is declared as a plain View, so it is stored without a cast.
    target.cntDv = view;
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field drops the references to the views, so the activity no longer
    // holds its old layout after unbinding.
    target.titleBar = null;
    target.keywordEt = null;
    target.clearIv = null;
    target.listView = null;
    target.mainCarIv = null;
    target.amountSymbolTv = null;
    target.amountTv = null;
    target.shoppingCardLl = null;
    target.rightIv = null;
    target.systemKeyboardLl = null;
    target.cntTv = null;
    target.cntDv = null;
  }
}
