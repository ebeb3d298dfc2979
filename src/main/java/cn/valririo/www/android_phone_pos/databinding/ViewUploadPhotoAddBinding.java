/*
 * Inflates or wraps view_upload_photo_add and returns a binding that holds its count text and add
 * button beside the FrameLayout root. inflate passes the new tree to bind. bind looks up both
 * children in turn, then either constructs the binding or throws, naming the first missing id.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** View binding for view_upload_photo_add: the add tile of the photo row, with the count picked. */
public final class ViewUploadPhotoAddBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView countTv;

  @NonNull
  public final FrameLayout addBtn;

  /**
   * Called only by bind, once both children are known to be present.
   */
  private ViewUploadPhotoAddBinding(@NonNull FrameLayout rootView, @NonNull TextView countTv, @NonNull FrameLayout addBtn) {
    this.rootView = rootView;
    this.countTv = countTv;
    this.addBtn = addBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUploadPhotoAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is the tile's root, not the parent, which lets many tiles
    // be added to one row.
    View root = inflater.inflate(R.layout.view_upload_photo_add, parent, false);
    // Attaching requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUploadPhotoAddBinding bind(@NonNull View rootView) {
    // Tracks the current lookup, so that after a break it identifies the missing view.
    int id;
    missingId: {
      id = R.id.count_tv;
      TextView countTv = ViewBindings.findChildViewById(rootView, id);
      if (countTv == null) {
        break missingId;
      }
      // add_btn must itself be a FrameLayout; any other class fails the cast at this assignment.
      id = R.id.add_btn;
      FrameLayout addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }
      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new ViewUploadPhotoAddBinding((FrameLayout) rootView, countTv, addBtn);
    }
    // Example: if count_tv exists but add_btn does not, the message ends in id/add_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
