/*
 * Binds the adapter_template_check_select_new layout. inflate builds the view tree and hands its
 * root to bind, which looks up three TextViews by id and wraps them with the LinearLayout root in
 * a binding object. Callers read the public fields to fill in the views. The constructor is
 * private, so every instance comes from bind, and any binding that exists holds all three views as
 * non-null references.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class AdapterTemplateCheckSelectNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView checkTimeTypeTv;

  @NonNull
  public final TextView datetimeTv;

  @NonNull
  public final TextView nameTv;

  private AdapterTemplateCheckSelectNewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView checkTimeTypeTv, @NonNull TextView datetimeTv, @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.checkTimeTypeTv = checkTimeTypeTv;
    this.datetimeTv = datetimeTv;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterTemplateCheckSelectNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind works on the layout's own root, while parent still
    // supplies layout params; when attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.adapter_template_check_select_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterTemplateCheckSelectNewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, for the error message when it is missing.
    int id;
    // Each lookup sets id first, so a break leaves id naming the first missing view; for example,
    // if check_time_type_tv is found but datetime_tv is absent, datetime_tv is reported.
    missingId: {
      id = R.id.check_time_type_tv;
      TextView checkTimeTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (checkTimeTypeTv == null) {
        break missingId;
      }

      id = R.id.datetime_tv;
      TextView datetimeTv = ViewBindings.findChildViewById(rootView, id);
      if (datetimeTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      return new AdapterTemplateCheckSelectNewBinding((LinearLayout) rootView, checkTimeTypeTv,
          datetimeTv, nameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
