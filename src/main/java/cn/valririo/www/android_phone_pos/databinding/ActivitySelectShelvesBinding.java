/*
 * Holds typed references to the views of the activity_select_shelves layout, so callers do not
 * look them up by id themselves. The static inflate builds the layout without a parent and passes
 * its root LinearLayout to the private constructor. The constructor finds each child by id once;
 * callers then read the public fields and use getRoot as the screen's content.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Views of the shelf (or category) picker of a collecting scheme: the list with its scroll thumb on a track, select
 * all and confirm.
 */
public final class ActivitySelectShelvesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final RecyclerView shelvesRv;
  @NonNull
  public final View scrollTrack;
  @NonNull
  public final View scrollThumb;
  @NonNull
  public final TextView selectAllBtn;
  @NonNull
  public final TextView confirmBtn;

  /**
   * Each field is filled by a findViewById search of the root's subtree, done once here, and keeps
   * the result as returned.
   */
  private ActivitySelectShelvesBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.shelvesRv = rootView.findViewById(R.id.shelves_rv);
    this.scrollTrack = rootView.findViewById(R.id.scroll_track);
    this.scrollThumb = rootView.findViewById(R.id.scroll_thumb);
    this.selectAllBtn = rootView.findViewById(R.id.select_all_btn);
    this.confirmBtn = rootView.findViewById(R.id.confirm_btn);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectShelvesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and attachToRoot false, so the root's own XML layout params are
    // not applied, and the cast requires the layout's top element to be a LinearLayout.
    return new ActivitySelectShelvesBinding((LinearLayout) inflater.inflate(R.layout.activity_select_shelves, null, false));
  }
}
