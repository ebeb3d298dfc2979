/*
 * Binds an inflated activity_looking tree to ten child views: two LinearLayouts, two ListViews, an
 * EditText, two ImageViews, two TextViews and one plain View. Both inflate overloads pass the new
 * root to bind, which looks the children up in order inside a labeled block. The first missing
 * child ends the block and becomes a NullPointerException naming its resource. Only a full set of
 * ten reaches the private constructor.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Binds the views of activity_looking; every field is required.
 */
public final class ActivityLookingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout historyLl;

  @NonNull
  public final ListView historyLv;

  @NonNull
  public final EditText keywordEt;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final ListView productLv;

  @NonNull
  public final LinearLayout resultLl;

  @NonNull
  public final TextView resultCountTv;

  @NonNull
  public final View resultDv;

  @NonNull
  public final TextView stockFilterTv;

  @NonNull
  public final ImageView systemKeyboardIv;

  private ActivityLookingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout historyLl, @NonNull ListView historyLv, @NonNull EditText keywordEt, @NonNull ImageView clearIv, @NonNull ListView productLv, @NonNull LinearLayout resultLl, @NonNull TextView resultCountTv, @NonNull View resultDv, @NonNull TextView stockFilterTv, @NonNull ImageView systemKeyboardIv) {
    this.rootView = rootView;
    this.historyLl = historyLl;
    this.historyLv = historyLv;
    this.keywordEt = keywordEt;
    this.clearIv = clearIv;
    this.productLv = productLv;
    this.resultLl = resultLl;
    this.resultCountTv = resultCountTv;
    this.resultDv = resultDv;
    this.stockFilterTv = stockFilterTv;
    this.systemKeyboardIv = systemKeyboardIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the new root rather than the parent, while a non-null parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.activity_looking, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLookingBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it holds the id of the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.history_ll;
      // findChildViewById searches the children of rootView and their subtrees, never rootView
      // itself, and returns null when it finds no match.
      LinearLayout historyLl = ViewBindings.findChildViewById(rootView, id);
      if (historyLl == null) {
        break missingId;
      }

      id = R.id.history_lv;
      ListView historyLv = ViewBindings.findChildViewById(rootView, id);
      if (historyLv == null) {
        break missingId;
      }

      id = R.id.keyword_et;
      EditText keywordEt = ViewBindings.findChildViewById(rootView, id);
      if (keywordEt == null) {
        break missingId;
      }

      id = R.id.clear_iv;
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.product_lv;
      ListView productLv = ViewBindings.findChildViewById(rootView, id);
      if (productLv == null) {
        break missingId;
      }

      id = R.id.result_ll;
      LinearLayout resultLl = ViewBindings.findChildViewById(rootView, id);
      if (resultLl == null) {
        break missingId;
      }

      id = R.id.result_count_tv;
      TextView resultCountTv = ViewBindings.findChildViewById(rootView, id);
      if (resultCountTv == null) {
        break missingId;
      }

      id = R.id.result_dv;
      // Typed as plain View, so any kind of view at result_dv satisfies this lookup.
      View resultDv = ViewBindings.findChildViewById(rootView, id);
      if (resultDv == null) {
        break missingId;
      }

      id = R.id.stock_filter_tv;
      TextView stockFilterTv = ViewBindings.findChildViewById(rootView, id);
      if (stockFilterTv == null) {
        break missingId;
      }

      id = R.id.system_keyboard_iv;
      ImageView systemKeyboardIv = ViewBindings.findChildViewById(rootView, id);
      if (systemKeyboardIv == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the cast needs a LinearLayout root element, or
      // it throws ClassCastException.
      return new ActivityLookingBinding((LinearLayout) rootView, historyLl, historyLv, keywordEt, clearIv, productLv, resultLl, resultCountTv, resultDv, stockFilterTv, systemKeyboardIv);
    }
    // The local may share the label's name because labels have their own namespace. For example,
    // with history_ll and history_lv present but keyword_et absent, id stays R.id.keyword_et, and
    // getResourceName yields its full package:id/keyword_et name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
