/*
 * Wraps the activity_check_data_collect_history layout, whose top element is the RecyclerView
 * itself, so the list is both the one bound view and the root.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Views of the data-collecting task history: the list of tasks.
 */
public final class ActivityCheckDataCollectHistoryBinding implements ViewBinding {
  @NonNull
  public final RecyclerView recyclerView;

  private ActivityCheckDataCollectHistoryBinding(@NonNull RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return recyclerView;
  }

  @NonNull
  public static ActivityCheckDataCollectHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_check_data_collect_history, null, false);
    // No parent is given, so the list comes back detached; the cast fails if the layout's root
    // stops being a RecyclerView.
    return new ActivityCheckDataCollectHistoryBinding((RecyclerView) root);
  }
}
