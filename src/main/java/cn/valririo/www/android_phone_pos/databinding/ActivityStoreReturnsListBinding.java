/*
 * Binds the activity_store_returns_list layout. The inflate methods create the view tree and pass
 * it to bind, which finds each named child by id and only then builds an instance whose final
 * fields hold those views. The inflate paths, the handling of the root and the reporting of a
 * missing view follow the same rules as the store returns binding, over a smaller set of views.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Every public field is non-null once an instance exists. Adding a view needs a field, a
 * constructor parameter, an assignment and a lookup in bind, all kept in step.
 */
public final class ActivityStoreReturnsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final LinearLayout createLl;

  @NonNull
  public final TextView filterStatusTv;

  @NonNull
  public final TextView filterStoreTv;

  @NonNull
  public final TextView filterTv;

  @NonNull
  public final TextView makeDateTv;

  @NonNull
  public final EditText orderNumberEt;

  @NonNull
  public final RecyclerView orderRv;

  @NonNull
  public final TextView recordCountTv;

  /**
   * Set by bind to the root itself, so it is the same object as rootView.
   */
  @NonNull
  public final LinearLayout rootViewCopy;

  @NonNull
  public final LinearLayout scanLl;

  /**
   * Private, so bind is the only way to build an instance. The references are stored unchecked, in
   * positional order.
   */
  private ActivityStoreReturnsListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearIv, @NonNull LinearLayout createLl,
      @NonNull TextView filterStatusTv, @NonNull TextView filterStoreTv, @NonNull TextView filterTv,
      @NonNull TextView makeDateTv, @NonNull EditText orderNumberEt, @NonNull RecyclerView orderRv,
      @NonNull TextView recordCountTv, @NonNull LinearLayout rootViewCopy,
      @NonNull LinearLayout scanLl) {
    this.rootView = rootView;
    this.clearIv = clearIv;
    this.createLl = createLl;
    this.filterStatusTv = filterStatusTv;
    this.filterStoreTv = filterStoreTv;
    this.filterTv = filterTv;
    this.makeDateTv = makeDateTv;
    this.orderNumberEt = orderNumberEt;
    this.orderRv = orderRv;
    this.recordCountTv = recordCountTv;
    this.rootViewCopy = rootViewCopy;
    this.scanLl = scanLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreReturnsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root gets no layout params from the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreReturnsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below, so the inflater always
    // returns the layout root.
    View root = inflater.inflate(R.layout.activity_store_returns_list, parent, false);
    // parent must be non-null when attachToParent is true. If bind then throws, the root stays
    // attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreReturnsListBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its resource name.
    int id;
    // id is updated before each lookup, so a break leaves it naming the view that was not found.
    // Example: if filter_tv is absent, clear_iv through filter_store_tv are found, id holds
    // R.id.filter_tv, and the message ends in id/filter_tv.
    missingId: {
      id = R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.create_ll;
      LinearLayout createLl = ViewBindings.findChildViewById(rootView, id);
      if (createLl == null) {
        break missingId;
      }

      id = R.id.filter_status_tv;
      TextView filterStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (filterStatusTv == null) {
        break missingId;
      }

      id = R.id.filter_store_tv;
      TextView filterStoreTv = ViewBindings.findChildViewById(rootView, id);
      if (filterStoreTv == null) {
        break missingId;
      }

      id = R.id.filter_tv;
      TextView filterTv = ViewBindings.findChildViewById(rootView, id);
      if (filterTv == null) {
        break missingId;
      }

      id = R.id.make_date_tv;
      TextView makeDateTv = ViewBindings.findChildViewById(rootView, id);
      if (makeDateTv == null) {
        break missingId;
      }

      id = R.id.order_number_et;
      EditText orderNumberEt = ViewBindings.findChildViewById(rootView, id);
      if (orderNumberEt == null) {
        break missingId;
      }

      id = R.id.order_rv;
      RecyclerView orderRv = ViewBindings.findChildViewById(rootView, id);
      if (orderRv == null) {
        break missingId;
      }

      id = R.id.record_count_tv;
      TextView recordCountTv = ViewBindings.findChildViewById(rootView, id);
      if (recordCountTv == null) {
        break missingId;
      }

      // Reuses the root without a lookup. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout rootViewCopy = (LinearLayout) rootView;

      id = R.id.scan_ll;
      LinearLayout scanLl = ViewBindings.findChildViewById(rootView, id);
      if (scanLl == null) {
        break missingId;
      }

      // Reached only after all ten lookups have returned a view.
      return new ActivityStoreReturnsListBinding((LinearLayout) rootView, clearIv, createLl,
          filterStatusTv, filterStoreTv, filterTv, makeDateTv, orderNumberEt, orderRv,
          recordCountTv, rootViewCopy, scanLl);
    }
    // Reached only through a break. The full resource name of the missing id goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
