/*
 * Binds the inflated activity_pop_select_common layout to twelve typed fields: a keyword EditText,
 * a ListView, two Buttons, image and text views, and the layouts that hold them. inflate produces
 * the view tree and hands it to bind. bind resolves each id in declaration order and builds the
 * binding only when all twelve resolve. A layout edit that drops or renames any of them therefore
 * surfaces as an exception at bind time, not as a null field later. getRoot returns the
 * LinearLayout the layout inflates to.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class ActivityPopSelectCommonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkIv;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final ListView dataLv;

  @NonNull
  public final EditText keywordEt;

  /**
   * Declared as a FrameLayout, while singleSelectBottomLl is a LinearLayout. Each element's type
   * in the layout must match its field type, or assigning the generic lookup result throws
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout multiSelectBottomLl;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final Button rightOkBtn;

  @NonNull
  public final LinearLayout searchLl;

  @NonNull
  public final TextView searchNoResultTv;

  @NonNull
  public final TextView selectAllTv;

  @NonNull
  public final TextView selectedCountTv;

  @NonNull
  public final LinearLayout singleSelectBottomLl;

  private ActivityPopSelectCommonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checkIv, @NonNull ImageView clearIv, @NonNull ListView dataLv,
      @NonNull EditText keywordEt, @NonNull FrameLayout multiSelectBottomLl, @NonNull Button okBtn,
      @NonNull Button rightOkBtn, @NonNull LinearLayout searchLl,
      @NonNull TextView searchNoResultTv, @NonNull TextView selectAllTv,
      @NonNull TextView selectedCountTv, @NonNull LinearLayout singleSelectBottomLl) {
    this.rootView = rootView;
    this.checkIv = checkIv;
    this.clearIv = clearIv;
    this.dataLv = dataLv;
    this.keywordEt = keywordEt;
    this.multiSelectBottomLl = multiSelectBottomLl;
    this.okBtn = okBtn;
    this.rightOkBtn = rightOkBtn;
    this.searchLl = searchLl;
    this.searchNoResultTv = searchNoResultTv;
    this.selectAllTv = selectAllTv;
    this.selectedCountTv = selectedCountTv;
    this.singleSelectBottomLl = singleSelectBottomLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPopSelectCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, leaving the caller to add the returned root wherever it
    // belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopSelectCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here because LayoutInflater would otherwise return the parent, not the
    // layout root that bind expects. The manual addView below requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pop_select_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopSelectCommonBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, leaves the block with its id.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several are missing. With
      // both check_iv and data_lv absent, the message names check_iv.
      id = R.id.check_iv;
      ImageView checkIv = ViewBindings.findChildViewById(rootView, id);
      if (checkIv == null) {
        break missingId;
      }

      id = R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.data_lv;
      ListView dataLv = ViewBindings.findChildViewById(rootView, id);
      if (dataLv == null) {
        break missingId;
      }

      id = R.id.keyword_et;
      EditText keywordEt = ViewBindings.findChildViewById(rootView, id);
      if (keywordEt == null) {
        break missingId;
      }

      id = R.id.multi_select_bottom_ll;
      FrameLayout multiSelectBottomLl = ViewBindings.findChildViewById(rootView, id);
      if (multiSelectBottomLl == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.right_ok_btn;
      Button rightOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (rightOkBtn == null) {
        break missingId;
      }

      id = R.id.search_ll;
      LinearLayout searchLl = ViewBindings.findChildViewById(rootView, id);
      if (searchLl == null) {
        break missingId;
      }

      id = R.id.search_no_result_tv;
      TextView searchNoResultTv = ViewBindings.findChildViewById(rootView, id);
      if (searchNoResultTv == null) {
        break missingId;
      }

      id = R.id.select_all_tv;
      TextView selectAllTv = ViewBindings.findChildViewById(rootView, id);
      if (selectAllTv == null) {
        break missingId;
      }

      id = R.id.selected_count_tv;
      TextView selectedCountTv = ViewBindings.findChildViewById(rootView, id);
      if (selectedCountTv == null) {
        break missingId;
      }

      id = R.id.single_select_bottom_ll;
      LinearLayout singleSelectBottomLl = ViewBindings.findChildViewById(rootView, id);
      if (singleSelectBottomLl == null) {
        break missingId;
      }

      // The root is cast only after all twelve children are found; a root of another type throws
      // ClassCastException here.
      return new ActivityPopSelectCommonBinding((LinearLayout) rootView, checkIv, clearIv, dataLv,
          keywordEt, multiSelectBottomLl, okBtn, rightOkBtn, searchLl, searchNoResultTv,
          selectAllTv, selectedCountTv, singleSelectBottomLl);
    }
    // getResourceName turns the numeric id left by the failed lookup into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
