/*
 * Binds CustomerSearchActivity's views and click handlers. Each field is found by id as a required
 * view, cast to its field type and stored on the target. The clear icon and the system-keyboard
 * row also get debounced click listeners that forward to the activity's onClick. unbind nulls the
 * same five fields, so the activity no longer holds the views.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class CustomerSearchActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.customer.CustomerSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so all five ids must stay in the layout.
    view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
    target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
    view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onClick'");
    target.clearIv = finder.castView(view, R.id.clear_iv, "field 'clearIv'");
    // Both listeners call one onClick, which tells them apart by view id, so changing either id
    // also means updating that switch.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.customer_ls, "field 'customerLs'");
    target.customerLs = finder.castView(view, R.id.customer_ls, "field 'customerLs'");
    view = finder.findRequiredView(source, R.id.system_keyboard_ll, "field 'systemKeyboardLl' and method 'onClick'");
    target.systemKeyboardLl = finder.castView(view, R.id.system_keyboard_ll, "field 'systemKeyboardLl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
    target.keyboardFl = finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields set in bind. The click listeners stay attached to the views
    // themselves.
    target.keywordEt = null;
    target.clearIv = null;
    target.customerLs = null;
    target.systemKeyboardLl = null;
    target.keyboardFl = null;
  }
}
