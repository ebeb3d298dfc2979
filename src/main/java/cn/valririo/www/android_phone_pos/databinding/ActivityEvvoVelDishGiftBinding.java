/*
 * Binds the dish gift screen built from activity_chinese_food_dish_gift: a radio group with the
 * give option, a label, the dish list, a select-all icon and confirm. bind asks RequiredViews.find
 * for six ids in a single call, and the constructor unpacks the returned array by position. The id
 * order in bind and the index order in the constructor must therefore stay the same.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** Binds activity_chinese_food_dish_gift: the give / cancel tabs, the dishes, select-all and confirm. */
public final class ActivityEvvoVelDishGiftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup giftTypeRg;

  @NonNull
  public final RadioButton giveGiftDishRb;

  @NonNull
  public final TextView giftLabel;

  @NonNull
  public final RecyclerView dishesRv;

  @NonNull
  public final AppCompatImageView allCheckIv;

  @NonNull
  public final Button confirmBtn;

  /**
   * views[i] is the view for the i-th id passed to find. For example, views[0] comes from
   * select_rg and becomes giftTypeRg, so reordering the id list would cast the wrong view.
   */
  private ActivityEvvoVelDishGiftBinding(@NonNull LinearLayout rootView, View[] views) {
    this.rootView = rootView;
    this.giftTypeRg = (RadioGroup) views[0];
    this.giveGiftDishRb = (RadioButton) views[1];
    this.giftLabel = (TextView) views[2];
    this.dishesRv = (RecyclerView) views[3];
    this.allCheckIv = (AppCompatImageView) views[4];
    this.confirmBtn = (Button) views[5];
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEvvoVelDishGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEvvoVelDishGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; when asked, attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_chinese_food_dish_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEvvoVelDishGiftBinding bind(@NonNull View rootView) {
    View[] views = RequiredViews.find(rootView, R.id.select_rg, R.id.give_gift_dish_rb, R.id.gift_label,
        R.id.dishes_rv, R.id.all_check_iv, R.id.confirm_btn);
    return new ActivityEvvoVelDishGiftBinding((LinearLayout) rootView, views);
  }
}
