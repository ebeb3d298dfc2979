/*
 * Declares the typed view fields for the settings plan layout and two static ways to get a
 * binding. inflate creates the views through DataBindingUtil, and bind wraps a view tree that
 * already exists. The fields are filled only through the protected constructor, which
 * ActivitySettingPlanBindingImpl calls with the views it found by id.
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
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Data binding for activity_setting_plan (the settings plans: the plan in use and the plans to
 * choose). The layout declares no variables.
 */
public abstract class ActivitySettingPlanBinding extends NoVariableBinding {
  @NonNull
  public final ImageView currentPlanCheck;

  @NonNull
  public final LinearLayout currentPlanLl;

  @NonNull
  public final TextView currentPlanNameTv;

  @NonNull
  public final TextView noticeTv;

  @NonNull
  public final RecyclerView planRv;

  @NonNull
  public final Button updatePlanBtn;

  /**
   * Stores the views handed in by the subclass; the argument order must match what
   * ActivitySettingPlanBindingImpl passes, since two are TextView and a swap would still compile.
   */
  protected ActivitySettingPlanBinding(Object _bindingComponent, View _root,
      ImageView currentPlanCheck, LinearLayout currentPlanLl, TextView currentPlanNameTv, TextView noticeTv, RecyclerView planRv, Button updatePlanBtn) {
    super(_bindingComponent, _root);
    this.currentPlanCheck = currentPlanCheck;
    this.currentPlanLl = currentPlanLl;
    this.currentPlanNameTv = currentPlanNameTv;
    this.noticeTv = noticeTv;
    this.planRv = planRv;
    this.updatePlanBtn = updatePlanBtn;
  }

  @NonNull
  public static ActivitySettingPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil picks the binding class for this layout id and returns it typed as this
    // class; when attachToRoot is true the new tree is added to root.
    return DataBindingUtil.inflate(inflater, R.layout.activity_setting_plan, root, attachToRoot);
  }

  public static ActivitySettingPlanBinding bind(@NonNull View view) {
    // Uses the default binding component; the cast holds only for a view inflated from
    // activity_setting_plan.
    return (ActivitySettingPlanBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_setting_plan);
  }
}
