/*
 * Wraps an inflated activity_product_discard_type_select layout in an object whose fields point
 * straight at its three text views, so callers skip repeated id lookups. Either inflate overload
 * produces the root view and passes it to bind. bind finds each child by id, fails fast on the
 * first one absent, and builds the binding through the private constructor. getRoot hands back
 * that root for setContentView or for adding to a parent.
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
 * Typed references to the views of activity_product_discard_type_select. Every field is non-null once bind returns.
 */
public final class ActivityProductDiscardTypeSelectBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;
  @NonNull
  public final android.widget.TextView firstOptionView;
  @NonNull
  public final android.widget.TextView secondOptionView;
  @NonNull
  public final android.widget.TextView historyView;

  private ActivityProductDiscardTypeSelectBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.TextView firstOptionView, @NonNull android.widget.TextView secondOptionView, @NonNull android.widget.TextView historyView) {
    this.rootView = rootView;
    this.firstOptionView = firstOptionView;
    this.secondOptionView = secondOptionView;
    this.historyView = historyView;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductDiscardTypeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductDiscardTypeSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout parameters, but it
    // returns the layout's own root instead of parent, which is what bind needs; the later addView
    // does the attaching.
    View root = inflater.inflate(R.layout.activity_product_discard_type_select, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductDiscardTypeSelectBinding bind(@NonNull View rootView) {
    // Lookups run in field order, so when several ids are absent only the first one's resource
    // name is reported.
    android.widget.TextView firstOptionView = ViewBindings.findChildViewById(rootView, R.id.first_option_view);
    if (firstOptionView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.first_option_view));
    }
    android.widget.TextView secondOptionView = ViewBindings.findChildViewById(rootView, R.id.second_option_view);
    if (secondOptionView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.second_option_view));
    }
    android.widget.TextView historyView = ViewBindings.findChildViewById(rootView, R.id.history_view);
    if (historyView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.history_view));
    }
    // The cast needs the layout's root to be a LinearLayout; any other root type throws
    // ClassCastException.
    return new ActivityProductDiscardTypeSelectBinding((android.widget.LinearLayout) rootView, firstOptionView, secondOptionView, historyView);
  }
}
