/*
 * Binds activity_product_discard_trace_code, including a nested binding for the bottom bar.
 * inflate creates the tree and calls bind, which checks fourteen ids in order and breaks to a
 * shared throw on the first missing one. For bottom_bar, bind hands the found view to
 * IncludeDiscardBottomBarBinding.bind so the bar's own children are bound as well. The result
 * holds plain views, an MLCompoundBarcodeView, an EmptyView and that child binding, all final.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

/** View binding for activity_product_discard_trace_code: the trace-code input or camera scan, the discard list and its bottom bar. */
public final class ActivityProductDiscardTraceCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final EditText inputEt;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final LinearLayout inputActionLayout;

  @NonNull
  public final ImageView scanIv;

  @NonNull
  public final LinearLayout scanActionLayout;

  @NonNull
  public final ImageView lightIv;

  @NonNull
  public final FrameLayout scanLayout;

  /**
   * MLCompoundBarcodeView comes from the journeyapps barcodescanner package. The binding only
   * holds it and starts or stops nothing.
   */
  @NonNull
  public final MLCompoundBarcodeView barcodeV;

  /**
   * Typed as plain View, so any view class under scan_frame_view is accepted without a cast
   * failure.
   */
  @NonNull
  public final View scanFrameView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * EmptyView is a view class of this app; the layout must use that class under empty_view, or the
   * typed lookup fails.
   */
  @NonNull
  public final EmptyView emptyView;

  /**
   * Not a View but a nested binding, built in bind from the view found under bottom_bar.
   */
  @NonNull
  public final IncludeDiscardBottomBarBinding bottomBar;

  /**
   * Fifteen parameters in field order. bind must pass its locals in the same order, since several
   * share the ImageView or LinearLayout type and a swap would compile.
   */
  private ActivityProductDiscardTraceCodeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout inputLayout, @NonNull ImageView backIv, @NonNull EditText inputEt, @NonNull ImageView clearIv, @NonNull LinearLayout inputActionLayout, @NonNull ImageView scanIv, @NonNull LinearLayout scanActionLayout, @NonNull ImageView lightIv, @NonNull FrameLayout scanLayout, @NonNull MLCompoundBarcodeView barcodeV, @NonNull View scanFrameView, @NonNull RecyclerView recyclerView, @NonNull EmptyView emptyView, @NonNull IncludeDiscardBottomBarBinding bottomBar) {
    this.rootView = rootView;
    this.inputLayout = inputLayout;
    this.backIv = backIv;
    this.inputEt = inputEt;
    this.clearIv = clearIv;
    this.inputActionLayout = inputActionLayout;
    this.scanIv = scanIv;
    this.scanActionLayout = scanActionLayout;
    this.lightIv = lightIv;
    this.scanLayout = scanLayout;
    this.barcodeV = barcodeV;
    this.scanFrameView = scanFrameView;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.bottomBar = bottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductDiscardTraceCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductDiscardTraceCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached; a true attachToParent requires a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.activity_product_discard_trace_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductDiscardTraceCodeBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break the throw reports the failing one.
    int id;
    missingId: {
      // Ids are tried in a fixed order. With input_layout and empty_view both missing, only
      // input_layout is named.
      id = R.id.input_layout;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.input_et;
      EditText inputEt = ViewBindings.findChildViewById(rootView, id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.input_action_layout;
      LinearLayout inputActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputActionLayout == null) {
        break missingId;
      }

      id = R.id.scan_iv;
      ImageView scanIv = ViewBindings.findChildViewById(rootView, id);
      if (scanIv == null) {
        break missingId;
      }

      id = R.id.scan_action_layout;
      LinearLayout scanActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanActionLayout == null) {
        break missingId;
      }

      id = R.id.light_iv;
      ImageView lightIv = ViewBindings.findChildViewById(rootView, id);
      if (lightIv == null) {
        break missingId;
      }

      id = R.id.scan_layout;
      FrameLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanLayout == null) {
        break missingId;
      }

      id = R.id.barcode_v;
      // A view found under barcode_v that is not an MLCompoundBarcodeView fails the generic cast
      // here with ClassCastException, not through the break.
      MLCompoundBarcodeView barcodeV = ViewBindings.findChildViewById(rootView, id);
      if (barcodeV == null) {
        break missingId;
      }

      id = R.id.scan_frame_view;
      View scanFrameView = ViewBindings.findChildViewById(rootView, id);
      if (scanFrameView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      // Fetched as a plain View because the child binding's bind takes that view and performs its
      // own checks on it.
      View bottomBarRoot = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarRoot == null) {
        break missingId;
      }
      // Nothing here catches an exception from the child bind. A fault among the bar's views
      // propagates out of this bind, and no binding is built.
      IncludeDiscardBottomBarBinding bottomBar = IncludeDiscardBottomBarBinding.bind(bottomBarRoot);

      // Reached only after all fourteen ids resolve and the child binding is built; the root cast
      // to LinearLayout is unchecked.
      return new ActivityProductDiscardTraceCodeBinding((LinearLayout) rootView, inputLayout, backIv, inputEt, clearIv, inputActionLayout, scanIv, scanActionLayout, lightIv, scanLayout, barcodeV, scanFrameView, recyclerView, emptyView, bottomBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
