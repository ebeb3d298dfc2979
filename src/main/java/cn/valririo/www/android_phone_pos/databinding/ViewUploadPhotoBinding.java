/*
 * Inflates or wraps view_upload_photo and returns a binding that holds the photo's image view and
 * delete control next to the FrameLayout root. inflate passes each new tree to bind. bind checks
 * both children in order, then either builds the binding or throws, naming the first id that is
 * absent.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** View binding for view_upload_photo: a photo picked on the cash income and expense screen, with its delete button. */
public final class ViewUploadPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView photoIv;

  @NonNull
  public final TextView deleteBtn;

  /**
   * Reached only from bind, after both lookups have returned non-null.
   */
  private ViewUploadPhotoBinding(@NonNull FrameLayout rootView, @NonNull ImageView photoIv, @NonNull TextView deleteBtn) {
    this.rootView = rootView;
    this.photoIv = photoIv;
    this.deleteBtn = deleteBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUploadPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that each call returns its own tile root, which can then be added to a row.
    View root = inflater.inflate(R.layout.view_upload_photo, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUploadPhotoBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so the message below names the view that was missing.
    int id;
    missingId: {
      id = R.id.photo_iv;
      ImageView photoIv = ViewBindings.findChildViewById(rootView, id);
      if (photoIv == null) {
        break missingId;
      }
      // delete_btn only has to be a TextView. A view of another class throws ClassCastException
      // here.
      id = R.id.delete_btn;
      TextView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }
      // Casts the root to FrameLayout, which throws if the layout's root has another type.
      return new ViewUploadPhotoBinding((FrameLayout) rootView, photoIv, deleteBtn);
    }
    // Example: if photo_iv is missing, id is still R.id.photo_iv, the message ends in id/photo_iv,
    // and delete_btn is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
