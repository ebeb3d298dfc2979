/*
 * Binds the activity_pop_logistics layout into typed final fields. These are a back image, a close
 * button, a horizontally scrolling strip with a LinearLayout inside, a shadow view, a title and a
 * ScrollControlViewPager. inflate inflates the layout and delegates to bind, which finds each
 * required child by id and throws an exception naming the first one it cannot find. The root view
 * is stored twice, as root and as container.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.ScrollControlViewPager;

public final class ActivityPopLogisticsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ImageButton closeIb;

  /**
   * Not a child view: bind sets it to the root view itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout packLl;

  @NonNull
  public final HorizontalScrollView packSv;

  @NonNull
  public final View shadow;

  @NonNull
  public final TextView titleTv;

  /**
   * Looked up under the id svp, which does not match the field name.
   */
  @NonNull
  public final ScrollControlViewPager viewPager;

  /**
   * Parameter order differs from field declaration order, with packLl and packSv before container;
   * bind passes its arguments in this same order.
   */
  private ActivityPopLogisticsBinding(@NonNull LinearLayout root, @NonNull ImageView backIv,
      @NonNull ImageButton closeIb, @NonNull LinearLayout packLl,
      @NonNull HorizontalScrollView packSv, @NonNull LinearLayout container, @NonNull View shadow,
      @NonNull ScrollControlViewPager viewPager, @NonNull TextView titleTv) {
    this.root = root;
    this.backIv = backIv;
    this.closeIb = closeIb;
    this.container = container;
    this.packLl = packLl;
    this.packSv = packSv;
    this.shadow = shadow;
    this.titleTv = titleTv;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityPopLogisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopLogisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand, so bind receives the layout root and not the
    // parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pop_logistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopLogisticsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup reassigns id first, so after a break it still names the view that was missing.
      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.close_ib;
      ImageButton closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      id = R.id.pack_ll;
      LinearLayout packLl = ViewBindings.findChildViewById(rootView, id);
      if (packLl == null) {
        break missingId;
      }

      id = R.id.pack_sv;
      HorizontalScrollView packSv = ViewBindings.findChildViewById(rootView, id);
      if (packSv == null) {
        break missingId;
      }

      // Needs no lookup or null check because it reuses rootView; a root that is not a
      // LinearLayout throws ClassCastException here, before the remaining lookups run.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.svp;
      ScrollControlViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Reached only after shadow, svp and title_tv were found as well as the earlier views.
      return new ActivityPopLogisticsBinding((LinearLayout) rootView, backIv, closeIb, packLl,
          packSv, container, shadow, viewPager, titleTv);
    }
    // Resolves the numeric id into its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
