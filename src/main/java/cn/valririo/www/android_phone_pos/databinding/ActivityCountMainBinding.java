/*
 * Declares the views of the activity_count_main layout as final fields for its data binding. These
 * are the camera TextureView and preview frame, the photo and CountResultView, the dot-size
 * controls, the quantity field with minus / plus, the flash, shoot, reset and OK buttons, and the
 * product list. The class is abstract: a subclass looks the views up and passes them to the
 * protected constructor. That constructor hands the binding component and root to
 * NoVariableBinding before storing each view.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.ai.count.CountResultView;

/**
 * Data binding for activity_count_main (AI counting: camera preview, the picture with its counted
 * dots, the counted products and their total). The layout declares no variables.
 */
public abstract class ActivityCountMainBinding extends NoVariableBinding {
  @NonNull
  public final LinearLayout countResultLayout;

  @NonNull
  public final LinearLayout dotSizeLayout;

  @NonNull
  public final SeekBar dotSizeSeekBar;

  @NonNull
  public final Button flashBtn;

  @NonNull
  public final Button minusBtn;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final ImageView photoIv;

  @NonNull
  public final Button plusBtn;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final RecyclerView productRecyclerView;

  @NonNull
  public final EditText qtyEt;

  @NonNull
  public final Button resetBtn;

  @NonNull
  public final CountResultView resultView;

  @NonNull
  public final Button shootBtn;

  @NonNull
  public final LinearLayout shootTipLayout;

  @NonNull
  public final TextureView textureView;

  /**
   * Parameters come in the same order as the fields, which are sorted by name. A subclass must
   * pass them in exactly this order, because several share a type (six Buttons, three
   * LinearLayouts) and a swapped pair would still compile.
   */
  protected ActivityCountMainBinding(Object _bindingComponent, View _root,
      LinearLayout countResultLayout, LinearLayout dotSizeLayout, SeekBar dotSizeSeekBar, Button flashBtn, Button minusBtn, Button okBtn, ImageView photoIv, Button plusBtn, FrameLayout previewContainer, RecyclerView productRecyclerView, EditText qtyEt, Button resetBtn, CountResultView resultView, Button shootBtn, LinearLayout shootTipLayout, TextureView textureView) {
    // The superclass is initialised first, before any view field is assigned.
    super(_bindingComponent, _root);
    this.countResultLayout = countResultLayout;
    this.dotSizeLayout = dotSizeLayout;
    this.dotSizeSeekBar = dotSizeSeekBar;
    this.flashBtn = flashBtn;
    this.minusBtn = minusBtn;
    this.okBtn = okBtn;
    this.photoIv = photoIv;
    this.plusBtn = plusBtn;
    this.previewContainer = previewContainer;
    this.productRecyclerView = productRecyclerView;
    this.qtyEt = qtyEt;
    this.resetBtn = resetBtn;
    this.resultView = resultView;
    this.shootBtn = shootBtn;
    this.shootTipLayout = shootTipLayout;
    this.textureView = textureView;
  }
}
