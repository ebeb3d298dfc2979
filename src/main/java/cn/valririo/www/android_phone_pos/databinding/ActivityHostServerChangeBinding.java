/*
 * Binds the activity_host_server_change layout, whose top view is a ConstraintLayout, to a list
 * view and a ValririoTitleBar: inflate builds the tree from the layout resource, and bind finds
 * both children by id before calling the private constructor, so both fields are non-null on any
 * instance.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class ActivityHostServerChangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView serverInfoLv;

  @NonNull
  public final ValririoTitleBar titleBar;

  private ActivityHostServerChangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView serverInfoLv, @NonNull ValririoTitleBar titleBar) {
    this.rootView = rootView;
    this.serverInfoLv = serverInfoLv;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHostServerChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHostServerChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so it returns the layout's own root for bind; attaching, which
    // needs a non-null parent, happens below.
    View root = inflater.inflate(R.layout.activity_host_server_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHostServerChangeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // server_info_lv is checked before title_bar; if both are missing, only server_info_lv is
      // named in the exception.
      id = R.id.server_info_lv;
      ListView serverInfoLv = ViewBindings.findChildViewById(rootView, id);
      if (serverInfoLv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new ActivityHostServerChangeBinding((ConstraintLayout) rootView, serverInfoLv,
          titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
