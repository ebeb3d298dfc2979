/*
 * Inflates layout activity_evvo_vel_refund_open_table_product and keeps its root LinearLayout
 * together with a RecyclerView, a TextView and a Button that the constructor looks up by id. The
 * constructor is private and there is no bind method, so instances come only from the two inflate
 * overloads, and a view tree inflated elsewhere cannot be wrapped.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** Binds the views of activity_evvo_vel_refund_open_table_product that its screen uses. */
public final class ActivityEvvoVelRefundOpenTableProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final TextView selectInfoTv;
  @NonNull
  public final Button confirmBtn;

  private ActivityEvvoVelRefundOpenTableProductBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
    this.selectInfoTv = rootView.findViewById(R.id.select_info_tv);
    this.confirmBtn = rootView.findViewById(R.id.confirm_btn);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEvvoVelRefundOpenTableProductBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEvvoVelRefundOpenTableProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                                      boolean attachToParent) {
    // Passing false makes the inflater return the new root instead of the parent, while a non-null
    // parent still supplies its layout params.
    View root = inflater.inflate(R.layout.activity_evvo_vel_refund_open_table_product, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return new ActivityEvvoVelRefundOpenTableProductBinding((LinearLayout) root);
  }
}
