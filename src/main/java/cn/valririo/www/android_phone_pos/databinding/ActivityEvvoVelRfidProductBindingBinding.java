/*
 * Turns an inflated activity_evvo_vel_rfid_product_binding tree into a binding that holds twelve
 * child views: three Buttons, eight TextViews and a Volley NetworkImageView. Both inflate
 * overloads inflate the layout and hand the root to bind, which looks the children up in a fixed
 * order inside a labeled block. A missing child ends the lookups and becomes a
 * NullPointerException that names the child's resource. A caller therefore gets either a complete
 * binding or an exception.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Binds the views of activity_evvo_vel_rfid_product_binding. The constructor is private, so instances
 * come only from bind, with every field set and non-null.
 */
public final class ActivityEvvoVelRfidProductBindingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bindBtn;

  @NonNull
  public final TextView boundCountTv;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button clearBtn;

  @NonNull
  public final TextView filteredTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView pendingCountTv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final NetworkImageView productIv;

  @NonNull
  public final TextView rfidStatusTv;

  @NonNull
  public final TextView symbolTv;

  @NonNull
  public final TextView unitTv;

  private ActivityEvvoVelRfidProductBindingBinding(@NonNull LinearLayout rootView, @NonNull Button bindBtn, @NonNull TextView boundCountTv, @NonNull Button cancelBtn, @NonNull Button clearBtn, @NonNull TextView filteredTv, @NonNull TextView nameTv, @NonNull TextView pendingCountTv, @NonNull TextView priceTv, @NonNull NetworkImageView productIv, @NonNull TextView rfidStatusTv, @NonNull TextView symbolTv, @NonNull TextView unitTv) {
    this.rootView = rootView;
    this.bindBtn = bindBtn;
    this.boundCountTv = boundCountTv;
    this.cancelBtn = cancelBtn;
    this.clearBtn = clearBtn;
    this.filteredTv = filteredTv;
    this.nameTv = nameTv;
    this.pendingCountTv = pendingCountTv;
    this.priceTv = priceTv;
    this.productIv = productIv;
    this.rfidStatusTv = rfidStatusTv;
    this.symbolTv = symbolTv;
    this.unitTv = unitTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEvvoVelRfidProductBindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEvvoVelRfidProductBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the new root rather than the parent, while a non-null parent
    // still supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_evvo_vel_rfid_product_binding, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEvvoVelRfidProductBindingBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, leaves the block with its id.
    int id;
    missingId: {
      id = R.id.bind_btn;
      // ViewBindings.findChildViewById searches the children of rootView and their subtrees, not
      // rootView itself.
      Button bindBtn = ViewBindings.findChildViewById(rootView, id);
      if (bindBtn == null) {
        break missingId;
      }

      id = R.id.bound_count_tv;
      TextView boundCountTv = ViewBindings.findChildViewById(rootView, id);
      if (boundCountTv == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      Button clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.filtered_tv;
      TextView filteredTv = ViewBindings.findChildViewById(rootView, id);
      if (filteredTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.pending_count_tv;
      TextView pendingCountTv = ViewBindings.findChildViewById(rootView, id);
      if (pendingCountTv == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.product_iv;
      NetworkImageView productIv = ViewBindings.findChildViewById(rootView, id);
      if (productIv == null) {
        break missingId;
      }

      id = R.id.rfid_status_tv;
      TextView rfidStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (rfidStatusTv == null) {
        break missingId;
      }

      id = R.id.symbol_tv;
      TextView symbolTv = ViewBindings.findChildViewById(rootView, id);
      if (symbolTv == null) {
        break missingId;
      }

      id = R.id.unit_tv;
      TextView unitTv = ViewBindings.findChildViewById(rootView, id);
      if (unitTv == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. The locals exist only inside the block, so
      // nothing after it can use a partial set. The cast needs a LinearLayout root element, or it
      // throws ClassCastException.
      return new ActivityEvvoVelRfidProductBindingBinding((LinearLayout) rootView, bindBtn, boundCountTv, cancelBtn, clearBtn, filteredTv, nameTv, pendingCountTv, priceTv, productIv, rfidStatusTv, symbolTv, unitTv);
    }
    // The label and this local share a name without clashing, because Java keeps labels in their
    // own namespace. getResourceName gives the full package:type/entry name. For example, if
    // bind_btn, bound_count_tv and cancel_btn are found but clear_btn is not, the break leaves id
    // at R.id.clear_btn and the message ends with that view's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
