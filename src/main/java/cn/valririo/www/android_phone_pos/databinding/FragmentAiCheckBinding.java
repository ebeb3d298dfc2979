/*
 * Declares the data binding type for fragment_ai_check, with one final field per view that has an
 * id. The factory methods delegate to the data binding library. inflateInternal and bind pick the
 * generated implementation by layout id, and that implementation maps the views into these fields
 * through the protected constructor. The overloads without a component use DataBindingUtil's
 * default component.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Data binding for fragment_ai_check (the AI check tab). The layout declares no variables; the
 * views are the fields below, filled by FragmentAiCheckBindingImpl.
 */
public abstract class FragmentAiCheckBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ListView checkedLs;

  @NonNull
  public final Button continueBtn;

  @NonNull
  public final ListView detectLs;

  @NonNull
  public final LinearLayout detectResultLl;

  @NonNull
  public final LinearLayout emptyLl;

  @NonNull
  public final LinearLayout runningLl;

  @NonNull
  public final LinearLayout stoppedLl;

  @NonNull
  public final TextView studyTv;

  @NonNull
  public final TextView studyTv2;

  @NonNull
  public final TextureView textureView;

  /**
   * _localFieldCount is how many observable fields the subclass tracks. The implementation passes
   * 0, and it supplies the views in this parameter order.
   */
  protected FragmentAiCheckBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelBtn, ListView checkedLs, Button continueBtn, ListView detectLs,
      LinearLayout detectResultLl, LinearLayout emptyLl, LinearLayout runningLl,
      LinearLayout stoppedLl, TextView studyTv, TextView studyTv2, TextureView textureView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.checkedLs = checkedLs;
    this.continueBtn = continueBtn;
    this.detectLs = detectLs;
    this.detectResultLl = detectResultLl;
    this.emptyLl = emptyLl;
    this.runningLl = runningLl;
    this.stoppedLl = stoppedLl;
    this.studyTv = studyTv;
    this.studyTv2 = studyTv2;
    this.textureView = textureView;
  }

  @NonNull
  public static FragmentAiCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAiCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates the layout and returns the implementation bound to it. When
    // attachToRoot is true, the attaching is left to the library.
    return ViewDataBinding.<FragmentAiCheckBinding>inflateInternal(inflater, R.layout.fragment_ai_check, root, attachToRoot, component);
  }

  /**
   * Binds an already inflated view, for example one the fragment inflated itself.
   */
  public static FragmentAiCheckBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAiCheckBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library choose the matching implementation; the cast holds because
    // that implementation extends this class.
    return (FragmentAiCheckBinding)bind(component, view, R.layout.fragment_ai_check);
  }
}
