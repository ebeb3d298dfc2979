/*
 * Binds an inflated include_appbar_text tree: the title text, the right-hand icon and two
 * right-hand texts, all under a LinearLayout root. inflate builds the tree from the layout and
 * hands it to bind. bind looks up right_iv, right_tv, right_tv2 and title_tv in that order. Every
 * view is required, so a layout lacking any one of them cannot be bound.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** Binds include_appbar_text: a screen's title bar with its title and right-hand icon and texts. */
public final class IncludeAppbarTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView rightIv;

  @NonNull
  public final TextView rightTv;

  @NonNull
  public final TextView rightTv2;

  @NonNull
  public final TextView titleTv;

  private IncludeAppbarTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView rightIv, @NonNull TextView rightTv, @NonNull TextView rightTv2, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.rightIv = rightIv;
    this.rightTv = rightTv;
    this.rightTv2 = rightTv2;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeAppbarTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent gives only layout params. The addView below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.include_appbar_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeAppbarTextBinding bind(@NonNull View rootView) {
    // Each lookup stores its id before searching, so a break out of missingId leaves id on the
    // first view that was not found. Ids after it are never checked.
    int id;
    missingId: {
      id = R.id.right_iv;
      ImageView rightIv = ViewBindings.findChildViewById(rootView, id);
      if (rightIv == null) {
        break missingId;
      }

      id = R.id.right_tv;
      TextView rightTv = ViewBindings.findChildViewById(rootView, id);
      if (rightTv == null) {
        break missingId;
      }

      id = R.id.right_tv2;
      TextView rightTv2 = ViewBindings.findChildViewById(rootView, id);
      if (rightTv2 == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new IncludeAppbarTextBinding((LinearLayout) rootView, rightIv, rightTv, rightTv2, titleTv);
    }
    // Example: with right_iv and right_tv present but right_tv2 absent, the message ends in
    // id/right_tv2. title_tv is not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
