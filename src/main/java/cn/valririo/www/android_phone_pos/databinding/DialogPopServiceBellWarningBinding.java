/*
 * Binds the four views of dialog_pop_service_bell_warning (two buttons and two texts) to final
 * fields. inflate builds the layout and passes its root to bind. bind finds each child by id in a
 * fixed order and throws a NullPointerException naming the first id that is absent, so callers can
 * use every field without null checks.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Binds dialog_pop_service_bell_warning: the calling table, what it asks for, and the two buttons.
 */
public final class DialogPopServiceBellWarningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView serviceItemsText;

  @NonNull
  public final TextView tableNoText;

  private DialogPopServiceBellWarningBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull TextView serviceItemsText, @NonNull TextView tableNoText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.serviceItemsText = serviceItemsText;
    this.tableNoText = tableNoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPopServiceBellWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, as a dialog's content usually is.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPopServiceBellWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself; a requested attachment
    // happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_pop_service_bell_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPopServiceBellWarningBinding bind(@NonNull View rootView) {
    int id;
    // On any failed lookup, control breaks out with id still set to the view that was missing;
    // success returns from inside the block.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.service_items_text;
      TextView serviceItemsText = ViewBindings.findChildViewById(rootView, id);
      if (serviceItemsText == null) {
        break missingId;
      }

      id = R.id.table_no_text;
      TextView tableNoText = ViewBindings.findChildViewById(rootView, id);
      if (tableNoText == null) {
        break missingId;
      }

      // Only reached when all four lookups succeeded; the layout root must be a LinearLayout for
      // this cast.
      return new DialogPopServiceBellWarningBinding((LinearLayout) rootView, cancelButton, confirmButton,
          serviceItemsText, tableNoText);
    }
    // The reported name is that of the first missing view in lookup order. If both buttons were
    // absent, cancel_button would be named, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
