/*
 * Binds the store divide list: a back icon, a title and a right label, the make date, the two
 * product filters, an order number search with its clear icon, a record count and the order list.
 * inflate creates activity_divide_list without a parent, and the constructor finds each view once
 * under the LinearLayout root.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Views of the store divide list: title, date range, all / still to divide, search, the items.
 */
public final class ActivityDivideListBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView backIv;

  @NonNull
  public final android.widget.TextView titleTv;

  @NonNull
  public final android.widget.TextView rightTv;

  @NonNull
  public final android.widget.TextView makeDateTv;

  @NonNull
  public final android.widget.TextView allProductTv;

  @NonNull
  public final android.widget.TextView needTakeProductTv;

  @NonNull
  public final android.widget.EditText orderNumberEt;

  @NonNull
  public final android.widget.ImageView clearIv;

  @NonNull
  public final android.widget.TextView recordCountTv;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView orderRv;

  private ActivityDivideListBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    // Fields are assigned without this. because no parameter shares their names; only rootView
    // needs it.
    backIv = rootView.findViewById(R.id.back_iv);
    titleTv = rootView.findViewById(R.id.title_tv);
    rightTv = rootView.findViewById(R.id.right_tv);
    makeDateTv = rootView.findViewById(R.id.make_date_tv);
    allProductTv = rootView.findViewById(R.id.all_product_tv);
    needTakeProductTv = rootView.findViewById(R.id.need_take_product_tv);
    orderNumberEt = rootView.findViewById(R.id.order_number_et);
    clearIv = rootView.findViewById(R.id.clear_iv);
    recordCountTv = rootView.findViewById(R.id.record_count_tv);
    orderRv = rootView.findViewById(R.id.order_rv);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDivideListBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned tree is not attached to anything, and the cast needs the layout's top element
    // to be a LinearLayout.
    return new ActivityDivideListBinding((android.widget.LinearLayout) inflater.inflate(R.layout.activity_divide_list, null, false));
  }
}
