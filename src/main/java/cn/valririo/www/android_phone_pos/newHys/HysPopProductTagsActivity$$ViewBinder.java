/*
 * Connects HysPopProductTagsActivity's view fields to the inflated layout, and later detaches
 * them. bind looks up each required view by id, casts it to the field's type and stores it on the
 * target. It also wires the close and choose views to the target's one onClick handler. unbind
 * nulls every field that bind set. bind therefore must run after the layout is set, and the
 * target's view fields cannot be used after unbind.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.RoundAngleImageView2;

import com.ms.square.android.expandabletextview.ExpandableTextView;

/**
 * The type parameter lets the same binder serve any subclass of the activity that inherits these
 * fields.
 */
public class HysPopProductTagsActivity$$ViewBinder<T extends HysPopProductTagsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is not in source,
    // so a layout that lacks any of these views stops binding at that view.
    view = finder.findRequiredView(source, R.id.img, "field 'image'");
    target.image = finder.castView(view, R.id.img, "field 'image'");
    view = finder.findRequiredView(source, R.id.out_of_store_iv, "field 'outOfStoreIv'");
    target.outOfStoreIv = finder.castView(view, R.id.out_of_store_iv, "field 'outOfStoreIv'");
    view = finder.findRequiredView(source, R.id.close_tv, "field 'closeTv' and method 'onClick'");
    target.closeTv = finder.castView(view, R.id.close_tv, "field 'closeTv'");
    // Both clickable views share target.onClick, which tells them apart by view id. The debouncing
    // wrapper drops a repeat click that arrives before the previous one has been handled.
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
    view = finder.findRequiredView(source, R.id.hys_pop_sv, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.hys_pop_sv, "field 'scrollView'");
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
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay attached to the views
    // themselves.
    target.image = null;
    target.outOfStoreIv = null;
    target.closeTv = null;
    target.currentPriceTv = null;
    target.oldPriceTv = null;
    target.tagRcv = null;
    target.scrollView = null;
    target.chooseTv = null;
    target.expandableTextView = null;
    target.expandableText = null;
    target.cbShowall = null;
  }
}
