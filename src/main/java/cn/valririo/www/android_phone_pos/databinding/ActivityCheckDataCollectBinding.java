/*
 * Holds typed references to the views of activity_check_data_collect, so screen code can reach the
 * two toggles, the add label, the list and the scroll indicator without doing its own lookups.
 * inflate builds the view tree with no parent, and the constructor then finds each view once by id
 * below the LinearLayout root.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Views of the data-collecting schemes: the ongoing / ended toggles, the add button, the list and its scroll
 * indicator.
 */
public final class ActivityCheckDataCollectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton ongoingRb;

  @NonNull
  public final RadioButton endedRb;

  @NonNull
  public final TextView addTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View scrollBar;

  @NonNull
  public final FrameLayout scrollBarLay;

  private ActivityCheckDataCollectBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.ongoingRb = rootView.findViewById(R.id.ongoing_rb);
    this.endedRb = rootView.findViewById(R.id.ended_rb);
    this.addTv = rootView.findViewById(R.id.add_tv);
    this.recyclerView = rootView.findViewById(R.id.recyclerview);
    this.scrollBar = rootView.findViewById(R.id.scrollBar);
    this.scrollBarLay = rootView.findViewById(R.id.scrollBarLay);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckDataCollectBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null as parent leaves the root unattached, so the caller must attach getRoot()
    // itself.
    View root = inflater.inflate(R.layout.activity_check_data_collect, null, false);
    // The cast holds only while the layout's top element is a LinearLayout; any other root type
    // throws ClassCastException here.
    return new ActivityCheckDataCollectBinding((LinearLayout) root);
  }
}
