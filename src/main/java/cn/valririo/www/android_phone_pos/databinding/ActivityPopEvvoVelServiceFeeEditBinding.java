/*
 * Maps the views of the activity_pop_chinese_food_service_fee_edit layout to typed final fields.
 * Both inflate overloads end in bind, which finds four children by ID in a fixed order and also
 * exposes the root itself as serviceFeeContent. A missing child aborts with a NullPointerException
 * naming its resource ID, so a returned binding has every field set.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public final class ActivityPopEvvoVelServiceFeeEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final FrameLayout keyboardFrame;

  @NonNull
  public final AutofitTextView nameText;

  /**
   * Same object as rootView, because bind stores the root itself here instead of searching for a
   * child.
   */
  @NonNull
  public final LinearLayout serviceFeeContent;

  @NonNull
  public final ListView serviceFeeList;

  private ActivityPopEvvoVelServiceFeeEditBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeButton, @NonNull FrameLayout keyboardFrame,
      @NonNull AutofitTextView nameText, @NonNull LinearLayout serviceFeeContent,
      @NonNull ListView serviceFeeList) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.keyboardFrame = keyboardFrame;
    this.nameText = nameText;
    this.serviceFeeContent = serviceFeeContent;
    this.serviceFeeList = serviceFeeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPopEvvoVelServiceFeeEditBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the inflated root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopEvvoVelServiceFeeEditBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always deferred to the line below, so root is the layout's top view, which bind
    // later casts to LinearLayout.
    View root = inflater.inflate(R.layout.activity_pop_chinese_food_service_fee_edit, parent, false);
    // A true flag requires a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopEvvoVelServiceFeeEditBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out of this block, and id then still names the view that was
    // not found.
    missingId: {
      id = R.id.close_ib;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.keyboard_fl;
      FrameLayout keyboardFrame = ViewBindings.findChildViewById(rootView, id);
      if (keyboardFrame == null) {
        break missingId;
      }

      id = R.id.name_tv;
      AutofitTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root is used as is, so this step has no lookup and no break; id keeps name_tv until
      // the next assignment.
      LinearLayout serviceFeeContent = (LinearLayout) rootView;

      id = R.id.service_fee_lv;
      ListView serviceFeeList = ViewBindings.findChildViewById(rootView, id);
      if (serviceFeeList == null) {
        break missingId;
      }

      // Only reached after all four lookups succeed; the cast fails with ClassCastException if the
      // top view is not a LinearLayout.
      return new ActivityPopEvvoVelServiceFeeEditBinding((LinearLayout) rootView, closeButton,
          keyboardFrame, nameText, serviceFeeContent, serviceFeeList);
    }
    // Resolves the failing numeric ID to its resource name so the exception identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
