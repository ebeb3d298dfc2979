/*
 * Binds the inflated activity_pop_rfid_read_only layout to typed fields, so callers reach its five
 * child views without doing their own lookups. Both inflate overloads lead into bind. bind
 * resolves every child by id and builds the binding through the private constructor only when all
 * of them are present; otherwise it throws, naming the first id it could not find.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class ActivityPopRfidReadOnlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final ImageButton closeIb;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final TextView positionTv;

  @NonNull
  public final TextView readerTv;

  private ActivityPopRfidReadOnlyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amountTv, @NonNull ImageButton closeIb, @NonNull TextView confirmTv,
      @NonNull TextView positionTv, @NonNull TextView readerTv) {
    this.rootView = rootView;
    this.amountTv = amountTv;
    this.closeIb = closeIb;
    this.confirmTv = confirmTv;
    this.positionTv = positionTv;
    this.readerTv = readerTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPopRfidReadOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach false gives a detached root that the caller must place in a window
    // or hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopRfidReadOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching, because LayoutInflater returns the parent
    // instead of the layout root when it attaches itself. The parent still supplies the layout
    // params. So attachToParent true needs a non-null parent, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.activity_pop_rfid_read_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopRfidReadOnlyBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, leaves the block with its id.
    int id;
    missingId: {
      id = R.id.amount_tv;
      TextView amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.close_ib;
      ImageButton closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      id = R.id.confirm_tv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.position_tv;
      TextView positionTv = ViewBindings.findChildViewById(rootView, id);
      if (positionTv == null) {
        break missingId;
      }

      id = R.id.reader_tv;
      TextView readerTv = ViewBindings.findChildViewById(rootView, id);
      if (readerTv == null) {
        break missingId;
      }

      // The cast runs only after every child is found; a root that is not a LinearLayout fails
      // here with ClassCastException.
      return new ActivityPopRfidReadOnlyBinding((LinearLayout) rootView, amountTv, closeIb,
          confirmTv, positionTv, readerTv);
    }
    // id still holds the lookup that failed. For example, if amount_tv resolves but close_ib does
    // not, the message names close_ib.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
