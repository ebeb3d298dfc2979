/*
 * Gives typed access to the views of the activity_check_data_collect_area layout under a
 * LinearLayout root. The inflate methods build the view tree and pass it to bind, which finds each
 * required child by id in a fixed order. It then hands them all to the private constructor, which
 * keeps them in final fields. If any view is missing, bind throws a NullPointerException naming
 * the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class ActivityCheckDataCollectAreaBinding implements ViewBinding {
  /**
   * The inflated top view, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final EditText keywordEt;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView rightIv;

  /**
   * Held as a plain View, so callers only get the base View methods on it without a cast.
   */
  @NonNull
  public final View scrollBar;

  @NonNull
  public final FrameLayout scrollBarLay;

  @NonNull
  public final ValririoTitleBar toolBar;

  /**
   * Called only from bind once all eight children have been found.
   */
  private ActivityCheckDataCollectAreaBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearIv, @NonNull TextView confirmTv, @NonNull EditText keywordEt,
      @NonNull RecyclerView recyclerView, @NonNull ImageView rightIv, @NonNull View scrollBar,
      @NonNull FrameLayout scrollBarLay, @NonNull ValririoTitleBar toolBar) {
    this.rootView = rootView;
    this.clearIv = clearIv;
    this.confirmTv = confirmTv;
    this.keywordEt = keywordEt;
    this.recyclerView = recyclerView;
    this.rightIv = rightIv;
    this.scrollBar = scrollBar;
    this.scrollBarLay = scrollBarLay;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching; the result is for callers that attach the root
   * themselves.
   */
  @NonNull
  public static ActivityCheckDataCollectAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckDataCollectAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here; attaching is left to the check
    // below.
    View root = inflater.inflate(R.layout.activity_check_data_collect_area, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckDataCollectAreaBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so the error path can name the missing view.
    int id;
    // A failed lookup breaks out of this block, skips the constructor call and falls to the throw.
    missingId: {
      id = R.id.clear_iv;
      // findChildViewById searches below the root and returns null when no view has the id.
      ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
      if (clearIv == null) {
        break missingId;
      }

      id = R.id.confirm_tv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.keyword_et;
      EditText keywordEt = ViewBindings.findChildViewById(rootView, id);
      if (keywordEt == null) {
        break missingId;
      }

      // The field is recyclerView but the id looked up is recyclerview, so the layout must use
      // that spelling.
      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.right_iv;
      ImageView rightIv = ViewBindings.findChildViewById(rootView, id);
      if (rightIv == null) {
        break missingId;
      }

      id = R.id.scrollBar;
      View scrollBar = ViewBindings.findChildViewById(rootView, id);
      if (scrollBar == null) {
        break missingId;
      }

      id = R.id.scrollBarLay;
      FrameLayout scrollBarLay = ViewBindings.findChildViewById(rootView, id);
      if (scrollBarLay == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      ValririoTitleBar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, which fails with a ClassCastException if the layout root
      // is another type.
      return new ActivityCheckDataCollectAreaBinding((LinearLayout) rootView, clearIv, confirmTv,
          keywordEt, recyclerView, rightIv, scrollBar, scrollBarLay, toolBar);
    }
    // Converts the numeric id of the first missing view into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
