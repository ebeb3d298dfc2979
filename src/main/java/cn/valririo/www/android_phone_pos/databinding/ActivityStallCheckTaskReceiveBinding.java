/*
 * Holds the stall filter text and the task ListView of the stall check receive screen. Its only
 * factory, inflate, builds the layout without a parent and finds both views by id before calling
 * the constructor.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Views of the stall check tasks to receive: the stall filter and the task list.
 */
public final class ActivityStallCheckTaskReceiveBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.TextView stallTv;

  @NonNull
  public final android.widget.ListView taskLv;

  private ActivityStallCheckTaskReceiveBinding(@NonNull android.widget.LinearLayout rootView,
      @NonNull android.widget.TextView stallTv, @NonNull android.widget.ListView taskLv) {
    this.rootView = rootView;
    this.stallTv = stallTv;
    this.taskLv = taskLv;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStallCheckTaskReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent with attach false: the root's XML layout params are ignored until a container
    // adds it, and the cast below needs a LinearLayout root.
    View root = inflater.inflate(R.layout.activity_stall_check_task_receive, null, false);
    return new ActivityStallCheckTaskReceiveBinding((android.widget.LinearLayout) root,
        root.findViewById(R.id.stall_tv), root.findViewById(R.id.task_lv));
  }
}
