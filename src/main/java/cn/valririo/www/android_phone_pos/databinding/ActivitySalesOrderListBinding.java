/*
 * Binds the activity_sales_order_list layout, exposing its date and filter texts, search input,
 * clear icon, scan and create areas, record count and RecyclerView. Unlike bindings with a static
 * bind, the view lookups here run inside the private constructor, which inflate calls right after
 * inflating the layout.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Views of the sales order lists: date range, filters, search, create, the orders.
 */
public final class ActivitySalesOrderListBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.TextView dateTv;

  @NonNull
  public final android.widget.TextView filterStatusTv;

  @NonNull
  public final android.widget.TextView filterTv;

  @NonNull
  public final android.widget.EditText input;

  @NonNull
  public final android.widget.ImageView clearIv;

  @NonNull
  public final android.widget.LinearLayout scanLl;

  @NonNull
  public final android.widget.LinearLayout createLl;

  @NonNull
  public final android.widget.TextView recordCount;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recycleView;

  private ActivitySalesOrderListBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    // The fields are final, so every lookup must happen here in the constructor; each uses
    // findViewById on the root and keeps the result as returned.
    dateTv = rootView.findViewById(R.id.date_tv);
    filterStatusTv = rootView.findViewById(R.id.filter_status_tv);
    filterTv = rootView.findViewById(R.id.filter_tv);
    input = rootView.findViewById(R.id.input);
    clearIv = rootView.findViewById(R.id.clear_iv);
    scanLl = rootView.findViewById(R.id.scan_ll);
    createLl = rootView.findViewById(R.id.create_ll);
    recordCount = rootView.findViewById(R.id.record_count);
    recycleView = rootView.findViewById(R.id.recycle_view);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySalesOrderListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached; the cast requires the layout's root to be a
    // LinearLayout.
    return new ActivitySalesOrderListBinding((android.widget.LinearLayout) inflater.inflate(R.layout.activity_sales_order_list, null, false));
  }
}
