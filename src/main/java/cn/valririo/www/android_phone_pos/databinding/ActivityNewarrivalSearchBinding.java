/*
 * Binds the activity_newarrival_search layout: a back button, a keyword field, a search button and
 * a list. inflate creates the tree from the layout resource and delegates to bind. bind looks up
 * the four ids in a fixed order and returns a binding only when all of them are present; otherwise
 * it throws for the first one missing.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** Typed references to the views of activity_newarrival_search. */
public final class ActivityNewarrivalSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backBtn;

  @NonNull
  public final EditText keywordEt;

  @NonNull
  public final Button searchBtn;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Only bind calls this, so every argument has already passed a null check.
   */
  private ActivityNewarrivalSearchBinding(@NonNull LinearLayout rootView, @NonNull Button backBtn, @NonNull EditText keywordEt, @NonNull Button searchBtn, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.keywordEt = keywordEt;
    this.searchBtn = searchBtn;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewarrivalSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewarrivalSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it lends its layout params to the root; the root is added to it only
    // through the explicit addView call.
    View root = inflater.inflate(R.layout.activity_newarrival_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewarrivalSearchBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the shared throw after the block can name the view
    // that was not found.
    int id;
    missingId: {
      id = R.id.back_btn;
      Button backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.keyword_et;
      EditText keywordEt = ViewBindings.findChildViewById(rootView, id);
      if (keywordEt == null) {
        break missingId;
      }

      id = R.id.search_btn;
      Button searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The generic lookup casts to RecyclerView at this assignment. A view with this id but of
      // another type fails with ClassCastException instead of reaching the null check.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root itself is cast without a check, so a layout whose root is not a LinearLayout
      // fails here.
      return new ActivityNewarrivalSearchBinding((LinearLayout) rootView, backBtn, keywordEt, searchBtn, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
