/*
 * Binds an inflated include_discard_bottom_bar tree, whose root is a FrameLayout, to its commit
 * row, count and amount texts, and commit button. Both inflate overloads end in bind. bind finds
 * commit_ll, count_tv, amount_tv and commit_btn in that order, then builds the instance through
 * the private constructor. A missing view stops the search and raises NullPointerException naming
 * that view's id.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** View binding for include_discard_bottom_bar, a discard list's bottom bar: counts, amount and the commit button. */
public final class IncludeDiscardBottomBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout commitLl;

  @NonNull
  public final TextView countTv;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final Button commitBtn;

  private IncludeDiscardBottomBarBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout commitLl, @NonNull TextView countTv, @NonNull TextView amountTv, @NonNull Button commitBtn) {
    this.rootView = rootView;
    this.commitLl = commitLl;
    this.countTv = countTv;
    this.amountTv = amountTv;
    this.commitBtn = commitBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeDiscardBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeDiscardBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true. Adding happens next, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.include_discard_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeDiscardBottomBarBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so at a break it names the first missing view. The exception
    // message is built from that id after the block.
    int id;
    missingId: {
      id = R.id.commit_ll;
      LinearLayout commitLl = ViewBindings.findChildViewById(rootView, id);
      if (commitLl == null) {
        break missingId;
      }

      id = R.id.count_tv;
      TextView countTv = ViewBindings.findChildViewById(rootView, id);
      if (countTv == null) {
        break missingId;
      }

      id = R.id.amount_tv;
      TextView amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.commit_btn;
      Button commitBtn = ViewBindings.findChildViewById(rootView, id);
      if (commitBtn == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root, unlike the LinearLayout roots bound elsewhere.
      // Another root type throws ClassCastException here.
      return new IncludeDiscardBottomBarBinding((FrameLayout) rootView, commitLl, countTv, amountTv, commitBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
