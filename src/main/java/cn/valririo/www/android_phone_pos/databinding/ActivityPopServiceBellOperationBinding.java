/*
 * Binds the activity_pop_service_bell_operation layout to seven typed fields. Six are children
 * found by id; the seventh, container, is the root LinearLayout itself rather than a looked-up
 * child. inflate creates the tree and passes it to bind, which resolves cancel_btn, close_ib,
 * item_ls, name_tv, ok_btn and select_all_btn in that order. It constructs the binding only if
 * every one of them is found. nameTv is an AutofitTextView, so the layout must declare that exact
 * type for the lookup to assign.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public final class ActivityPopServiceBellOperationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final ImageButton closeIb;

  @NonNull
  public final ListView itemLs;

  @NonNull
  public final AutofitTextView nameTv;

  @NonNull
  public final TextView okBtn;

  /**
   * Holds the same object that getRoot returns, so changes made through either reference affect
   * the same view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView selectAllBtn;

  private ActivityPopServiceBellOperationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelBtn, @NonNull ImageButton closeIb, @NonNull ListView itemLs,
      @NonNull AutofitTextView nameTv, @NonNull TextView okBtn, @NonNull LinearLayout container,
      @NonNull TextView selectAllBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.closeIb = closeIb;
    this.itemLs = itemLs;
    this.nameTv = nameTv;
    this.okBtn = okBtn;
    this.container = container;
    this.selectAllBtn = selectAllBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPopServiceBellOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopServiceBellOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the returned view is the layout root. The parent, when given,
    // only supplies layout params, and attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_pop_service_bell_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopServiceBellOperationBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, leaves the block with its id.
    int id;
    missingId: {
      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.close_ib;
      ImageButton closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      id = R.id.item_ls;
      ListView itemLs = ViewBindings.findChildViewById(rootView, id);
      if (itemLs == null) {
        break missingId;
      }

      id = R.id.name_tv;
      AutofitTextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      // The root doubles as container, so no lookup happens here. Because this cast runs before
      // select_all_btn is checked, a root that is not a LinearLayout throws ClassCastException
      // even if select_all_btn is also missing.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.select_all_btn;
      TextView selectAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectAllBtn == null) {
        break missingId;
      }

      return new ActivityPopServiceBellOperationBinding((LinearLayout) rootView, cancelBtn, closeIb,
          itemLs, nameTv, okBtn, container, selectAllBtn);
    }
    // Reports the id from the last lookup attempted. If only item_ls is missing, the message names
    // item_ls and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
