/*
 * Binds dialog_rfid_result's title bar, list and two buttons to final fields. inflate creates the
 * layout and calls bind on its root. bind finds the children in a fixed order and raises a
 * NullPointerException naming the first one missing, so a binding exists only when the layout has
 * all four.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * View binding for dialog_rfid_result: the title bar (with its close button), the products read and
 * the confirm and submit buttons.
 */
public final class DialogRfidResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button submitBtn;

  /**
   * The app's own title bar view, found by id like the framework widgets; bind fails if the view
   * with this id is missing.
   */
  @NonNull
  public final ValririoTitleBar titleBar;

  private DialogRfidResultBinding(@NonNull LinearLayout rootView, @NonNull Button confirmBtn,
      @NonNull RecyclerView recyclerView, @NonNull Button submitBtn,
      @NonNull ValririoTitleBar titleBar) {
    this.rootView = rootView;
    this.confirmBtn = confirmBtn;
    this.recyclerView = recyclerView;
    this.submitBtn = submitBtn;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRfidResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRfidResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater hands back the layout root; attaching afterwards
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_rfid_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRfidResultBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so when a lookup fails, the break leaves id pointing at the
    // view that was not found.
    missingId: {
      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      Button submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Runs only when all four views exist; the layout root must be a LinearLayout for the cast.
      return new DialogRfidResultBinding((LinearLayout) rootView, confirmBtn, recyclerView,
          submitBtn, titleBar);
    }
    // Reports the first missing view in lookup order, e.g. confirm_btn before recycler_view, by
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
