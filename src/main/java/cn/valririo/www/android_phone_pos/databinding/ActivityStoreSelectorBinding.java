/*
 * Binds the store-selector layout to typed references for its close button, keyword field, search
 * container, store list, title and two text actions. inflate builds the tree from
 * R.layout.activity_store_selector and delegates to bind, which looks up each child in a fixed
 * order and throws on the first missing ID, so a constructed binding always has all seven fields
 * set.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class ActivityStoreSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeIb;

  @NonNull
  public final EditText keywordEt;

  @NonNull
  public final LinearLayout searchLl;

  @NonNull
  public final ListView storeLs;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView tvAddRemark;

  @NonNull
  public final TextView tvCommit;

  /**
   * Plain assignment with no checks, since bind is the only caller and has already rejected any
   * null lookup.
   */
  private ActivityStoreSelectorBinding(@NonNull LinearLayout rootView, @NonNull ImageButton closeIb,
      @NonNull EditText keywordEt, @NonNull LinearLayout searchLl, @NonNull ListView storeLs,
      @NonNull TextView titleTv, @NonNull TextView tvAddRemark, @NonNull TextView tvCommit) {
    this.rootView = rootView;
    this.closeIb = closeIb;
    this.keywordEt = keywordEt;
    this.searchLl = searchLl;
    this.storeLs = storeLs;
    this.titleTv = titleTv;
    this.tvAddRemark = tvAddRemark;
    this.tvCommit = tvCommit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_store_selector, parent, false);
    // Passing true requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreSelectorBinding bind(@NonNull View rootView) {
    int id;
    // Reassigning id before each lookup means a break leaves it holding the first ID not found;
    // later lookups are skipped.
    missingId: {
      id = R.id.close_ib;
      ImageButton closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      id = R.id.keyword_et;
      EditText keywordEt = ViewBindings.findChildViewById(rootView, id);
      if (keywordEt == null) {
        break missingId;
      }

      // The resource ID here is ll_search while the field is named searchLl, so the layout entry
      // to look for differs from the field name.
      id = R.id.ll_search;
      LinearLayout searchLl = ViewBindings.findChildViewById(rootView, id);
      if (searchLl == null) {
        break missingId;
      }

      id = R.id.store_ls;
      ListView storeLs = ViewBindings.findChildViewById(rootView, id);
      if (storeLs == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.tv_add_remark;
      TextView tvAddRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvAddRemark == null) {
        break missingId;
      }

      id = R.id.tv_commit;
      TextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the supplied view is not a LinearLayout.
      return new ActivityStoreSelectorBinding((LinearLayout) rootView, closeIb, keywordEt, searchLl,
          storeLs, titleTv, tvAddRemark, tvCommit);
    }
    // Reached only through a break; the resource name of the failed ID becomes part of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
