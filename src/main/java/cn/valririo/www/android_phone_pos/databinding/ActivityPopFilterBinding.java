/*
 * Binds the activity_pop_filter layout into typed final fields: a ListView plus OK and reset
 * buttons under a LinearLayout root. inflate inflates the layout and hands the result to bind.
 * bind finds each child by id in a fixed order and throws an exception naming the first one that
 * is absent.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class ActivityPopFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ListView dataLv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final Button resetBtn;

  private ActivityPopFilterBinding(@NonNull LinearLayout root, @NonNull ListView dataLv,
      @NonNull Button okBtn, @NonNull Button resetBtn) {
    this.root = root;
    this.dataLv = dataLv;
    this.okBtn = okBtn;
    this.resetBtn = resetBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityPopFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view afterwards, so bind gets the inflated
    // root rather than the parent; a null parent combined with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_pop_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in the order list, OK, reset, so the first one absent is the one reported.
      id = R.id.data_lv;
      ListView dataLv = ViewBindings.findChildViewById(rootView, id);
      if (dataLv == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.reset_btn;
      Button resetBtn = ViewBindings.findChildViewById(rootView, id);
      if (resetBtn == null) {
        break missingId;
      }

      return new ActivityPopFilterBinding((LinearLayout) rootView, dataLv, okBtn, resetBtn);
    }
    // Converts the id left by the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
