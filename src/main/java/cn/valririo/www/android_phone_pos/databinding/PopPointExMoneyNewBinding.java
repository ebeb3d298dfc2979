/*
 * Binds pop_point_ex_money_new, a LinearLayout root holding text views and a points input. inflate
 * builds the tree from the layout resource, optionally attaches it to a parent, and passes the
 * root to bind. bind looks up each child id in order and builds the holder only when all of them
 * are present. The root doubles as contentLayout, and the point_et view is exposed twice, as
 * pointTv and as pointEt.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class PopPointExMoneyNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView availablePointTv;

  @NonNull
  public final TextView currencyTv;

  @NonNull
  public final TextView exMoneyTv;

  /**
   * Found under R.id.point_et; it is typed as TextView here and as EditText in pointEt.
   */
  @NonNull
  public final TextView pointTv;

  /** The points typed: the same EditText as pointTv. */
  @NonNull
  public final android.widget.EditText pointEt;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView titleTv;

  /**
   * Only bind calls this. pointEt is derived from pointTv rather than passed in, and the cast
   * throws ClassCastException if that view is not an EditText.
   */
  private PopPointExMoneyNewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView availablePointTv, @NonNull TextView currencyTv, @NonNull TextView exMoneyTv,
      @NonNull TextView pointTv, @NonNull LinearLayout contentLayout, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.availablePointTv = availablePointTv;
    this.currencyTv = currencyTv;
    this.exMoneyTv = exMoneyTv;
    this.pointTv = pointTv;
    this.pointEt = (android.widget.EditText) pointTv;
    this.contentLayout = contentLayout;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPointExMoneyNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopPointExMoneyNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_point_ex_money_new, parent, false);
    // Inflation passed false, so the layout root is added here; a true flag with a null parent
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPointExMoneyNewBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the first missing child; for example, a missing currency_tv stops the
    // search before ex_money_tv and the error names currency_tv.
    missingId: {
      id = R.id.available_point_tv;
      TextView availablePointTv = ViewBindings.findChildViewById(rootView, id);
      if (availablePointTv == null) {
        break missingId;
      }

      id = R.id.currency_tv;
      TextView currencyTv = ViewBindings.findChildViewById(rootView, id);
      if (currencyTv == null) {
        break missingId;
      }

      id = R.id.ex_money_tv;
      TextView exMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (exMoneyTv == null) {
        break missingId;
      }

      id = R.id.point_et;
      TextView pointTv = ViewBindings.findChildViewById(rootView, id);
      if (pointTv == null) {
        break missingId;
      }

      // Not a lookup: the root itself serves as contentLayout, so a root that is not a
      // LinearLayout throws ClassCastException here rather than the missing-id error.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new PopPointExMoneyNewBinding((LinearLayout) rootView, availablePointTv, currencyTv,
          exMoneyTv, pointTv, contentLayout, titleTv);
    }
    // getResourceName turns the failing id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
