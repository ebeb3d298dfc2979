/*
 * Wraps an already inflated appointment header row and keeps direct references to its fifteen
 * child views, so callers reach them without repeated lookups. bind is the only entry point: it
 * casts the given view to LinearLayout and hands it to the private constructor, which resolves
 * every child once with findViewById. getRoot returns that same LinearLayout, which satisfies the
 * ViewBinding contract. No inflate overload exists here, so the caller must already hold a view
 * built from the layout.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** The views of adapter_appointment_header.xml the screens bind. */
public final class AdapterAppointmentHeaderBinding implements ViewBinding {
  /**
   * The view passed to bind; getRoot hands back this same object, and the binding holds no
   * separate copy of the row.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout customerLl;

  @NonNull
  public final LinearLayout orderLl;

  @NonNull
  public final TextView datetimeTv;

  @NonNull
  public final TextView sysNoTv;

  @NonNull
  public final TextView prepayTv;

  @NonNull
  public final TextView restAmountTv;

  @NonNull
  public final LinearLayout needPrepayLl;

  @NonNull
  public final LinearLayout amountLl;

  @NonNull
  public final LinearLayout statusLl;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final TextView appointAmountTv;

  @NonNull
  public final TextView appointmentNoTv;

  @NonNull
  public final TextView customerNameTv;

  @NonNull
  public final TextView customerTelTv;

  @NonNull
  public final TextView productCntTv;

  /**
   * Each lookup walks the tree from rootView, including rootView itself, every time a binding is
   * built. Building one binding per row and reusing it avoids repeating these fifteen searches.
   */
  private AdapterAppointmentHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // The ids come from the R class of the warehouseJob package, so the view passed in must carry
    // ids from that class.
    this.customerLl = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.customer_ll);
    this.orderLl = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.order_ll);
    this.datetimeTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.datetime_tv);
    this.sysNoTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.sys_no_tv);
    this.prepayTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.prepay_tv);
    this.restAmountTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.rest_amount_tv);
    this.needPrepayLl = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.need_prepay_ll);
    this.amountLl = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.amount_ll);
    this.statusLl = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.status_ll);
    this.statusTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.status_tv);
    this.appointAmountTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.appoint_amount_tv);
    this.appointmentNoTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.appointment_no_tv);
    this.customerNameTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.customer_name_tv);
    this.customerTelTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.customer_tel_tv);
    this.productCntTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.product_cnt_tv);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAppointmentHeaderBinding bind(@NonNull View rootView) {
    // The cast requires a LinearLayout root; any other view type throws ClassCastException before
    // any lookup runs.
    return new AdapterAppointmentHeaderBinding((LinearLayout) rootView);
  }
}
