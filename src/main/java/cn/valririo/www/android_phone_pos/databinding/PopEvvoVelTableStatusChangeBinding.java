/*
 * Wraps the table-status pop-up, whose LinearLayout root holds four texts, two check boxes and
 * cancel and confirm buttons. bind gathers the eight children through RequiredViews.find as one
 * array. The private constructor unpacks that array by position and casts each slot to its field's
 * view type.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** Binds pop_chinese_food_table_status_change: the notice that a table's status changed elsewhere. */
public final class PopEvvoVelTableStatusChangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView statusChangedTv;

  @NonNull
  public final TextView statusTimeTv;

  @NonNull
  public final TextView tableRemarkTv;

  @NonNull
  public final TextView localRemarkTv;

  @NonNull
  public final CheckBox keepStatusCb;

  @NonNull
  public final CheckBox changeStatusCb;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button confirmBtn;

  /**
   * Slots 0 to 7 must follow the id order given in bind. Swapping two ids there would put the
   * wrong view in a field or fail a cast with ClassCastException.
   */
  private PopEvvoVelTableStatusChangeBinding(@NonNull LinearLayout rootView, View[] views) {
    this.rootView = rootView;
    this.statusChangedTv = (TextView) views[0];
    this.statusTimeTv = (TextView) views[1];
    this.tableRemarkTv = (TextView) views[2];
    this.localRemarkTv = (TextView) views[3];
    this.keepStatusCb = (CheckBox) views[4];
    this.changeStatusCb = (CheckBox) views[5];
    this.cancelBtn = (Button) views[6];
    this.confirmBtn = (Button) views[7];
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopEvvoVelTableStatusChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopEvvoVelTableStatusChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_chinese_food_table_status_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopEvvoVelTableStatusChangeBinding bind(@NonNull View rootView) {
    // The ids are listed in the constructor's index order: the four texts first, then the two
    // check boxes, then the two buttons.
    View[] views = RequiredViews.find(rootView, R.id.status_changed_tv, R.id.status_time_tv, R.id.table_remark_tv, R.id.local_remark_tv,
        R.id.keep_status_cb, R.id.change_status_cb, R.id.cancel_btn, R.id.confirm_btn);
    // The root is cast to LinearLayout here, so any other root type throws ClassCastException
    // after the children are gathered.
    return new PopEvvoVelTableStatusChangeBinding((LinearLayout) rootView, views);
  }
}
