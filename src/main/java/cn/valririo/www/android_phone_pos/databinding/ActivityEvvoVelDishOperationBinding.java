/*
 * Binds the dish operation screen from activity_chinese_food_dish_operation: a ValririoTitleBar,
 * the dish list, a select-all icon, the selected count and OK. As in the gift binding, bind passes
 * five ids to RequiredViews.find and the constructor reads the result by index, so the two orders
 * must match.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** Binds activity_chinese_food_dish_operation: the dishes to pick, select-all, the count and confirm. */
public final class ActivityEvvoVelDishOperationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ValririoTitleBar titleBar;

  @NonNull
  public final RecyclerView dishRv;

  @NonNull
  public final ImageView allSelectIv;

  @NonNull
  public final TextView selectedCntTv;

  @NonNull
  public final Button okBtn;

  /**
   * The index order is title_bar, dish_rv, all_select_iv, selected_cnt_tv, ok_btn. For example,
   * views[3] must be the selected-count TextView, or the cast throws ClassCastException.
   */
  private ActivityEvvoVelDishOperationBinding(@NonNull LinearLayout rootView, View[] views) {
    this.rootView = rootView;
    this.titleBar = (ValririoTitleBar) views[0];
    this.dishRv = (RecyclerView) views[1];
    this.allSelectIv = (ImageView) views[2];
    this.selectedCntTv = (TextView) views[3];
    this.okBtn = (Button) views[4];
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEvvoVelDishOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEvvoVelDishOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only for its layout parameters; attaching is left to the
    // attachToParent check.
    View root = inflater.inflate(R.layout.activity_chinese_food_dish_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEvvoVelDishOperationBinding bind(@NonNull View rootView) {
    View[] views = RequiredViews.find(rootView, R.id.title_bar, R.id.dish_rv, R.id.all_select_iv, R.id.selected_cnt_tv, R.id.ok_btn);
    // The root itself is not among the ids; it is cast directly and must be a LinearLayout.
    return new ActivityEvvoVelDishOperationBinding((LinearLayout) rootView, views);
  }
}
