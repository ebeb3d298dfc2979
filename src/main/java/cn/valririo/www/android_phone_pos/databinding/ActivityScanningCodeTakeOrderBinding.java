/*
 * Exposes the twenty-three child views of the activity_scanning_code_take_order layout as final
 * public fields of a FrameLayout-rooted binding. Both inflate overloads end in bind, which looks
 * up the children one by one in a labeled block, updating a shared id variable before each lookup.
 * The first lookup that returns null breaks out of the block, and the code after it converts that
 * id into its resource name and throws NullPointerException. If all lookups succeed, the block
 * returns the fully populated binding, so a returned binding never carries a null view.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

/**
 * Binds activity_scanning_code_take_order: the coupon scan screens' camera, coupon platform tabs, code
 * input with its keypad, and the places the quantity pickers are shown in.
 */
public final class ActivityScanningCodeTakeOrderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentLl;

  @NonNull
  public final MLCompoundBarcodeView barcodeView;

  /**
   * Typed as plain View, so whatever widget carries scan_frame_view is accepted.
   */
  @NonNull
  public final View scanFrameView;

  @NonNull
  public final LinearLayout scanTipLl;

  @NonNull
  public final ImageView defaultCouponLogoIv;

  @NonNull
  public final ImageView customCouponLogoIv;

  @NonNull
  public final LinearLayout couponDouyinLl;

  @NonNull
  public final LinearLayout couponValririoLl;

  @NonNull
  public final TextView couponValririoTv;

  @NonNull
  public final LinearLayout couponMeituanLl;

  @NonNull
  public final TextView payMethodNameTv;

  @NonNull
  public final ImageView lightIv;

  @NonNull
  public final TextView handInputTv;

  @NonNull
  public final TextView inputTitleTv;

  @NonNull
  public final LinearLayout inputLl;

  @NonNull
  public final EditText inputEt;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final TextView handInputBackTv;

  @NonNull
  public final TextView handInputOkTv;

  @NonNull
  public final LinearLayout keyboardLl;

  @NonNull
  public final FrameLayout keyboardFl;

  @NonNull
  public final FrameLayout qtySelectFl;

  @NonNull
  public final FrameLayout newQtyDiglloFl;

  /**
   * Argument order must match the call in bind exactly; several neighbours share a type, so
   * swapping two LinearLayout or TextView arguments compiles but puts a view in the wrong field.
   */
  private ActivityScanningCodeTakeOrderBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLl, @NonNull MLCompoundBarcodeView barcodeView, @NonNull View scanFrameView, @NonNull LinearLayout scanTipLl, @NonNull ImageView defaultCouponLogoIv, @NonNull ImageView customCouponLogoIv, @NonNull LinearLayout couponDouyinLl, @NonNull LinearLayout couponValririoLl, @NonNull TextView couponValririoTv, @NonNull LinearLayout couponMeituanLl, @NonNull TextView payMethodNameTv, @NonNull ImageView lightIv, @NonNull TextView handInputTv, @NonNull TextView inputTitleTv, @NonNull LinearLayout inputLl, @NonNull EditText inputEt, @NonNull ImageView clearIv, @NonNull TextView handInputBackTv, @NonNull TextView handInputOkTv, @NonNull LinearLayout keyboardLl, @NonNull FrameLayout keyboardFl, @NonNull FrameLayout qtySelectFl, @NonNull FrameLayout newQtyDiglloFl) {
    this.rootView = rootView;
    this.contentLl = contentLl;
    this.barcodeView = barcodeView;
    this.scanFrameView = scanFrameView;
    this.scanTipLl = scanTipLl;
    this.defaultCouponLogoIv = defaultCouponLogoIv;
    this.customCouponLogoIv = customCouponLogoIv;
    this.couponDouyinLl = couponDouyinLl;
    this.couponValririoLl = couponValririoLl;
    this.couponValririoTv = couponValririoTv;
    this.couponMeituanLl = couponMeituanLl;
    this.payMethodNameTv = payMethodNameTv;
    this.lightIv = lightIv;
    this.handInputTv = handInputTv;
    this.inputTitleTv = inputTitleTv;
    this.inputLl = inputLl;
    this.inputEt = inputEt;
    this.clearIv = clearIv;
    this.handInputBackTv = handInputBackTv;
    this.handInputOkTv = handInputOkTv;
    this.keyboardLl = keyboardLl;
    this.keyboardFl = keyboardFl;
    this.qtySelectFl = qtySelectFl;
    this.newQtyDiglloFl = newQtyDiglloFl;
  }

  /**
   * Returns the same FrameLayout that bind cast, for passing to setContentView or a parent.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanningCodeTakeOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds an unattached view tree; the caller attaches getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanningCodeTakeOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied afterwards by addView so that inflate returns the layout's root,
    // not parent; when the flag is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_scanning_code_take_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanningCodeTakeOrderBinding bind(@NonNull View rootView) {
    // Set just before each lookup; after a break it still names the lookup that failed, which is
    // all the throw below needs.
    int id;
    // Each local declared here is in scope only inside the block, which is why the constructor
    // call sits at its end instead of after it.
    missingId: {
      id = R.id.content_ll;
      // Lookups follow the field order, so when several views are missing, the one nearest the top
      // of this list is reported.
      LinearLayout contentLl = ViewBindings.findChildViewById(rootView, id);
      if (contentLl == null) {
        break missingId;
      }

      id = R.id.barcode_view;
      // The lookup's generic type is inferred from the variable, so a view of another class under
      // barcode_view throws ClassCastException at this assignment rather than being reported as
      // missing.
      MLCompoundBarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      id = R.id.scan_frame_view;
      View scanFrameView = ViewBindings.findChildViewById(rootView, id);
      if (scanFrameView == null) {
        break missingId;
      }

      id = R.id.scan_tip_ll;
      LinearLayout scanTipLl = ViewBindings.findChildViewById(rootView, id);
      if (scanTipLl == null) {
        break missingId;
      }

      id = R.id.default_coupon_logo_iv;
      ImageView defaultCouponLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (defaultCouponLogoIv == null) {
        break missingId;
      }

      id = R.id.custom_coupon_logo_iv;
      ImageView customCouponLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (customCouponLogoIv == null) {
        break missingId;
      }

      id = R.id.coupon_douyin_ll;
      LinearLayout couponDouyinLl = ViewBindings.findChildViewById(rootView, id);
      if (couponDouyinLl == null) {
        break missingId;
      }

      id = R.id.coupon_valririo_ll;
      LinearLayout couponValririoLl = ViewBindings.findChildViewById(rootView, id);
      if (couponValririoLl == null) {
        break missingId;
      }

      id = R.id.coupon_valririo_tv;
      TextView couponValririoTv = ViewBindings.findChildViewById(rootView, id);
      if (couponValririoTv == null) {
        break missingId;
      }

      id = R.id.coupon_meituan_ll;
      LinearLayout couponMeituanLl = ViewBindings.findChildViewById(rootView, id);
      if (couponMeituanLl == null) {
        break missingId;
      }

      id = R.id.pay_method_name_tv;
      TextView payMethodNameTv = ViewBindings.findChildViewById(rootView, id);
      if (payMethodNameTv == null) {
        break missingId;
      }

      id = R.id.light_iv;
      ImageView lightIv = ViewBindings.findChildViewById(rootView, id);
      if (lightIv == null) {
        break missingId;
      }

      id = R.id.hand_input_tv;
      TextView handInputTv = ViewBindings.findChildViewById(rootView, id);
      if (handInputTv == null) {
        break missingId;
      }

      id = R.id.input_title_tv;
      TextView inputTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (inputTitleTv == null) {
        break missingId;
      }

      id = R.id.input_ll;
      LinearLayout inputLl = ViewBindings.findChildViewById(rootView, id);
      if (inputLl == null) {
        break missingId;
      }

      id = R.id.input_et;
      EditText inputEt = ViewBindings.findChildViewById(rootView, id);
      if (inputEt == null) {
        break missingId;
      }

      // Other layouts also use clear_iv, but the lookup searches only under this rootView, so it
      // resolves to this layout's view.
      id = R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.hand_input_back_tv;
      TextView handInputBackTv = ViewBindings.findChildViewById(rootView, id);
      if (handInputBackTv == null) {
        break missingId;
      }

      id = R.id.hand_input_ok_tv;
      TextView handInputOkTv = ViewBindings.findChildViewById(rootView, id);
      if (handInputOkTv == null) {
        break missingId;
      }

      id = R.id.keyboard_ll;
      LinearLayout keyboardLl = ViewBindings.findChildViewById(rootView, id);
      if (keyboardLl == null) {
        break missingId;
      }

      id = R.id.keyboard_fl;
      FrameLayout keyboardFl = ViewBindings.findChildViewById(rootView, id);
      if (keyboardFl == null) {
        break missingId;
      }

      id = R.id.qty_select_fl;
      FrameLayout qtySelectFl = ViewBindings.findChildViewById(rootView, id);
      if (qtySelectFl == null) {
        break missingId;
      }

      id = R.id.new_qty_digllo_fl;
      FrameLayout newQtyDiglloFl = ViewBindings.findChildViewById(rootView, id);
      if (newQtyDiglloFl == null) {
        break missingId;
      }

      // Reached only after all twenty-three lookups succeeded, so every argument is non-null; the
      // root cast fails with ClassCastException if the layout's top element is not a FrameLayout.
      return new ActivityScanningCodeTakeOrderBinding((FrameLayout) rootView, contentLl, barcodeView, scanFrameView, scanTipLl, defaultCouponLogoIv, customCouponLogoIv, couponDouyinLl, couponValririoLl, couponValririoTv, couponMeituanLl, payMethodNameTv, lightIv, handInputTv, inputTitleTv, inputLl, inputEt, clearIv, handInputBackTv, handInputOkTv, keyboardLl, keyboardFl, qtySelectFl, newQtyDiglloFl);
    }
    // Only reached through a break; getResourceName turns the int id into a readable name, for
    // example a layout missing qty_select_fl gives one ending in id/qty_select_fl.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries that full name, so a crash log shows which id the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
