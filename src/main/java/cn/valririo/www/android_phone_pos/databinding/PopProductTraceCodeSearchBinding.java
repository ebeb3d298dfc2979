/*
 * Turns a pop_product_trace_code_search view tree into an object holding typed references to its
 * eight child views and the root. The only inflate overload builds the tree and hands it to bind.
 * bind checks the children in a fixed order and throws on the first one it cannot find. A returned
 * binding therefore has every field set, and each call builds a fresh one.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Binds pop_product_trace_code_search: the product whose trace codes are scanned, the codes, the hint and OK.
 */
public final class PopProductTraceCodeSearchBinding implements ViewBinding {
  /**
   * This is the tree's top view, kept private and read through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The list view is only located here; no adapter or layout manager is attached.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is Volley's NetworkImageView. Binding only finds it by id and type, and no image request
   * is made here.
   */
  @NonNull
  public final NetworkImageView img;

  @NonNull
  public final TextView barcodeTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final LinearLayout productLl;

  @NonNull
  public final ImageView hintIv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final TextView countTv;

  /**
   * Called only from bind, after every argument has passed its null check.
   */
  private PopProductTraceCodeSearchBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull NetworkImageView img, @NonNull TextView barcodeTv, @NonNull TextView nameTv, @NonNull LinearLayout productLl, @NonNull ImageView hintIv, @NonNull Button okBtn, @NonNull TextView countTv) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.img = img;
    this.barcodeTv = barcodeTv;
    this.nameTv = nameTv;
    this.productLl = productLl;
    this.hintIv = hintIv;
    this.okBtn = okBtn;
    this.countTv = countTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload in this class. Callers with no container pass null and false, and
   * then must add the root themselves.
   */
  @NonNull
  public static PopProductTraceCodeSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false because inflate would return the parent instead of the layout root if told to
    // attach. parent is still used for layout params.
    View root = inflater.inflate(R.layout.pop_product_trace_code_search, parent, false);
    // attachToParent true with a null parent fails at addView, so a parent is required in that
    // case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopProductTraceCodeSearchBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so the throw below can name the one that failed.
    int id;
    // Any missing view jumps out of this labeled block to the throw. Only a complete pass reaches
    // the return inside.
    missingId: {
      id = R.id.recycler_view;
      // A view found with the right id but the wrong class fails with ClassCastException at this
      // assignment, not with the missing-view error.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.img;
      NetworkImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.barcode_tv;
      TextView barcodeTv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.product_ll;
      LinearLayout productLl = ViewBindings.findChildViewById(rootView, id);
      if (productLl == null) {
        break missingId;
      }

      id = R.id.hint_iv;
      ImageView hintIv = ViewBindings.findChildViewById(rootView, id);
      if (hintIv == null) {
        break missingId;
      }

      // ok_btn must be a Button or a subclass of it, because the result is assigned to a Button
      // variable.
      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.count_tv;
      TextView countTv = ViewBindings.findChildViewById(rootView, id);
      if (countTv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, and a different root type throws ClassCastException.
      return new PopProductTraceCodeSearchBinding((LinearLayout) rootView, recyclerView, img, barcodeTv, nameTv, productLl, hintIv, okBtn, countTv);
    }
    // Example: if every view through hint_iv is found but ok_btn is not, id is R.id.ok_btn and the
    // message ends in id/ok_btn. count_tv is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
