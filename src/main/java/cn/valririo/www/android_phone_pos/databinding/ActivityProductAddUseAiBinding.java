/*
 * Binds the activity_product_add_use_ai layout to typed fields and offers only the three-argument
 * inflate, which hands the inflated root to bind. bind looks up five children in order and returns
 * a binding only when all are found. Otherwise it throws a NullPointerException naming the first
 * missing resource.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.DrawableCenterTextView;

public final class ActivityProductAddUseAiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DrawableCenterTextView albumTv;

  @NonNull
  public final DrawableCenterTextView cameraBtn;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A nested binding for an included layout rather than a plain view; bind builds it from the view
   * found under title_bar.
   */
  @NonNull
  public final IncludeAppbarTextBinding titleBar;

  private ActivityProductAddUseAiBinding(@NonNull LinearLayout rootView,
      @NonNull DrawableCenterTextView albumTv, @NonNull DrawableCenterTextView cameraBtn,
      @NonNull EmptyView emptyView, @NonNull RecyclerView recyclerView,
      @NonNull IncludeAppbarTextBinding titleBar) {
    this.rootView = rootView;
    this.albumTv = albumTv;
    this.cameraBtn = cameraBtn;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductAddUseAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view to the parent by hand, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_product_add_use_ai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductAddUseAiBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.album_tv;
      DrawableCenterTextView albumTv = ViewBindings.findChildViewById(rootView, id);
      if (albumTv == null) {
        break missingId;
      }

      id = R.id.camera_btn;
      DrawableCenterTextView cameraBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraBtn == null) {
        break missingId;
      }

      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Looked up as a plain View because it only serves as the root passed to
      // IncludeAppbarTextBinding.bind, which produces the typed nested binding.
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      IncludeAppbarTextBinding binding_titleBar = IncludeAppbarTextBinding.bind(titleBar);

      // The cast assumes the root is a LinearLayout; any other root type throws ClassCastException
      // here.
      return new ActivityProductAddUseAiBinding((LinearLayout) rootView, albumTv, cameraBtn,
          emptyView, recyclerView, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
