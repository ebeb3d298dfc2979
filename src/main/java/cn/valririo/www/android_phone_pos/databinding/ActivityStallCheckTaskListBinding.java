/*
 * Holds typed references to the stall check task list views: the search field with its clear icon,
 * three filter texts and a ListView. The inflate overloads end in bind. bind finds each view by id
 * and passes them, with the root, to the constructor in the same order as the fields.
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
 * Views of the stall check task list: the keyword search and its clear button, the stall, date and
 * status filters, and the task list.
 */
public final class ActivityStallCheckTaskListBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.EditText searchEdit;

  @NonNull
  public final android.widget.ImageView clearButton;

  @NonNull
  public final android.widget.TextView areaText;

  @NonNull
  public final android.widget.TextView dateText;

  @NonNull
  public final android.widget.TextView statusText;

  @NonNull
  public final android.widget.ListView listView;

  /**
   * Arguments are positional and areaText, dateText and statusText are all TextView, so they must
   * come in this order; swapping two would still compile but bind the wrong view.
   */
  private ActivityStallCheckTaskListBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.EditText searchEdit,
      @NonNull android.widget.ImageView clearButton, @NonNull android.widget.TextView areaText,
      @NonNull android.widget.TextView dateText, @NonNull android.widget.TextView statusText, @NonNull android.widget.ListView listView) {
    this.rootView = rootView;
    this.searchEdit = searchEdit;
    this.clearButton = clearButton;
    this.areaText = areaText;
    this.dateText = dateText;
    this.statusText = statusText;
    this.listView = listView;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStallCheckTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStallCheckTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is a separate step so the method returns
    // this layout's root, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_stall_check_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStallCheckTaskListBinding bind(@NonNull View rootView) {
    // findViewById searches the whole subtree, and each result is passed on as found, without a
    // null check.
    return new ActivityStallCheckTaskListBinding((android.widget.LinearLayout) rootView,
        rootView.findViewById(R.id.search_edit), rootView.findViewById(R.id.clear_button),
        rootView.findViewById(R.id.area_text), rootView.findViewById(R.id.date_text),
        rootView.findViewById(R.id.status_text), rootView.findViewById(R.id.list_view));
  }
}
