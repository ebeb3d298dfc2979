/*
 * Binds the cloud box printer settings screen: a title bar, server id and secret key fields, a
 * scan button, a minus / number / plus stepper, and bind / unbind buttons. Either inflate overload
 * creates the tree and hands it to bind, which looks up each required view in a fixed order. bind
 * then either builds the binding with all of them or throws, naming the first view it could not
 * find.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** Typed references to the views of activity_cloud_box_printer_setting. */
public final class ActivityCloudBoxPrinterSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The title bar is an included layout, so it is held as its own binding rather than as a plain
   * view.
   */
  @NonNull
  public final ItemTitleRlBinding titleBar;

  @NonNull
  public final EditText serverIdEt;

  @NonNull
  public final EditText secretKeyEt;

  @NonNull
  public final Button scanBtn;

  @NonNull
  public final Button minusBtn;

  @NonNull
  public final TextView numberTv;

  @NonNull
  public final Button plusBtn;

  @NonNull
  public final Button bindBtn;

  @NonNull
  public final Button unbindBtn;

  private ActivityCloudBoxPrinterSettingBinding(@NonNull LinearLayout rootView, @NonNull ItemTitleRlBinding titleBar, @NonNull EditText serverIdEt, @NonNull EditText secretKeyEt, @NonNull Button scanBtn, @NonNull Button minusBtn, @NonNull TextView numberTv, @NonNull Button plusBtn, @NonNull Button bindBtn, @NonNull Button unbindBtn) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.serverIdEt = serverIdEt;
    this.secretKeyEt = secretKeyEt;
    this.scanBtn = scanBtn;
    this.minusBtn = minusBtn;
    this.numberTv = numberTv;
    this.plusBtn = plusBtn;
    this.bindBtn = bindBtn;
    this.unbindBtn = unbindBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCloudBoxPrinterSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and attachToParent false, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCloudBoxPrinterSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so any attaching is done by hand below, and the
    // returned view is the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_cloud_box_printer_setting, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCloudBoxPrinterSettingBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so a break out of this block leaves the id of the
    // first missing view for the message below.
    missingId: {
      id = R.id.title_bar;
      View titleBarRoot = ViewBindings.findChildViewById(rootView, id);
      if (titleBarRoot == null) {
        break missingId;
      }
      ItemTitleRlBinding titleBar = ItemTitleRlBinding.bind(titleBarRoot);

      id = R.id.server_id_et;
      EditText serverIdEt = ViewBindings.findChildViewById(rootView, id);
      if (serverIdEt == null) {
        break missingId;
      }

      id = R.id.secret_key_et;
      EditText secretKeyEt = ViewBindings.findChildViewById(rootView, id);
      if (secretKeyEt == null) {
        break missingId;
      }

      id = R.id.scan_btn;
      Button scanBtn = ViewBindings.findChildViewById(rootView, id);
      if (scanBtn == null) {
        break missingId;
      }

      id = R.id.minus_btn;
      Button minusBtn = ViewBindings.findChildViewById(rootView, id);
      if (minusBtn == null) {
        break missingId;
      }

      id = R.id.number_tv;
      TextView numberTv = ViewBindings.findChildViewById(rootView, id);
      if (numberTv == null) {
        break missingId;
      }

      id = R.id.plus_btn;
      Button plusBtn = ViewBindings.findChildViewById(rootView, id);
      if (plusBtn == null) {
        break missingId;
      }

      id = R.id.bind_btn;
      Button bindBtn = ViewBindings.findChildViewById(rootView, id);
      if (bindBtn == null) {
        break missingId;
      }

      id = R.id.unbind_btn;
      Button unbindBtn = ViewBindings.findChildViewById(rootView, id);
      if (unbindBtn == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root cast requires the layout's top
      // element to be a LinearLayout.
      return new ActivityCloudBoxPrinterSettingBinding((LinearLayout) rootView, titleBar, serverIdEt, secretKeyEt, scanBtn, minusBtn, numberTv, plusBtn, bindBtn, unbindBtn);
    }
    // getResourceName turns the numeric id back into its resource name; for example, a missing
    // scan button is reported by its scan_btn name.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails fast instead of returning a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
