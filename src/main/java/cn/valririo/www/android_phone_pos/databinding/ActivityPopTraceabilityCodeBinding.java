/*
 * Binds the views of the activity_pop_traceability_code layout to typed final fields, so callers
 * reach them without repeated lookups. Callers either inflate the layout through one of the two
 * inflate methods or pass an already inflated root to bind. Both inflate paths end in bind, which
 * looks up each of the nineteen child IDs in a fixed order. Only when every lookup succeeds does
 * bind call the private constructor, so each view field a returned binding holds was actually
 * found. The first missing ID instead becomes a NullPointerException naming that resource.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.view.ValririoDialogTitleBar;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

public final class ActivityPopTraceabilityCodeBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, kept private and returned by getRoot; every public view field
   * below was found among its children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actualCountTv;

  @NonNull
  public final MLCompoundBarcodeView barcodeView;

  @NonNull
  public final TextView cameraScanTab;

  @NonNull
  public final FrameLayout cameraScanView;

  @NonNull
  public final TextView clearAllBtn;

  @NonNull
  public final TextView clearBtn;

  @NonNull
  public final ImageView coverIv;

  @NonNull
  public final TextView enteredListTitleTv;

  @NonNull
  public final ImageView flashlightIv;

  @NonNull
  public final TextView infraredScanTab;

  @NonNull
  public final LinearLayout infraredScanView;

  @NonNull
  public final TextView productNameTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final FrameLayout scanContentFl;

  @NonNull
  public final EditText scannerInputEt;

  @NonNull
  public final TextView taskCountTv;

  @NonNull
  public final ValririoDialogTitleBar titleBar;

  @NonNull
  public final TextView traceCodeCountTv;

  /**
   * Private, so instances come only from bind after each argument has been found; it just stores
   * references and does no checking of its own.
   */
  private ActivityPopTraceabilityCodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actualCountTv, @NonNull MLCompoundBarcodeView barcodeView,
      @NonNull TextView cameraScanTab, @NonNull FrameLayout cameraScanView,
      @NonNull TextView clearAllBtn, @NonNull TextView clearBtn, @NonNull ImageView coverIv,
      @NonNull TextView enteredListTitleTv, @NonNull ImageView flashlightIv,
      @NonNull TextView infraredScanTab, @NonNull LinearLayout infraredScanView,
      @NonNull TextView productNameTv, @NonNull RecyclerView recyclerView, @NonNull Button saveBtn,
      @NonNull FrameLayout scanContentFl, @NonNull EditText scannerInputEt,
      @NonNull TextView taskCountTv, @NonNull ValririoDialogTitleBar titleBar,
      @NonNull TextView traceCodeCountTv) {
    this.rootView = rootView;
    this.actualCountTv = actualCountTv;
    this.barcodeView = barcodeView;
    this.cameraScanTab = cameraScanTab;
    this.cameraScanView = cameraScanView;
    this.clearAllBtn = clearAllBtn;
    this.clearBtn = clearBtn;
    this.coverIv = coverIv;
    this.enteredListTitleTv = enteredListTitleTv;
    this.flashlightIv = flashlightIv;
    this.infraredScanTab = infraredScanTab;
    this.infraredScanView = infraredScanView;
    this.productNameTv = productNameTv;
    this.recyclerView = recyclerView;
    this.saveBtn = saveBtn;
    this.scanContentFl = scanContentFl;
    this.scannerInputEt = scannerInputEt;
    this.taskCountTv = taskCountTv;
    this.titleBar = titleBar;
    this.traceCodeCountTv = traceCodeCountTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static ActivityPopTraceabilityCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopTraceabilityCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attaching, so parent only supplies layout params
    // here; the view is added by hand next, which keeps root equal to the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.activity_pop_traceability_code, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopTraceabilityCodeBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor and falling
    // through to the error path below. Lookups run in field order, so when several views are
    // missing only the first is reported; for example, a missing clear_btn is reported even if
    // save_btn is missing too.
    missingId: {
      id = R.id.actual_count_tv;
      TextView actualCountTv = ViewBindings.findChildViewById(rootView, id);
      if (actualCountTv == null) {
        break missingId;
      }

      id = R.id.barcode_view;
      MLCompoundBarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      id = R.id.camera_scan_tab;
      TextView cameraScanTab = ViewBindings.findChildViewById(rootView, id);
      if (cameraScanTab == null) {
        break missingId;
      }

      id = R.id.camera_scan_view;
      FrameLayout cameraScanView = ViewBindings.findChildViewById(rootView, id);
      if (cameraScanView == null) {
        break missingId;
      }

      id = R.id.clear_all_btn;
      TextView clearAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearAllBtn == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      TextView clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.cover_iv;
      ImageView coverIv = ViewBindings.findChildViewById(rootView, id);
      if (coverIv == null) {
        break missingId;
      }

      id = R.id.entered_list_title_tv;
      TextView enteredListTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (enteredListTitleTv == null) {
        break missingId;
      }

      id = R.id.flashlight_iv;
      ImageView flashlightIv = ViewBindings.findChildViewById(rootView, id);
      if (flashlightIv == null) {
        break missingId;
      }

      id = R.id.infrared_scan_tab;
      TextView infraredScanTab = ViewBindings.findChildViewById(rootView, id);
      if (infraredScanTab == null) {
        break missingId;
      }

      id = R.id.infrared_scan_view;
      LinearLayout infraredScanView = ViewBindings.findChildViewById(rootView, id);
      if (infraredScanView == null) {
        break missingId;
      }

      id = R.id.product_name_tv;
      TextView productNameTv = ViewBindings.findChildViewById(rootView, id);
      if (productNameTv == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.save_btn;
      Button saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.scan_content_fl;
      FrameLayout scanContentFl = ViewBindings.findChildViewById(rootView, id);
      if (scanContentFl == null) {
        break missingId;
      }

      id = R.id.scanner_input_et;
      EditText scannerInputEt = ViewBindings.findChildViewById(rootView, id);
      if (scannerInputEt == null) {
        break missingId;
      }

      id = R.id.task_count_tv;
      TextView taskCountTv = ViewBindings.findChildViewById(rootView, id);
      if (taskCountTv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoDialogTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.trace_code_count_tv;
      TextView traceCodeCountTv = ViewBindings.findChildViewById(rootView, id);
      if (traceCodeCountTv == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so a root of another type throws ClassCastException, but
      // only after all nineteen lookups have succeeded.
      return new ActivityPopTraceabilityCodeBinding((LinearLayout) rootView, actualCountTv,
          barcodeView, cameraScanTab, cameraScanView, clearAllBtn, clearBtn, coverIv,
          enteredListTitleTv, flashlightIv, infraredScanTab, infraredScanView, productNameTv,
          recyclerView, saveBtn, scanContentFl, scannerInputEt, taskCountTv, titleBar,
          traceCodeCountTv);
    }
    // Turns the numeric ID into its full resource name for the exception message; this runs only
    // on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
