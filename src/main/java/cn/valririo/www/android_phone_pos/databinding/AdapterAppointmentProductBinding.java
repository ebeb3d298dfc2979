/*
 * Holds the six child views of an inflated appointment product row, among them a NetworkImageView
 * and a PredicateLayout, each resolved once at construction. bind casts the supplied view to
 * LinearLayout, and the private constructor fills each field through findViewById. getRoot returns
 * that same root.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import cn.valririo.www.view.PredicateLayout;
import com.android.volley.toolbox.NetworkImageView;

/** The views of adapter_appointment_product.xml the screens bind. */
public final class AdapterAppointmentProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PredicateLayout tagPl;

  @NonNull
  public final NetworkImageView img;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final TextView remarkTv;

  @NonNull
  public final TextView imgCntTv;

  /**
   * The lookups run in field order against the same root, but the order does not change the result
   * because each id is searched on its own.
   */
  private AdapterAppointmentProductBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.tagPl = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.tag_pl);
    this.img = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.img);
    this.nameTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.name_tv);
    this.qtyTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.qty_tv);
    this.remarkTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.remark_tv);
    this.imgCntTv = rootView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.img_cnt_tv);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAppointmentProductBinding bind(@NonNull View rootView) {
    // Throws ClassCastException when the given view is not a LinearLayout.
    return new AdapterAppointmentProductBinding((LinearLayout) rootView);
  }
}
