/*
 * Binds the discard history screen: a date range row with start and end date labels, above a list
 * of records. inflate creates activity_discard_history_mobile and passes it to bind, which looks
 * up the four views in order under the root and stops at the first one it cannot find.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Holds the views of activity_discard_history_mobile. Instances come only from bind, which returns
 * one only after every view was found, so no field is null.
 */
public final class ActivityDiscardHistoryMobileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dateRangeLl;

  @NonNull
  public final TextView endDateTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView startDateTv;

  private ActivityDiscardHistoryMobileBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dateRangeLl, @NonNull TextView endDateTv,
      @NonNull RecyclerView recyclerView, @NonNull TextView startDateTv) {
    this.rootView = rootView;
    this.dateRangeLl = dateRangeLl;
    this.endDateTv = endDateTv;
    this.recyclerView = recyclerView;
    this.startDateTv = startDateTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiscardHistoryMobileBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree: no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiscardHistoryMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater use its layout parameters while still leaving the attach
    // step to the code below.
    View root = inflater.inflate(R.layout.activity_discard_history_mobile, parent, false);
    // When true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiscardHistoryMobileBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Each lookup sets id before searching, so at a break the id is always the one that failed. A
    // layout missing both end_date_tv and start_date_tv reports end_date_tv, because that lookup
    // comes first.
    missingId: {
      id = R.id.date_range_ll;
      LinearLayout dateRangeLl = ViewBindings.findChildViewById(rootView, id);
      if (dateRangeLl == null) {
        break missingId;
      }

      id = R.id.end_date_tv;
      TextView endDateTv = ViewBindings.findChildViewById(rootView, id);
      if (endDateTv == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.start_date_tv;
      TextView startDateTv = ViewBindings.findChildViewById(rootView, id);
      if (startDateTv == null) {
        break missingId;
      }

      // Reached only after all four lookups returned views; the root must be a LinearLayout for
      // this cast.
      return new ActivityDiscardHistoryMobileBinding((LinearLayout) rootView, dateRangeLl, endDateTv,
          recyclerView, startDateTv);
    }
    // getResourceName turns the numeric id back into its resource name, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
