/*
 * Binds the views of the activity_pop_date_picker layout into typed final fields: an info text, an
 * OK button, and three NumberPickers each for a start and an end day, month and year. Callers get
 * an instance through inflate, which inflates the layout and passes its root to bind, or through
 * bind on a view that is already inflated. bind looks up every view by id and builds the binding
 * only when all of them are found. The private constructor sets each field once.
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

import com.shawnlin.numberpicker.NumberPicker;

public final class ActivityPopDatePickerBinding implements ViewBinding {
  /**
   * The layout's top-level view, exposed only through getRoot; bind fills it by casting the given
   * root view to LinearLayout.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView choseInfoTv;

  @NonNull
  public final NumberPicker endDayNp;

  @NonNull
  public final NumberPicker endMonthNp;

  @NonNull
  public final NumberPicker endYearNp;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final NumberPicker startDayNp;

  @NonNull
  public final NumberPicker startMonthNp;

  @NonNull
  public final NumberPicker startYearNp;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private ActivityPopDatePickerBinding(@NonNull LinearLayout root, @NonNull TextView choseInfoTv,
      @NonNull NumberPicker endDayNp, @NonNull NumberPicker endMonthNp,
      @NonNull NumberPicker endYearNp, @NonNull Button okBtn, @NonNull NumberPicker startDayNp,
      @NonNull NumberPicker startMonthNp, @NonNull NumberPicker startYearNp) {
    this.root = root;
    this.choseInfoTv = choseInfoTv;
    this.endDayNp = endDayNp;
    this.endMonthNp = endMonthNp;
    this.endYearNp = endYearNp;
    this.okBtn = okBtn;
    this.startDayNp = startDayNp;
    this.startMonthNp = startMonthNp;
    this.startYearNp = startYearNp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityPopDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, because with true the inflater returns the
    // parent instead of the inflated view; adding the view by hand means bind always receives the
    // layout's own root. parent must be non-null whenever attachToParent is true, or addView
    // fails.
    View root = inflater.inflate(R.layout.activity_pop_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopDatePickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in a fixed order starting with the info text, and id is reassigned before each
      // one so it names the view being searched when a break happens.
      id = R.id.chose_info_tv;
      TextView choseInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (choseInfoTv == null) {
        break missingId;
      }

      id = R.id.end_day_np;
      NumberPicker endDayNp = ViewBindings.findChildViewById(rootView, id);
      if (endDayNp == null) {
        break missingId;
      }

      id = R.id.end_month_np;
      NumberPicker endMonthNp = ViewBindings.findChildViewById(rootView, id);
      if (endMonthNp == null) {
        break missingId;
      }

      id = R.id.end_year_np;
      NumberPicker endYearNp = ViewBindings.findChildViewById(rootView, id);
      if (endYearNp == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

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

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActivityPopDatePickerBinding((LinearLayout) rootView, choseInfoTv, endDayNp,
          endMonthNp, endYearNp, okBtn, startDayNp, startMonthNp, startYearNp);
    }
    // getResourceName turns the numeric id into its package:type/name form, so a missing OK button
    // gives a message ending in id/ok_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
