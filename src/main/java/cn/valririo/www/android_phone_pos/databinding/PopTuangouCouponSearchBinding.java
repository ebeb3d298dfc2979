/*
 * Binds pop_tuangou_coupon_search. It looks up thirteen child views once and exposes twelve of
 * them a second time under another set of names. inflate hands the root to bind, and bind hands it
 * to the private constructor. The constructor fetches each view through find, which throws on the
 * first missing id. The second set of fields only copies references that were already fetched, so
 * no view is looked up twice.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * A binding's field sets are fixed at construction, and both names of a view refer to one object.
 */
public final class PopTuangouCouponSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * codeEt has no alias, so code that reads only the second set of names cannot reach this view.
   */
  @NonNull public final EditText codeEt;
  @NonNull public final View codeBg;
  @NonNull public final View clearBtn;
  @NonNull public final View scanBtn;
  @NonNull public final View okBtn;
  @NonNull public final TextView nameTv;
  @NonNull public final TextView priceTv;
  @NonNull public final TextView timesTv;
  @NonNull public final TextView qtyTv;
  @NonNull public final View subtractBtn;
  @NonNull public final View addBtn;
  @NonNull public final LinearLayout searchLl;
  @NonNull public final LinearLayout couponLl;

  // The same views under the names the second coupon service's search reads them by.
  @NonNull public final View vEffect;
  @NonNull public final View ivClear;
  @NonNull public final View ivScan;
  @NonNull public final View ivConfirm;
  @NonNull public final TextView tvCouponName;
  @NonNull public final TextView tvPriceAndValue;
  @NonNull public final TextView tvCanBuyTime;
  @NonNull public final TextView etBuyCnt;
  @NonNull public final View ivMinus;
  @NonNull public final View ivAdd;
  @NonNull public final LinearLayout llQuery;
  @NonNull public final LinearLayout llSearch;

  /**
   * Lookups run in field order, starting with code_et, so the first missing view in that order is
   * the one reported.
   */
  private PopTuangouCouponSearchBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    codeEt = find(rootView, R.id.code_et);
    codeBg = find(rootView, R.id.code_bg);
    clearBtn = find(rootView, R.id.clear_btn);
    scanBtn = find(rootView, R.id.scan_btn);
    okBtn = find(rootView, R.id.ok_btn);
    nameTv = find(rootView, R.id.name_tv);
    priceTv = find(rootView, R.id.price_tv);
    timesTv = find(rootView, R.id.times_tv);
    qtyTv = find(rootView, R.id.qty_tv);
    subtractBtn = find(rootView, R.id.subtract_btn);
    addBtn = find(rootView, R.id.add_btn);
    searchLl = find(rootView, R.id.search_ll);
    couponLl = find(rootView, R.id.coupon_ll);
    // These assignments copy references that find has already checked, so a constructor that
    // returns never leaves an alias null.
    vEffect = codeBg;
    ivClear = clearBtn;
    ivScan = scanBtn;
    ivConfirm = okBtn;
    tvCouponName = nameTv;
    tvPriceAndValue = priceTv;
    tvCanBuyTime = timesTv;
    // etBuyCnt is typed TextView because it copies qtyTv. The layout view only has to be a
    // TextView, even if the second set of names treats it as an input.
    etBuyCnt = qtyTv;
    ivMinus = subtractBtn;
    ivAdd = addBtn;
    // llQuery is the search_ll view, and llSearch on the next line is the coupon_ll view. Changing
    // visibility through either name changes that same view.
    llQuery = searchLl;
    llSearch = couponLl;
  }

  /**
   * V is inferred from the field being assigned, so a view of the wrong class fails with
   * ClassCastException at that assignment.
   */
  private static <V extends View> V find(View rootView, int id) {
    V view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // Reports the full resource name, as the labeled-block bindings do. Because the throw
      // happens inside the constructor, bind and inflate pass it on unchanged.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopTuangouCouponSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopTuangouCouponSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the layout root is returned; parent still shapes its layout params.
    View root = inflater.inflate(R.layout.pop_tuangou_coupon_search, parent, false);
    // When attaching, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopTuangouCouponSearchBinding bind(@NonNull View rootView) {
    // All checks run in the constructor, so bind only casts the root. A non-LinearLayout root
    // throws ClassCastException.
    return new PopTuangouCouponSearchBinding((LinearLayout) rootView);
  }
}
