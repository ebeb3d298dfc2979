/*
 * Maps the views of the activity_pop_chinese_food_combined_product_edit layout to typed final
 * fields, with inflate and bind working as in the other full bindings. bind finds five children by
 * ID in a fixed order and also exposes the root itself as content. The first child it cannot find
 * aborts the bind with a NullPointerException naming its resource ID, so a returned binding always
 * has every field set.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.view.ValririoDialogTitleBar;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class ActivityPopEvvoVelCombinedProductEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView addButton;

  /**
   * Same object as rootView: bind stores the root view itself here rather than looking up a child.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final AppCompatImageView subtractButton;

  @NonNull
  public final RecyclerView tableList;

  @NonNull
  public final ValririoDialogTitleBar titleBar;

  @NonNull
  public final AppCompatTextView totalQtyText;

  private ActivityPopEvvoVelCombinedProductEditBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView addButton, @NonNull LinearLayout content,
      @NonNull AppCompatImageView subtractButton, @NonNull RecyclerView tableList,
      @NonNull ValririoDialogTitleBar titleBar, @NonNull AppCompatTextView totalQtyText) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.content = content;
    this.subtractButton = subtractButton;
    this.tableList = tableList;
    this.titleBar = titleBar;
    this.totalQtyText = totalQtyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPopEvvoVelCombinedProductEditBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root comes back detached from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopEvvoVelCombinedProductEditBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pop_chinese_food_combined_product_edit, parent, false);
    // With true, the parent must be non-null, because addView is called on it directly; inflate
    // above always passes false, so the returned root is the layout's own top view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopEvvoVelCombinedProductEditBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block, leaving id at the ID that failed for the error
    // path below.
    missingId: {
      id = R.id.add_iv;
      AppCompatImageView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      // No lookup and no null check are needed, since the root passed in is used as is. id still
      // holds add_iv here, but nothing can break out before id is reassigned.
      LinearLayout content = (LinearLayout) rootView;

      id = R.id.subtract_iv;
      AppCompatImageView subtractButton = ViewBindings.findChildViewById(rootView, id);
      if (subtractButton == null) {
        break missingId;
      }

      id = R.id.table_rv;
      RecyclerView tableList = ViewBindings.findChildViewById(rootView, id);
      if (tableList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoDialogTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.total_qty_tv;
      AppCompatTextView totalQtyText = ViewBindings.findChildViewById(rootView, id);
      if (totalQtyText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root cast throws ClassCastException if the
      // top view is not a LinearLayout.
      return new ActivityPopEvvoVelCombinedProductEditBinding((LinearLayout) rootView, addButton,
          content, subtractButton, tableList, titleBar, totalQtyText);
    }
    // Converts the failing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
