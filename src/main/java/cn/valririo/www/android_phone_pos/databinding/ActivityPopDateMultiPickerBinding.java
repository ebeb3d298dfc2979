/*
 * Maps the views of the activity_pop_date_multi_picker layout to typed final fields. Callers
 * either inflate the layout through one of the two inflate overloads or hand an already inflated
 * root to bind, and both paths end in bind. bind looks up sixteen required children by resource ID
 * in a fixed order and builds the binding only when every lookup succeeds. The first missing view
 * aborts the whole bind with a NullPointerException naming that ID, so a half-filled binding never
 * exists.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.shawnlin.numberpicker.NumberPicker;

public final class ActivityPopDateMultiPickerBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts whatever view it receives to LinearLayout, so the layout's top
   * element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView choseInfoText;

  /**
   * The end date is entered through three separate pickers, for day, month and year, and the start
   * date through three more further down.
   */
  @NonNull
  public final NumberPicker endDayPicker;

  @NonNull
  public final NumberPicker endMonthPicker;

  @NonNull
  public final NumberPicker endYearPicker;

  @NonNull
  public final FrameLayout expDateLayout;

  @NonNull
  public final TextView expDateText;

  @NonNull
  public final LinearLayout expLayout;

  @NonNull
  public final TextView flowOutDateText;

  @NonNull
  public final FrameLayout mfgDateLayout;

  @NonNull
  public final TextView mfgDateText;

  @NonNull
  public final LinearLayout mfgLayout;

  /**
   * Like every other public field here, it is non-null once bind returns, so callers can attach
   * listeners without null checks.
   */
  @NonNull
  public final Button okButton;

  @NonNull
  public final TextView specifiedArriveDateText;

  @NonNull
  public final NumberPicker startDayPicker;

  @NonNull
  public final NumberPicker startMonthPicker;

  @NonNull
  public final NumberPicker startYearPicker;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null
   * before passing it in.
   */
  private ActivityPopDateMultiPickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView choseInfoText, @NonNull NumberPicker endDayPicker,
      @NonNull NumberPicker endMonthPicker, @NonNull NumberPicker endYearPicker,
      @NonNull FrameLayout expDateLayout, @NonNull TextView expDateText,
      @NonNull LinearLayout expLayout, @NonNull TextView flowOutDateText,
      @NonNull FrameLayout mfgDateLayout, @NonNull TextView mfgDateText,
      @NonNull LinearLayout mfgLayout, @NonNull Button okButton,
      @NonNull TextView specifiedArriveDateText, @NonNull NumberPicker startDayPicker,
      @NonNull NumberPicker startMonthPicker, @NonNull NumberPicker startYearPicker) {
    this.rootView = rootView;
    this.choseInfoText = choseInfoText;
    this.endDayPicker = endDayPicker;
    this.endMonthPicker = endMonthPicker;
    this.endYearPicker = endYearPicker;
    this.expDateLayout = expDateLayout;
    this.expDateText = expDateText;
    this.expLayout = expLayout;
    this.flowOutDateText = flowOutDateText;
    this.mfgDateLayout = mfgDateLayout;
    this.mfgDateText = mfgDateText;
    this.mfgLayout = mfgLayout;
    this.okButton = okButton;
    this.specifiedArriveDateText = specifiedArriveDateText;
    this.startDayPicker = startDayPicker;
    this.startMonthPicker = startMonthPicker;
    this.startYearPicker = startYearPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPopDateMultiPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated detached, with no layout params
    // taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopDateMultiPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching and adds the view by hand afterwards. With true,
    // inflate would return the parent instead of the layout's own top view, and bind would then
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_pop_date_multi_picker, parent, false);
    // A caller passing true must also pass a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopDateMultiPickerBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the ID of the
    // lookup that failed.
    int id;
    // Each lookup breaks out of this block on its first null, and reaching the return means every
    // view exists. Example: if end_month_np is absent, chose_info_tv and end_day_np are found, id
    // is set to end_month_np, the lookup returns null, and control jumps past the block with that
    // ID still in id.
    missingId: {
      id = R.id.chose_info_tv;
      // findChildViewById searches rootView's descendants for the ID and returns null when none
      // matches; its generic result is typed by the variable it is assigned to.
      TextView choseInfoText = ViewBindings.findChildViewById(rootView, id);
      if (choseInfoText == null) {
        break missingId;
      }

      id = R.id.end_day_np;
      NumberPicker endDayPicker = ViewBindings.findChildViewById(rootView, id);
      if (endDayPicker == null) {
        break missingId;
      }

      id = R.id.end_month_np;
      NumberPicker endMonthPicker = ViewBindings.findChildViewById(rootView, id);
      if (endMonthPicker == null) {
        break missingId;
      }

      id = R.id.end_year_np;
      NumberPicker endYearPicker = ViewBindings.findChildViewById(rootView, id);
      if (endYearPicker == null) {
        break missingId;
      }

      id = R.id.exp_date_fl;
      FrameLayout expDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (expDateLayout == null) {
        break missingId;
      }

      id = R.id.exp_date_tv;
      TextView expDateText = ViewBindings.findChildViewById(rootView, id);
      if (expDateText == null) {
        break missingId;
      }

      id = R.id.exp_Ll;
      LinearLayout expLayout = ViewBindings.findChildViewById(rootView, id);
      if (expLayout == null) {
        break missingId;
      }

      id = R.id.flow_out_date_tv;
      TextView flowOutDateText = ViewBindings.findChildViewById(rootView, id);
      if (flowOutDateText == null) {
        break missingId;
      }

      id = R.id.mfg_data_fl;
      FrameLayout mfgDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (mfgDateLayout == null) {
        break missingId;
      }

      id = R.id.mfg_data_tv;
      TextView mfgDateText = ViewBindings.findChildViewById(rootView, id);
      if (mfgDateText == null) {
        break missingId;
      }

      id = R.id.mfg_Ll;
      LinearLayout mfgLayout = ViewBindings.findChildViewById(rootView, id);
      if (mfgLayout == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.specified_arrive_date_tv;
      TextView specifiedArriveDateText = ViewBindings.findChildViewById(rootView, id);
      if (specifiedArriveDateText == null) {
        break missingId;
      }

      id = R.id.start_day_np;
      NumberPicker startDayPicker = ViewBindings.findChildViewById(rootView, id);
      if (startDayPicker == null) {
        break missingId;
      }

      id = R.id.start_month_np;
      NumberPicker startMonthPicker = ViewBindings.findChildViewById(rootView, id);
      if (startMonthPicker == null) {
        break missingId;
      }

      id = R.id.start_year_np;
      NumberPicker startYearPicker = ViewBindings.findChildViewById(rootView, id);
      if (startYearPicker == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups found a view. The cast throws ClassCastException if
      // the layout's top view is not a LinearLayout.
      return new ActivityPopDateMultiPickerBinding((LinearLayout) rootView, choseInfoText,
          endDayPicker, endMonthPicker, endYearPicker, expDateLayout, expDateText, expLayout,
          flowOutDateText, mfgDateLayout, mfgDateText, mfgLayout, okButton,
          specifiedArriveDateText, startDayPicker, startMonthPicker, startYearPicker);
    }
    // Turns the numeric ID left in id into its full resource name, so the message says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so a layout that lacks any required view fails at bind
    // time rather than at first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
