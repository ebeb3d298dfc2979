/*
 * Binds a LinearLayout-rooted layout that has three LinearLayout rows and an included title
 * section. The title's root view is wrapped in its own ItemTitleRlBinding and stored as a nested
 * binding. inflate builds the tree and calls bind. bind checks the ids in order and throws a
 * NullPointerException naming the first one that is missing. Unlike the other bindings here, it
 * keeps no container field, so the root can be reached only through getRoot.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class ActivityWareHousePrinterSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bluetoothPrinterSettingLl;

  @NonNull
  public final LinearLayout cloudPrinterSettingLl;

  @NonNull
  public final LinearLayout defaultPrintTypeLl;

  /**
   * A nested binding, not a raw view, so callers reach the title's children through it.
   */
  @NonNull
  public final ItemTitleRlBinding titleRl;

  /**
   * Private. bind creates instances only after all lookups succeed.
   */
  private ActivityWareHousePrinterSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bluetoothPrinterSettingLl,
      @NonNull LinearLayout cloudPrinterSettingLl, @NonNull LinearLayout defaultPrintTypeLl,
      @NonNull ItemTitleRlBinding titleRl) {
    this.rootView = rootView;
    this.bluetoothPrinterSettingLl = bluetoothPrinterSettingLl;
    this.cloudPrinterSettingLl = cloudPrinterSettingLl;
    this.defaultPrintTypeLl = defaultPrintTypeLl;
    this.titleRl = titleRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWareHousePrinterSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent leaves the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWareHousePrinterSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always receives the layout root.
    View root = inflater.inflate(R.layout.activity_ware_house_printer_setting, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWareHousePrinterSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      LinearLayout bluetoothPrinterSettingLl = ViewBindings.findChildViewById(rootView, R.id.bluetooth_printer_setting_ll);
      if (bluetoothPrinterSettingLl == null) {
        id = R.id.bluetooth_printer_setting_ll;
        break missingId;
      }

      LinearLayout cloudPrinterSettingLl = ViewBindings.findChildViewById(rootView, R.id.cloud_printer_setting_ll);
      if (cloudPrinterSettingLl == null) {
        id = R.id.cloud_printer_setting_ll;
        break missingId;
      }

      LinearLayout defaultPrintTypeLl = ViewBindings.findChildViewById(rootView, R.id.default_print_type_ll);
      if (defaultPrintTypeLl == null) {
        id = R.id.default_print_type_ll;
        break missingId;
      }

      // Found as a plain View, because the nested binding deals with the root type of the included
      // layout.
      View titleRl = ViewBindings.findChildViewById(rootView, R.id.title_rl);
      if (titleRl == null) {
        id = R.id.title_rl;
        break missingId;
      }
      // Runs only after title_rl was found. An exception raised inside the nested bind propagates
      // directly and does not pass through this method's missing-id branch.
      ItemTitleRlBinding binding_titleRl = ItemTitleRlBinding.bind(titleRl);

      return new ActivityWareHousePrinterSettingBinding((LinearLayout) rootView,
          bluetoothPrinterSettingLl, cloudPrinterSettingLl, defaultPrintTypeLl, binding_titleRl);
    }
    // id is the one set in the branch that broke out. For example, R.id.cloud_printer_setting_ll
    // if only that row is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
