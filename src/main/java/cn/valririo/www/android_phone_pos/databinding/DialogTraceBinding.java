/*
 * Binds dialog_trace's icon, message text and close button to final fields. inflate creates the
 * layout and passes its root to bind. bind checks each view right after its lookup and throws a
 * NullPointerException with that view's resource name at the first one missing, so later views are
 * not searched once one fails.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Typed references to the views of dialog_trace. Every field is non-null once bind returns.
 */
public final class DialogTraceBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;
  @NonNull
  public final android.widget.ImageView iconIv;
  @NonNull
  public final android.widget.TextView msgTv;
  @NonNull
  public final android.widget.Button closeBtn;

  private DialogTraceBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView iconIv, @NonNull android.widget.TextView msgTv, @NonNull android.widget.Button closeBtn) {
    this.rootView = rootView;
    this.iconIv = iconIv;
    this.msgTv = msgTv;
    this.closeBtn = closeBtn;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTraceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTraceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to the parent by hand after inflating, so bind receives the layout root;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_trace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTraceBinding bind(@NonNull View rootView) {
    // Each failed lookup throws at once with its own id, rather than sharing one error path, so
    // the order icon, message, button decides which missing view is reported.
    android.widget.ImageView iconIv = ViewBindings.findChildViewById(rootView, R.id.icon_iv);
    if (iconIv == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.icon_iv));
    }
    android.widget.TextView msgTv = ViewBindings.findChildViewById(rootView, R.id.msg_tv);
    if (msgTv == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.msg_tv));
    }
    android.widget.Button closeBtn = ViewBindings.findChildViewById(rootView, R.id.close_btn);
    if (closeBtn == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.close_btn));
    }
    // All three views are present here; the cast assumes the layout root is a LinearLayout.
    return new DialogTraceBinding((android.widget.LinearLayout) rootView, iconIv, msgTv, closeBtn);
  }
}
