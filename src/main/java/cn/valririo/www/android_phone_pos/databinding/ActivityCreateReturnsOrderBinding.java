/*
 * Binds the screen for creating a returns order: enterprise selection, the product list with its
 * count and placeholder, the flow-out quantity, a remark field, the add row and commit. inflate
 * creates activity_create_returns_order, attaches it to the parent only on request, and passes it
 * to bind. bind wraps the root, and the constructor finds each view by id.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** Binds the views of activity_create_returns_order that its screen uses. */
public final class ActivityCreateReturnsOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final LinearLayout addLl;
  @NonNull
  public final TextView commitTv;
  @NonNull
  public final TextView enterpriseTv;
  @NonNull
  public final TextView flowOutQtyTv;
  @NonNull
  public final LinearLayout placeHolderLl;
  @NonNull
  public final TextView productCountTv;
  @NonNull
  public final RecyclerView productRv;
  @NonNull
  public final EditText remarkEt;
  @NonNull
  public final LinearLayout selectEnterpriseLl;

  /**
   * Each field is found once by searching the whole tree under rootView, so every id must be
   * unique within the layout for the intended view to be bound.
   */
  private ActivityCreateReturnsOrderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.addLl = rootView.findViewById(R.id.add_ll);
    this.commitTv = rootView.findViewById(R.id.commit_tv);
    this.enterpriseTv = rootView.findViewById(R.id.enterprise_tv);
    this.flowOutQtyTv = rootView.findViewById(R.id.flow_out_qty_tv);
    this.placeHolderLl = rootView.findViewById(R.id.place_holder_ll);
    this.productCountTv = rootView.findViewById(R.id.product_count_tv);
    this.productRv = rootView.findViewById(R.id.product_rv);
    this.remarkEt = rootView.findViewById(R.id.remark_et);
    this.selectEnterpriseLl = rootView.findViewById(R.id.select_enterprise_ll);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateReturnsOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateReturnsOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; the inflater never attaches, which is left
    // to the attachToParent branch.
    View root = inflater.inflate(R.layout.activity_create_returns_order, parent, false);
    if (attachToParent) {
      // Valid only with a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateReturnsOrderBinding bind(@NonNull View rootView) {
    // bind can also wrap a tree inflated elsewhere, as long as its root is a LinearLayout.
    return new ActivityCreateReturnsOrderBinding((LinearLayout) rootView);
  }
}
