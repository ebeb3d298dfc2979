/*
 * Holds typed references to every view of activity_newarrival_update: buttons, a network image, a
 * column of text views, a position input, and scan and confirm buttons. Every path to an instance
 * ends in bind, which walks thirteen ids one after another. It stops at the first id it cannot
 * find and reports it in a NullPointerException. Once a binding exists, all fourteen fields, root
 * included, are set and final, so callers read them without null checks.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.android.volley.toolbox.NetworkImageView;

/** Typed references to the views of activity_newarrival_update. */
public final class ActivityNewarrivalUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backBtn;

  /**
   * NetworkImageView comes from the Volley toolbox; this class only holds the reference and sets
   * no image on it.
   */
  @NonNull
  public final NetworkImageView img;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView categoryTv;

  @NonNull
  public final TextView barcodeTv;

  @NonNull
  public final TextView unitTv;

  @NonNull
  public final TextView attribute1Tv;

  @NonNull
  public final TextView attribute2Tv;

  @NonNull
  public final TextView stockTv;

  @NonNull
  public final TextView stockPositionTv;

  /**
   * The only editable view in this layout; stockPositionTv above it is a plain TextView.
   */
  @NonNull
  public final EditText stockPositionEt;

  @NonNull
  public final Button scanBtn;

  @NonNull
  public final Button confirmBtn;

  /**
   * Adding a view to the layout means a new field, a new parameter here and a new lookup in bind,
   * and the three must stay in step. Many parameters share the TextView type, so a swapped
   * argument would still compile.
   */
  private ActivityNewarrivalUpdateBinding(@NonNull LinearLayout rootView, @NonNull Button backBtn, @NonNull NetworkImageView img, @NonNull TextView nameTv, @NonNull TextView categoryTv, @NonNull TextView barcodeTv, @NonNull TextView unitTv, @NonNull TextView attribute1Tv, @NonNull TextView attribute2Tv, @NonNull TextView stockTv, @NonNull TextView stockPositionTv, @NonNull EditText stockPositionEt, @NonNull Button scanBtn, @NonNull Button confirmBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.img = img;
    this.nameTv = nameTv;
    this.categoryTv = categoryTv;
    this.barcodeTv = barcodeTv;
    this.unitTv = unitTv;
    this.attribute1Tv = attribute1Tv;
    this.attribute2Tv = attribute2Tv;
    this.stockTv = stockTv;
    this.stockPositionTv = stockPositionTv;
    this.stockPositionEt = stockPositionEt;
    this.scanBtn = scanBtn;
    this.confirmBtn = confirmBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewarrivalUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent, so the root gets default layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewarrivalUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. It only decides the addView call below,
    // which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.activity_newarrival_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewarrivalUpdateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run top to bottom. If both back_btn and confirm_btn were absent, the exception
      // would name back_btn, because the walk breaks at the first failure.
      id = R.id.back_btn;
      Button backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.img;
      // A view with id img that is not a NetworkImageView fails the implicit cast here with
      // ClassCastException, before the null test.
      NetworkImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.category_tv;
      TextView categoryTv = ViewBindings.findChildViewById(rootView, id);
      if (categoryTv == null) {
        break missingId;
      }

      id = R.id.barcode_tv;
      TextView barcodeTv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTv == null) {
        break missingId;
      }

      id = R.id.unit_tv;
      TextView unitTv = ViewBindings.findChildViewById(rootView, id);
      if (unitTv == null) {
        break missingId;
      }

      id = R.id.attribute1_tv;
      TextView attribute1Tv = ViewBindings.findChildViewById(rootView, id);
      if (attribute1Tv == null) {
        break missingId;
      }

      id = R.id.attribute2_tv;
      TextView attribute2Tv = ViewBindings.findChildViewById(rootView, id);
      if (attribute2Tv == null) {
        break missingId;
      }

      id = R.id.stock_tv;
      TextView stockTv = ViewBindings.findChildViewById(rootView, id);
      if (stockTv == null) {
        break missingId;
      }

      id = R.id.stock_position_tv;
      TextView stockPositionTv = ViewBindings.findChildViewById(rootView, id);
      if (stockPositionTv == null) {
        break missingId;
      }

      id = R.id.stock_position_et;
      EditText stockPositionEt = ViewBindings.findChildViewById(rootView, id);
      if (stockPositionEt == null) {
        break missingId;
      }

      id = R.id.scan_btn;
      Button scanBtn = ViewBindings.findChildViewById(rootView, id);
      if (scanBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      // Reached only after all thirteen checks pass. The root cast is outside the null checks and
      // fails with ClassCastException for a non-LinearLayout root.
      return new ActivityNewarrivalUpdateBinding((LinearLayout) rootView, backBtn, img, nameTv, categoryTv, barcodeTv, unitTv, attribute1Tv, attribute2Tv, stockTv, stockPositionTv, stockPositionEt, scanBtn, confirmBtn);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
