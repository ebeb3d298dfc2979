/*
 * Gives typed access to the views of the activity_check_collect_ing layout under a RelativeLayout
 * root. The inflate methods build the view tree and pass it to bind, which finds each required
 * child by id, in a fixed order. If every view is found, the private constructor stores them in
 * final fields. If any is absent, bind stops at the first missing one and throws with that view's
 * resource name.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.ScrollControlViewPager;

import me.grantland.widget.AutofitTextView;

public final class ActivityCheckCollectIngBinding implements ViewBinding {
  /**
   * The inflated top view; getRoot returns it for use as the activity content.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView commitTv;

  @NonNull
  public final EditText keywordEt;

  @NonNull
  public final ImageView leftIv;

  @NonNull
  public final ImageView lightIv;

  @NonNull
  public final ImageView rightIv;

  @NonNull
  public final TextView summaryTv;

  /**
   * Paging container of the custom ScrollControlViewPager type, found like the other children by
   * its svp id.
   */
  @NonNull
  public final ScrollControlViewPager svp;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final AutofitTextView titleTv;

  /**
   * Only bind calls this, after every view has been found non-null.
   */
  private ActivityCheckCollectIngBinding(@NonNull RelativeLayout rootView, @NonNull TextView commitTv,
      @NonNull EditText keywordEt, @NonNull ImageView leftIv, @NonNull ImageView lightIv,
      @NonNull ImageView rightIv, @NonNull TextView summaryTv, @NonNull ScrollControlViewPager svp,
      @NonNull RelativeLayout titleBar, @NonNull AutofitTextView titleTv) {
    this.rootView = rootView;
    this.commitTv = commitTv;
    this.keywordEt = keywordEt;
    this.leftIv = leftIv;
    this.lightIv = lightIv;
    this.rightIv = rightIv;
    this.summaryTv = summaryTv;
    this.svp = svp;
    this.titleBar = titleBar;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload that inflates with no parent and without attaching.
   */
  @NonNull
  public static ActivityCheckCollectIngBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckCollectIngBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when a parent is given, so the parent only supplies
    // layout parameters; attaching is done on the next lines.
    View root = inflater.inflate(R.layout.activity_check_collect_ing, parent, false);
    // With attachToParent true the parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckCollectIngBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, going straight to
    // the error path.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first, starting with
      // commit_tv, is reported.
      id = R.id.commit_tv;
      TextView commitTv = ViewBindings.findChildViewById(rootView, id);
      if (commitTv == null) {
        break missingId;
      }

      id = R.id.keyword_et;
      EditText keywordEt = ViewBindings.findChildViewById(rootView, id);
      if (keywordEt == null) {
        break missingId;
      }

      id = R.id.left_iv;
      ImageView leftIv = ViewBindings.findChildViewById(rootView, id);
      if (leftIv == null) {
        break missingId;
      }

      id = R.id.light_iv;
      ImageView lightIv = ViewBindings.findChildViewById(rootView, id);
      if (lightIv == null) {
        break missingId;
      }

      id = R.id.right_iv;
      ImageView rightIv = ViewBindings.findChildViewById(rootView, id);
      if (rightIv == null) {
        break missingId;
      }

      id = R.id.summary_tv;
      TextView summaryTv = ViewBindings.findChildViewById(rootView, id);
      if (summaryTv == null) {
        break missingId;
      }

      id = R.id.svp;
      ScrollControlViewPager svp = ViewBindings.findChildViewById(rootView, id);
      if (svp == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_tv;
      AutofitTextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout; a layout whose root is another type fails here with a
      // ClassCastException.
      return new ActivityCheckCollectIngBinding((RelativeLayout) rootView, commitTv, keywordEt, leftIv,
          lightIv, rightIv, summaryTv, svp, titleBar, titleTv);
    }
    // Turns the numeric id into its resource name for the error message, for example a missing
    // keyword_et is reported by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
