/*
 * Wraps the inflated activity_newarrival_mode layout and holds its root and two buttons, so
 * callers avoid repeated findViewById calls. Both inflate overloads build the view tree and hand
 * it to bind. bind checks each required id in order and either returns a filled binding or throws,
 * naming the first id that is absent.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** Typed references to the views of activity_newarrival_mode. */
public final class ActivityNewarrivalModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button searchButton;

  /**
   * Private, so instances come only from bind, which has already checked that neither button is
   * null.
   */
  private ActivityNewarrivalModeBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton, @NonNull Button searchButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.searchButton = searchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewarrivalModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewarrivalModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the parent only supplies layout params. Attaching happens in the addView
    // call below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_newarrival_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewarrivalModeBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labelled block skips the return and lands on the throw, with id still
    // holding the lookup that failed.
    missingId: {
      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.search_button;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      return new ActivityNewarrivalModeBinding((LinearLayout) rootView, closeButton, searchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
