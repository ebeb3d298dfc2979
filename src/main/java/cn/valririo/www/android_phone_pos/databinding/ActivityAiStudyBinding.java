/*
 * Declares the views of the activity_ai_study layout as final fields of a data binding, so a
 * screen can reach them directly. The fields are set once, through the protected constructor, by
 * ActivityAiStudyBindingImpl, which passes each view by position. inflate and bind leave the
 * choice of concrete class to DataBindingUtil, and the result is typed as this class.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.TextureView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Data binding for activity_ai_study (AI study: camera preview, shot photo, category and product lists). The layout declares no variables.
 */
public abstract class ActivityAiStudyBinding extends NoVariableBinding {
  @NonNull
  public final LinearLayout categoryLl;

  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final Button closeUseBtn;

  @NonNull
  public final ListView ctgLs;

  @NonNull
  public final EditText keywordEt;

  @NonNull
  public final ImageView leftIv;

  @NonNull
  public final ImageView photoIv;

  @NonNull
  public final ListView productLs;

  @NonNull
  public final TextView reshootTv;

  @NonNull
  public final Button shootBtn;

  @NonNull
  public final LinearLayout shootHintLl;

  @NonNull
  public final LinearLayout shootLl;

  @NonNull
  public final TextView studyListTv;

  @NonNull
  public final TextView subcategoryTv;

  @NonNull
  public final FrameLayout textureFl;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final LinearLayout useLl;

  @NonNull
  public final ImageView usePhotoIv;

  @NonNull
  public final TextView usedContinueTv;

  @NonNull
  public final TextView usedTv;

  /**
   * The parameters are matched by position, not by name. ActivityAiStudyBindingImpl passes its
   * array slots in exactly this order, so reordering a parameter here without changing that call
   * puts a view in the wrong field or fails a cast.
   */
  protected ActivityAiStudyBinding(Object _bindingComponent, View _root,
      LinearLayout categoryLl, ImageView clearIv, Button closeUseBtn, ListView ctgLs, EditText keywordEt, ImageView leftIv, ImageView photoIv, ListView productLs, TextView reshootTv, Button shootBtn, LinearLayout shootHintLl, LinearLayout shootLl, TextView studyListTv, TextView subcategoryTv, FrameLayout textureFl, TextureView textureView, LinearLayout useLl, ImageView usePhotoIv, TextView usedContinueTv, TextView usedTv) {
    // The binding component and root go to NoVariableBinding first; only then are the twenty view
    // fields stored.
    super(_bindingComponent, _root);
    this.categoryLl = categoryLl;
    this.clearIv = clearIv;
    this.closeUseBtn = closeUseBtn;
    this.ctgLs = ctgLs;
    this.keywordEt = keywordEt;
    this.leftIv = leftIv;
    this.photoIv = photoIv;
    this.productLs = productLs;
    this.reshootTv = reshootTv;
    this.shootBtn = shootBtn;
    this.shootHintLl = shootHintLl;
    this.shootLl = shootLl;
    this.studyListTv = studyListTv;
    this.subcategoryTv = subcategoryTv;
    this.textureFl = textureFl;
    this.textureView = textureView;
    this.useLl = useLl;
    this.usePhotoIv = usePhotoIv;
    this.usedContinueTv = usedContinueTv;
    this.usedTv = usedTv;
  }

  @NonNull
  public static ActivityAiStudyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil inflates the layout and returns the binding it builds for it. When
    // attachToRoot is true, the inflated view is also added to root.
    return DataBindingUtil.inflate(inflater, R.layout.activity_ai_study, root, attachToRoot);
  }

  public static ActivityAiStudyBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated, using the default binding component. The cast assumes
    // the binding made for activity_ai_study is of this type.
    return (ActivityAiStudyBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_ai_study);
  }
}
