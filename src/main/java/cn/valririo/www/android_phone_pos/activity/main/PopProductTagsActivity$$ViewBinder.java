/*
 * Connects the views of the product tag popup to the activity's fields and to its click handler.
 * bind looks up each required view by id in the given source, casts it to the field's type and
 * stores it on the target. Five of those views also get a debouncing listener that forwards every
 * click to the target's single onClick, which tells them apart by view id. unbind nulls each field
 * that bind set.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.android.volley.toolbox.NetworkImageView;

import me.grantland.widget.AutofitTextView;

public class PopProductTagsActivity$$ViewBinder<T extends PopProductTagsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView rejects an id that is missing from the source, and the quoted text names the
   * field in that error. castView then checks that the view fits the field's declared type. No
   * step depends on an earlier one, so the order here only follows the layout.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.img, "field 'image'");
    target.image = (NetworkImageView) finder.castView(view, R.id.img, "field 'image'");
    view = (View) finder.findRequiredView(source, R.id.out_of_store_iv, "field 'outOfStoreIv'");
    target.outOfStoreIv = (ImageView) finder.castView(view, R.id.out_of_store_iv, "field 'outOfStoreIv'");
    view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = (AutofitTextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = (View) finder.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onClick'");
    target.closeIv = (ImageView) finder.castView(view, R.id.close_iv, "field 'closeIv'");
    // DebouncingOnClickListener ignores a click that comes before the previous one has been
    // released. A fast double tap on close, plus, minus or choose therefore runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'");
    target.currentPriceTv = (TextView) finder.castView(view, R.id.current_price_tv, "field 'currentPriceTv'");
    view = (View) finder.findRequiredView(source, R.id.old_price_tv, "field 'oldPriceTv'");
    target.oldPriceTv = (TextView) finder.castView(view, R.id.old_price_tv, "field 'oldPriceTv'");
    view = (View) finder.findRequiredView(source, R.id.subtract_iv, "field 'subtractIv' and method 'onClick'");
    target.subtractIv = (ImageView) finder.castView(view, R.id.subtract_iv, "field 'subtractIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The quantity field is both bound and clickable. Its click reaches the same onClick, which
    // switches the field from no input type to decimal number entry.
    view = (View) finder.findRequiredView(source, R.id.qty_et, "field 'qtyEt' and method 'onClick'");
    target.qtyEt = (EditText) finder.castView(view, R.id.qty_et, "field 'qtyEt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
    target.addIv = (ImageView) finder.castView(view, R.id.add_iv, "field 'addIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tag_rcv, "field 'tagRcv'");
    target.tagRcv = (RecyclerView) finder.castView(view, R.id.tag_rcv, "field 'tagRcv'");
    view = (View) finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = (TextView) finder.castView(view, R.id.amount_tv, "field 'amountTv'");
    view = (View) finder.findRequiredView(source, R.id.caculate_tv, "field 'caculateTv'");
    target.caculateTv = (TextView) finder.castView(view, R.id.caculate_tv, "field 'caculateTv'");
    view = (View) finder.findRequiredView(source, R.id.choose_btn, "field 'chooseBtn' and method 'onClick'");
    target.chooseBtn = (Button) finder.castView(view, R.id.choose_btn, "field 'chooseBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the same thirteen fields that bind assigned, so the target stops referencing the
   * inflated views. The listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.image = null;
    target.outOfStoreIv = null;
    target.nameTv = null;
    target.closeIv = null;
    target.currentPriceTv = null;
    target.oldPriceTv = null;
    target.subtractIv = null;
    target.qtyEt = null;
    target.addIv = null;
    target.tagRcv = null;
    target.amountTv = null;
    target.caculateTv = null;
    target.chooseBtn = null;
  }
}
