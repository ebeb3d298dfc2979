/*
 * Binds the views of the check-zero list screen onto the activity's fields, looking each one up by
 * id in the given source. Two of them, the revoke text and the confirm button, also forward their
 * clicks to the activity's onClick. Calling unbind clears every bound field again, so the target
 * no longer holds the views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class CheckZeroProductListActivity$$ViewBinder<T extends CheckZeroProductListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so a renamed
    // id shows up at bind time rather than later as a null field.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.revoke_tv, "field 'revokeTv' and method 'onClick'");
    target.revokeTv = finder.castView(view, R.id.revoke_tv, "field 'revokeTv'");
    // The debouncing listener drops rapid repeat taps, so one tap on revoke opens a single confirm
    // dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.product_ls, "field 'productLs'");
    target.productLs = finder.castView(view, R.id.product_ls, "field 'productLs'");
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = finder.castView(view, R.id.ok_btn, "field 'okBtn'");
    // Uses the same debounced forwarding, which keeps a double tap from starting the commit
    // confirmation twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bottom_ll, "field 'bottomLl'");
    target.bottomLl = finder.castView(view, R.id.bottom_ll, "field 'bottomLl'");
    view = finder.findRequiredView(source, R.id.check_zero_num, "field 'checkZeroNum'");
    target.checkZeroNum = finder.castView(view, R.id.check_zero_num, "field 'checkZeroNum'");
    view = finder.findRequiredView(source, R.id.main_ll, "field 'mainLL'");
    target.mainLL = finder.castView(view, R.id.main_ll, "field 'mainLL'");
  }

  @Override
  public void unbind(T target) {
    // Clears the same eight fields set in bind, so any field added there needs a matching line
    // here.
    target.leftIv = null;
    target.revokeTv = null;
    target.titleBar = null;
    target.productLs = null;
    target.okBtn = null;
    target.bottomLl = null;
    target.checkZeroNum = null;
    target.mainLL = null;
  }
}
