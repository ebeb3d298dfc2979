/*
 * Connects the six view fields of ProductStockInDifferentAreaActivity to its layout, and gives the
 * close button a debounced listener that calls onViewClicked. Each findRequiredView call fails
 * with its description string if the id is absent. Any layout used with this activity must
 * therefore contain all six ids, including null_ll, the empty-state view. The views are cast to
 * the field types and stored on the target in the order shown. unbind clears the same fields.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class ProductStockInDifferentAreaActivity$$ViewBinder<T extends ProductStockInDifferentAreaActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onViewClicked'");
    target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.store_ls, "field 'storeLs'");
    target.storeLs = finder.castView(view, R.id.store_ls, "field 'storeLs'");
    view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
    target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
    view = finder.findRequiredView(source, R.id.search_ll, "field 'searchLl'");
    target.searchLl = finder.castView(view, R.id.search_ll, "field 'searchLl'");
    // null_ll is bound like the others, so success can switch between the list and the empty
    // state.
    view = finder.findRequiredView(source, R.id.null_ll, "field 'null_ll'");
    target.null_ll = finder.castView(view, R.id.null_ll, "field 'null_ll'");
  }

  @Override
  public void unbind(T target) {
    // All six references are dropped, null_ll included, so the target no longer holds the views
    // after unbinding.
    target.titleTv = null;
    target.closeIb = null;
    target.storeLs = null;
    target.keywordEt = null;
    target.searchLl = null;
    target.null_ll = null;
  }
}
