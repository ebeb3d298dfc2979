/*
 * Binds the label-template screen's views to its fields and routes clicks on four views (quantity
 * row, template row, spacing row and print button) to the activity's single onClick handler. bind
 * looks up each view by id in the source, casts it to the field's type and stores it on the
 * target; unbind later clears the seven stored view fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class LabelPrintTemplateSelectActivity$$ViewBinder<T extends LabelPrintTemplateSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of these ids fails here, and the
    // description string names the field or method that needed it.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.<ImageView>castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.<AutofitTextView>castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.template_name_tv, "field 'templateNameTv'");
    target.templateNameTv = finder.<TextView>castView(view, R.id.template_name_tv, "field 'templateNameTv'");
    view = finder.findRequiredView(source, R.id.space_tv, "field 'spaceTv'");
    target.spaceTv = finder.<TextView>castView(view, R.id.space_tv, "field 'spaceTv'");
    // This view is both kept in qtyLl and made clickable, so one lookup serves both uses.
    view = finder.findRequiredView(source, R.id.qty_ll, "field 'qtyLl' and method 'onClick'");
    target.qtyLl = finder.<LinearLayout>castView(view, R.id.qty_ll, "field 'qtyLl'");
    // The debouncing listener lets only one click through in a short window, so a quick double tap
    // cannot open the keyboard or start printing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.<TextView>castView(view, R.id.qty_tv, "field 'qtyTv'");
    target.qtyDv = finder.<View>findRequiredView(source, R.id.qty_dv, "field 'qtyDv'");
    // The template row, spacing row and print button are only wired for clicks and are never
    // stored on the target.
    view = finder.findRequiredView(source, R.id.template_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.space_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.confirm_print_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only field references are cleared here; the click listeners set in bind stay on the views.
    target.leftIv = null;
    target.titleTv = null;
    target.templateNameTv = null;
    target.spaceTv = null;
    target.qtyLl = null;
    target.qtyTv = null;
    target.qtyDv = null;
  }
}
