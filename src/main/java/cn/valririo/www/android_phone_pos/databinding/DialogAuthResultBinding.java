/*
 * Wraps a dialog layout holding one TextView and one ImageView under a LinearLayout root. inflate
 * creates the view and calls bind, which resolves both children and throws NullPointerException
 * naming the first missing id. Only a fully resolved pair reaches the private constructor.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * View binding for dialog_auth_result: the result icon and the hint under it.
 */
public final class DialogAuthResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hintTv;

  @NonNull
  public final ImageView iconIv;

  private DialogAuthResultBinding(@NonNull LinearLayout rootView, @NonNull TextView hintTv,
      @NonNull ImageView iconIv) {
    this.rootView = rootView;
    this.hintTv = hintTv;
    this.iconIv = iconIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAuthResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAuthResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets a given parent supply layout parameters, while
    // attachment follows the attachToParent flag.
    View root = inflater.inflate(R.layout.dialog_auth_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAuthResultBinding bind(@NonNull View rootView) {
    int id;
    // hint_tv is looked up before icon_iv, so when both are absent the error names hint_tv.
    missingId: {
      id = R.id.hint_tv;
      TextView hintTv = ViewBindings.findChildViewById(rootView, id);
      if (hintTv == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      // A view under icon_iv that is not an ImageView throws ClassCastException here instead of
      // taking the missing-view path.
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      return new DialogAuthResultBinding((LinearLayout) rootView, hintTv, iconIv);
    }
    // id still holds the id of the failed lookup, and getResourceName turns it into the full
    // resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
