/*
 * Gives typed access to the views of the activity_check_data_collect_area_detail layout under a
 * LinearLayout root, including a ShadowLayout and a custom title bar. Inflation goes through the
 * three-argument inflate, which passes the new tree to bind. bind finds the six required children
 * in a fixed order and builds the binding. If any child is absent it throws, naming the first
 * missing id.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.lihang.ShadowLayout;

public final class ActivityCheckDataCollectAreaDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView areaNameTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ShadowLayout statusSl;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final TextView summaryTv;

  @NonNull
  public final ValririoTitleBar toolBar;

  /**
   * Used only by bind after all six lookups have succeeded.
   */
  private ActivityCheckDataCollectAreaDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView areaNameTv, @NonNull RecyclerView recyclerView, @NonNull ShadowLayout statusSl,
      @NonNull TextView statusTv, @NonNull TextView summaryTv, @NonNull ValririoTitleBar toolBar) {
    this.rootView = rootView;
    this.areaNameTv = areaNameTv;
    this.recyclerView = recyclerView;
    this.statusSl = statusSl;
    this.statusTv = statusTv;
    this.summaryTv = summaryTv;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Unlike the other screens there is no one-argument overload; callers pass a null parent and
   * false to inflate without attaching.
   */
  @NonNull
  public static ActivityCheckDataCollectAreaDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, using the parent only for layout parameters; attaching follows
    // if asked.
    View root = inflater.inflate(R.layout.activity_check_data_collect_area_detail, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckDataCollectAreaDetailBinding bind(@NonNull View rootView) {
    // Records the id being searched so that, after a break, it identifies the missing view.
    int id;
    // Any null lookup exits this block early, so the constructor runs only when every view was
    // found.
    missingId: {
      id = R.id.area_name_tv;
      TextView areaNameTv = ViewBindings.findChildViewById(rootView, id);
      if (areaNameTv == null) {
        break missingId;
      }

      // Here the id is recyclerView in camel case, which differs from the recyclerview id used by
      // the area list screen.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.status_sl;
      ShadowLayout statusSl = ViewBindings.findChildViewById(rootView, id);
      if (statusSl == null) {
        break missingId;
      }

      id = R.id.status_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.summary_tv;
      TextView summaryTv = ViewBindings.findChildViewById(rootView, id);
      if (summaryTv == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      ValririoTitleBar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a layout with another root type throws a
      // ClassCastException here.
      return new ActivityCheckDataCollectAreaDetailBinding((LinearLayout) rootView, areaNameTv,
          recyclerView, statusSl, statusTv, summaryTv, toolBar);
    }
    // Looks up the resource name of the first missing id, for example status_sl, to build the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
