/*
 * Gives typed access to the two TextViews of an inflated appointment title row: bind casts the
 * root to LinearLayout, the constructor finds both children with findViewById, and getRoot returns
 * that root.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** The views of adapter_appointment_title.xml the screens bind. */
public final class AdapterAppointmentTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deliveryTypeTv;

  @NonNull
  public final TextView timeTv;

  private AdapterAppointmentTitleBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.deliveryTypeTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.delivery_type_tv);
    this.timeTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.time_tv);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAppointmentTitleBinding bind(@NonNull View rootView) {
    // A root of any type other than LinearLayout throws ClassCastException here.
    return new AdapterAppointmentTitleBinding((LinearLayout) rootView);
  }
}
