/*
 * Binds the activity_pop_table_sun_code_show layout, whose root is a ConstraintLayout, to two
 * typed children: an AppCompatImageView and a RoundAngleImageView2. inflate builds the tree and
 * hands it to bind. bind must find both ids before it constructs the binding; otherwise it throws,
 * naming the missing id.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.RoundAngleImageView2;

public final class ActivityPopTableSunCodeShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeIv;

  @NonNull
  public final RoundAngleImageView2 tableCodeIv;

  private ActivityPopTableSunCodeShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView closeIv, @NonNull RoundAngleImageView2 tableCodeIv) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.tableCodeIv = tableCodeIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPopTableSunCodeShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopTableSunCodeShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so inflate returns the ConstraintLayout root rather than the parent.
    // attachToParent true then relies on a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_pop_table_sun_code_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopTableSunCodeShowBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, leaves the block with its id.
    int id;
    missingId: {
      // close_iv is checked first, so when both children are missing the message names close_iv,
      // not table_code_iv.
      id = R.id.close_iv;
      AppCompatImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.table_code_iv;
      RoundAngleImageView2 tableCodeIv = ViewBindings.findChildViewById(rootView, id);
      if (tableCodeIv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException once
      // both children are found.
      return new ActivityPopTableSunCodeShowBinding((ConstraintLayout) rootView, closeIv,
          tableCodeIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
