/*
 * Maps the views of the activity_pop_chinese_food_table_show_info_setting layout to typed final
 * fields. Both inflate overloads end in bind, which looks up eight children by ID in a fixed order
 * and exposes the root itself as settingsContent. The first child it cannot find aborts with a
 * NullPointerException naming that resource ID, so a returned binding never has a null field. IDs
 * such as close_ib and name_tv also appear in other layouts, but each lookup only searches beneath
 * the rootView given, so they do not clash.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public final class ActivityPopEvvoVelTableShowInfoSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like the other container fields, it is a found child of the root and cannot be null once bind
   * returns.
   */
  @NonNull
  public final LinearLayout bookTimeLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final LinearLayout customerDetailLevelLayout;

  @NonNull
  public final AutofitTextView nameText;

  @NonNull
  public final Button okButton;

  @NonNull
  public final LinearLayout peopleCountLayout;

  /**
   * Same object as rootView: bind stores the root view itself here instead of looking up a child.
   */
  @NonNull
  public final LinearLayout settingsContent;

  @NonNull
  public final LinearLayout servedQtyLayout;

  private ActivityPopEvvoVelTableShowInfoSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bookTimeLayout, @NonNull Button cancelButton,
      @NonNull ImageButton closeButton, @NonNull LinearLayout customerDetailLevelLayout,
      @NonNull AutofitTextView nameText, @NonNull Button okButton,
      @NonNull LinearLayout peopleCountLayout, @NonNull LinearLayout settingsContent,
      @NonNull LinearLayout servedQtyLayout) {
    this.rootView = rootView;
    this.bookTimeLayout = bookTimeLayout;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.customerDetailLevelLayout = customerDetailLevelLayout;
    this.nameText = nameText;
    this.okButton = okButton;
    this.peopleCountLayout = peopleCountLayout;
    this.settingsContent = settingsContent;
    this.servedQtyLayout = servedQtyLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPopEvvoVelTableShowInfoSettingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is returned detached from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopEvvoVelTableShowInfoSettingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attaching happens manually below, so root is always the
    // layout's own top view rather than the parent.
    View root = inflater.inflate(R.layout.activity_pop_chinese_food_table_show_info_setting, parent, false);
    // Passing true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopEvvoVelTableShowInfoSettingBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block with id still set to the missing view's ID.
    // Example: if people_cnt_ll is absent, the first six lookups succeed and the error names
    // people_cnt_ll.
    missingId: {
      id = R.id.book_time_ll;
      LinearLayout bookTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookTimeLayout == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.close_ib;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.customer_detail_level_ll;
      LinearLayout customerDetailLevelLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailLevelLayout == null) {
        break missingId;
      }

      id = R.id.name_tv;
      AutofitTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.people_cnt_ll;
      LinearLayout peopleCountLayout = ViewBindings.findChildViewById(rootView, id);
      if (peopleCountLayout == null) {
        break missingId;
      }

      // The root is used directly, so there is no lookup or null check; id keeps people_cnt_ll
      // until served_qty_ll is assigned.
      LinearLayout settingsContent = (LinearLayout) rootView;

      id = R.id.served_qty_ll;
      LinearLayout servedQtyLayout = ViewBindings.findChildViewById(rootView, id);
      if (servedQtyLayout == null) {
        break missingId;
      }

      // Reached only after every lookup has succeeded; the root cast throws ClassCastException if
      // the layout's top view is not a LinearLayout.
      return new ActivityPopEvvoVelTableShowInfoSettingBinding((LinearLayout) rootView,
          bookTimeLayout, cancelButton, closeButton, customerDetailLevelLayout, nameText, okButton,
          peopleCountLayout, settingsContent, servedQtyLayout);
    }
    // Converts the numeric ID left in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
