/*
 * Binds an inflated activity_looking_detail tree to ten child views: an ImageButton, a Button, a
 * ListView, six TextViews and a Volley NetworkImageView. Both inflate overloads pass the new root
 * to bind, which fetches the children in order inside a labeled block. bind leaves the block at
 * the first absent child and turns that id into a NullPointerException message. A caller therefore
 * gets either a binding with every field set or an exception.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Binds the views of activity_looking_detail; every field is required.
 */
public final class ActivityLookingDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final TextView barcodeTv;

  @NonNull
  public final Button clearBtn;

  @NonNull
  public final ListView epcLv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView productAttrTv;

  @NonNull
  public final NetworkImageView productIv;

  @NonNull
  public final TextView productNameTv;

  @NonNull
  public final TextView rfidCountTv;

  @NonNull
  public final TextView rfidStateTv;

  private ActivityLookingDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backBtn, @NonNull TextView barcodeTv, @NonNull Button clearBtn, @NonNull ListView epcLv, @NonNull TextView priceTv, @NonNull TextView productAttrTv, @NonNull NetworkImageView productIv, @NonNull TextView productNameTv, @NonNull TextView rfidCountTv, @NonNull TextView rfidStateTv) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.barcodeTv = barcodeTv;
    this.clearBtn = clearBtn;
    this.epcLv = epcLv;
    this.priceTv = priceTv;
    this.productAttrTv = productAttrTv;
    this.productIv = productIv;
    this.productNameTv = productNameTv;
    this.rfidCountTv = rfidCountTv;
    this.rfidStateTv = rfidStateTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLookingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLookingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the new root rather than the parent, while a non-null parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.activity_looking_detail, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLookingDetailBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.back_btn;
      // findChildViewById searches only below rootView, so an id on the root element itself is not
      // found.
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.barcode_tv;
      TextView barcodeTv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTv == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      Button clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.epc_lv;
      ListView epcLv = ViewBindings.findChildViewById(rootView, id);
      if (epcLv == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.product_attr_tv;
      TextView productAttrTv = ViewBindings.findChildViewById(rootView, id);
      if (productAttrTv == null) {
        break missingId;
      }

      id = R.id.product_iv;
      // The assignment casts to NetworkImageView, so a plain ImageView at product_iv throws
      // ClassCastException rather than breaking out of the block.
      NetworkImageView productIv = ViewBindings.findChildViewById(rootView, id);
      if (productIv == null) {
        break missingId;
      }

      id = R.id.product_name_tv;
      TextView productNameTv = ViewBindings.findChildViewById(rootView, id);
      if (productNameTv == null) {
        break missingId;
      }

      id = R.id.rfid_count_tv;
      TextView rfidCountTv = ViewBindings.findChildViewById(rootView, id);
      if (rfidCountTv == null) {
        break missingId;
      }

      id = R.id.rfid_state_tv;
      TextView rfidStateTv = ViewBindings.findChildViewById(rootView, id);
      if (rfidStateTv == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the cast needs a LinearLayout root element, or
      // it throws ClassCastException.
      return new ActivityLookingDetailBinding((LinearLayout) rootView, backBtn, barcodeTv, clearBtn, epcLv, priceTv, productAttrTv, productIv, productNameTv, rfidCountTv, rfidStateTv);
    }
    // For example, if back_btn, barcode_tv and clear_btn are found but epc_lv is not, id stays
    // R.id.epc_lv, and getResourceName returns its full package:id/epc_lv name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
