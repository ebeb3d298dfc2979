/*
 * Binds the popup activity's view fields to views looked up by id in the given source. It also
 * routes clicks on the close and choose views to the activity's single onClick, through debouncing
 * listeners. unbind clears the same fields. Every lookup is required, so a layout missing any of
 * these ids fails during bind rather than leaving a field null.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class HysComboSelectActivity$$ViewBinder<T extends HysComboSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'image'");
    target.image = finder.castView(view, R.id.img, "field 'image'");
    view = finder.findRequiredView(source, R.id.out_of_store_iv, "field 'outOfStoreIv'");
    target.outOfStoreIv = finder.castView(view, R.id.out_of_store_iv, "field 'outOfStoreIv'");
    // The description names both the field and the click method, because this one view serves
    // both.
    view = finder.findRequiredView(source, R.id.close_tv, "field 'closeTv' and method 'onClick'");
    target.closeTv = finder.castView(view, R.id.close_tv, "field 'closeTv'");
    // Both click listeners call the same onClick, which tells close and choose apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'");
    target.currentPriceTv = finder.castView(view, R.id.current_price_tv, "field 'currentPriceTv'");
    view = finder.findRequiredView(source, R.id.old_price_tv, "field 'oldPriceTv'");
    target.oldPriceTv = finder.castView(view, R.id.old_price_tv, "field 'oldPriceTv'");
    view = finder.findRequiredView(source, R.id.tag_rcv, "field 'tagRcv'");
    target.tagRcv = finder.castView(view, R.id.tag_rcv, "field 'tagRcv'");
    view = finder.findRequiredView(source, R.id.choose_tv, "field 'chooseTv' and method 'onClick'");
    target.chooseTv = finder.castView(view, R.id.choose_tv, "field 'chooseTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sum, "field 'expandableTextView'");
    target.expandableTextView = finder.castView(view, R.id.tv_sum, "field 'expandableTextView'");
    view = finder.findRequiredView(source, R.id.expandable_text, "field 'expandableText'");
    target.expandableText = finder.castView(view, R.id.expandable_text, "field 'expandableText'");
    view = finder.findRequiredView(source, R.id.cb_showall, "field 'cbShowall'");
    target.cbShowall = finder.castView(view, R.id.cb_showall, "field 'cbShowall'");
    view = finder.findRequiredView(source, R.id.hys_pop_sv, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.hys_pop_sv, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
  }

  /**
   * Clears every bound field; click listeners already attached to the views are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.image = null;
    target.outOfStoreIv = null;
    target.closeTv = null;
    target.currentPriceTv = null;
    target.oldPriceTv = null;
    target.tagRcv = null;
    target.chooseTv = null;
    target.expandableTextView = null;
    target.expandableText = null;
    target.cbShowall = null;
    target.scrollView = null;
    target.llContent = null;
  }
}
