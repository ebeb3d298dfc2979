/*
 * Binds the activity_pop_time_picker layout to a Button, three NumberPicker widgets and a
 * ValririoDialogTitleBar. inflate creates the LinearLayout-rooted tree and passes it to bind. bind
 * resolves ok_btn, start_day_np, start_month_np, start_year_np and title_bar in that order and
 * builds the binding only when all five exist. Callers read and configure the pickers through the
 * public fields; no picker range or value is set in this class.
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

import cn.valririo.www.android_phone_pos.view.ValririoDialogTitleBar;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.shawnlin.numberpicker.NumberPicker;

public final class ActivityPopTimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final NumberPicker startDayNp;

  @NonNull
  public final NumberPicker startMonthNp;

  @NonNull
  public final NumberPicker startYearNp;

  @NonNull
  public final ValririoDialogTitleBar titleBar;

  private ActivityPopTimePickerBinding(@NonNull LinearLayout rootView, @NonNull Button okBtn,
      @NonNull NumberPicker startDayNp, @NonNull NumberPicker startMonthNp,
      @NonNull NumberPicker startYearNp, @NonNull ValririoDialogTitleBar titleBar) {
    this.rootView = rootView;
    this.okBtn = okBtn;
    this.startDayNp = startDayNp;
    this.startMonthNp = startMonthNp;
    this.startYearNp = startYearNp;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPopTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a root that is not attached to anything; the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the LinearLayout root, not the parent, reaches bind. A true
    // attachToParent requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_pop_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopTimePickerBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, leaves the block with its id.
    int id;
    missingId: {
      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      // The pickers are looked up day, month, then year. If both start_day_np and start_year_np
      // are missing, the message names start_day_np.
      id = R.id.start_day_np;
      NumberPicker startDayNp = ViewBindings.findChildViewById(rootView, id);
      if (startDayNp == null) {
        break missingId;
      }

      id = R.id.start_month_np;
      NumberPicker startMonthNp = ViewBindings.findChildViewById(rootView, id);
      if (startMonthNp == null) {
        break missingId;
      }

      id = R.id.start_year_np;
      NumberPicker startYearNp = ViewBindings.findChildViewById(rootView, id);
      if (startYearNp == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoDialogTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all five lookups succeed; a different root type
      // throws ClassCastException.
      return new ActivityPopTimePickerBinding((LinearLayout) rootView, okBtn, startDayNp,
          startMonthNp, startYearNp, titleBar);
    }
    // getResourceName expands the failing numeric id into its full resource name, so the message
    // identifies the missing view by name, not by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
