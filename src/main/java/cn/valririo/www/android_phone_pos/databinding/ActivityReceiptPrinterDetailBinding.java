/*
 * Binds the activity_receipt_printer_detail layout. inflate builds the tree and passes its root to
 * bind, which looks up six required children by id and stores them, along with the LinearLayout
 * root, in public final fields. The first absent id ends bind with an exception that names it.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class ActivityReceiptPrinterDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView areaTv;

  @NonNull
  public final AppCompatEditText ipEt;

  @NonNull
  public final AppCompatTextView nameTv;

  @NonNull
  public final LinearLayout receiptIpLl;

  @NonNull
  public final AppCompatTextView receiptTv;

  @NonNull
  public final AppCompatButton testBtn;

  private ActivityReceiptPrinterDetailBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView areaTv, @NonNull AppCompatEditText ipEt,
      @NonNull AppCompatTextView nameTv, @NonNull LinearLayout receiptIpLl,
      @NonNull AppCompatTextView receiptTv, @NonNull AppCompatButton testBtn) {
    this.rootView = rootView;
    this.areaTv = areaTv;
    this.ipEt = ipEt;
    this.nameTv = nameTv;
    this.receiptIpLl = receiptIpLl;
    this.receiptTv = receiptTv;
    this.testBtn = testBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReceiptPrinterDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, since the view is added to it
   * directly. Inflating with false keeps bind working on the layout's own root rather than on
   * parent.
   */
  @NonNull
  public static ActivityReceiptPrinterDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_receipt_printer_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks area_tv, ip_et, name_tv, receipt_ip_ll, receipt_tv and test_btn in that order. If
   * name_tv is absent, id is left at R.id.name_tv and the last three are never searched.
   */
  @NonNull
  public static ActivityReceiptPrinterDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.area_tv;
      AppCompatTextView areaTv = ViewBindings.findChildViewById(rootView, id);
      if (areaTv == null) {
        break missingId;
      }

      id = R.id.ip_et;
      AppCompatEditText ipEt = ViewBindings.findChildViewById(rootView, id);
      if (ipEt == null) {
        break missingId;
      }

      id = R.id.name_tv;
      AppCompatTextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.receipt_ip_ll;
      LinearLayout receiptIpLl = ViewBindings.findChildViewById(rootView, id);
      if (receiptIpLl == null) {
        break missingId;
      }

      id = R.id.receipt_tv;
      AppCompatTextView receiptTv = ViewBindings.findChildViewById(rootView, id);
      if (receiptTv == null) {
        break missingId;
      }

      id = R.id.test_btn;
      AppCompatButton testBtn = ViewBindings.findChildViewById(rootView, id);
      if (testBtn == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only after all six lookups succeed, so a root of another
      // type throws ClassCastException here rather than the missing-view exception.
      return new ActivityReceiptPrinterDetailBinding((LinearLayout) rootView, areaTv, ipEt, nameTv,
          receiptIpLl, receiptTv, testBtn);
    }
    // getResourceName maps the stored id to its package:type/entry name for the message. It throws
    // Resources.NotFoundException if those resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
