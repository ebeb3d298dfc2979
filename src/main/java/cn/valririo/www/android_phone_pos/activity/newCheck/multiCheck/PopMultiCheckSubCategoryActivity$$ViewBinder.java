/*
 * Attaches the activity's views to its fields by resource id and wires the close button to the
 * activity's onClick. Each findRequiredView call fails if the layout lacks that id; the
 * description string names the field in that failure. dv stays a plain View, while the other
 * fields are cast to their declared widget types. unbind clears the five view fields so the
 * activity no longer holds them.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopMultiCheckSubCategoryActivity$$ViewBinder<T extends PopMultiCheckSubCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    target.keywordEt = finder.castView((View) finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'"), R.id.keyword_et, "field 'keywordEt'");
    target.searchLl = finder.castView((View) finder.findRequiredView(source, R.id.search_ll, "field 'searchLl'"), R.id.search_ll, "field 'searchLl'");
    target.dv = finder.findRequiredView(source, R.id.dv, "field 'dv'");
    target.itemLs = finder.castView((View) finder.findRequiredView(source, R.id.item_ls, "field 'itemLs'"), R.id.item_ls, "field 'itemLs'");
    View view;
    // The close button is wired to a listener only and not kept in a field, so unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    // The debouncing listener drops rapid repeat taps, so one burst of taps calls onClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields set in bind are nulled; the click listener stays on the close button itself.
    target.titleTv = null;
    target.keywordEt = null;
    target.searchLl = null;
    target.dv = null;
    target.itemLs = null;
  }
}
