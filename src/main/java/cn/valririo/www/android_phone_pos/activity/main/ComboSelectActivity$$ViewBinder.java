/*
 * Wires the views of the combo selection screen into the fields of a ComboSelectActivity and sends
 * clicks on six of them to the activity's single onClick method. bind looks up each view by id in
 * the given source, casts it to the field's declared type and stores it. For the guider, remark,
 * choose, subtract, quantity and add views it also installs a debouncing listener that forwards to
 * target.onClick. unbind sets the same twenty fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.StaticExpandableListView;

import me.grantland.widget.AutofitTextView;

/**
 * Generic over T so the same binder serves ComboSelectActivity and any subclass;
 * ButterKnife.bind(this) in the activity's onCreate reaches it after the layout has been set.
 */
public class ComboSelectActivity$$ViewBinder<T extends ComboSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // source, so every id bound here has to exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    // castView casts the found view to the field's declared type; a layout view of a different
    // class fails here with the same field description in the message.
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.current_symbol_tv, "field 'currentSymbolTv'");
    target.currentSymbolTv = finder.castView(view, R.id.current_symbol_tv, "field 'currentSymbolTv'");
    view = finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'");
    target.currentPriceTv = finder.castView(view, R.id.current_price_tv, "field 'currentPriceTv'");
    view = finder.findRequiredView(source, R.id.original_symbol_tv, "field 'originalSymbolTv'");
    target.originalSymbolTv = finder.castView(view, R.id.original_symbol_tv, "field 'originalSymbolTv'");
    view = finder.findRequiredView(source, R.id.original_price_tv, "field 'originalPriceTv'");
    target.originalPriceTv = finder.castView(view, R.id.original_price_tv, "field 'originalPriceTv'");
    view = finder.findRequiredView(source, R.id.original_rl, "field 'originalRl'");
    target.originalRl = finder.castView(view, R.id.original_rl, "field 'originalRl'");
    view = finder.findRequiredView(source, R.id.current_ll, "field 'currentLl'");
    target.currentLl = finder.castView(view, R.id.current_ll, "field 'currentLl'");
    view = finder.findRequiredView(source, R.id.regular_nls, "field 'regularNls'");
    target.regularNls = finder.castView(view, R.id.regular_nls, "field 'regularNls'");
    view = finder.findRequiredView(source, R.id.option_product_elv, "field 'optionProductElv'");
    target.optionProductElv = finder.castView(view, R.id.option_product_elv, "field 'optionProductElv'");
    // The description names both the field and onClick so that a missing view reports both
    // bindings at once.
    view = finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv' and method 'onClick'");
    target.guiderTv = finder.castView(view, R.id.guider_tv, "field 'guiderTv'");
    // A DebouncingOnClickListener ignores further clicks on any debounced view until the main
    // thread has run its posted reset, so a fast double tap does not run onClick twice, for
    // example adding two units at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onClick, which tells the views apart by their id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv' and method 'onClick'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.choose_btn, "field 'chooseBtn' and method 'onClick'");
    target.chooseBtn = finder.castView(view, R.id.choose_btn, "field 'chooseBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.guider_flag_iv, "field 'guiderFlagIv'");
    target.guiderFlagIv = finder.castView(view, R.id.guider_flag_iv, "field 'guiderFlagIv'");
    view = finder.findRequiredView(source, R.id.remark_flag_iv, "field 'remarkFlagIv'");
    target.remarkFlagIv = finder.castView(view, R.id.remark_flag_iv, "field 'remarkFlagIv'");
    view = finder.findRequiredView(source, R.id.subtract_iv, "field 'subtractIv' and method 'onClick'");
    target.subtractIv = finder.castView(view, R.id.subtract_iv, "field 'subtractIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The quantity field also gets a click listener, so tapping it goes through onClick, which
    // switches it to numeric input and opens the keyboard.
    view = finder.findRequiredView(source, R.id.qty_et, "field 'qtyEt' and method 'onClick'");
    target.qtyEt = finder.castView(view, R.id.qty_et, "field 'qtyEt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
    target.addIv = finder.castView(view, R.id.add_iv, "field 'addIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners set in bind stay on the views.
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.nameTv = null;
    target.currentSymbolTv = null;
    target.currentPriceTv = null;
    target.originalSymbolTv = null;
    target.originalPriceTv = null;
    target.originalRl = null;
    target.currentLl = null;
    target.regularNls = null;
    target.optionProductElv = null;
    target.guiderTv = null;
    target.remarkTv = null;
    target.chooseBtn = null;
    target.guiderFlagIv = null;
    target.remarkFlagIv = null;
    target.subtractIv = null;
    target.qtyEt = null;
    target.addIv = null;
  }
}
