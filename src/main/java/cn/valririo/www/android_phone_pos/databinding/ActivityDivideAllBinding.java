/*
 * Binds the activity_divide_all layout to final fields: a LinearLayout root and fourteen children
 * found by id, among them a card view, image views, linear layouts, a frame layout, an edit text
 * and text views. Both inflate methods inflate the layout and pass its root to bind, which may
 * also be used on a view already inflated from it. bind finds every child before building the
 * object, and otherwise throws an exception naming the first absent id.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class ActivityDivideAllBinding implements ViewBinding {
  /**
   * Root of the layout as returned by getRoot; it is the same object as rootLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView addProductCard;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final LinearLayout checkAll;

  @NonNull
  public final ImageView checkIvAll;

  @NonNull
  public final ImageView checkIvMaster;

  @NonNull
  public final ImageView checkIvStore;

  @NonNull
  public final LinearLayout checkMaster;

  @NonNull
  public final LinearLayout checkStore;

  @NonNull
  public final TextView commitTv;

  @NonNull
  public final FrameLayout keyboardFl;

  @NonNull
  public final LinearLayout placeHolderLl;

  @NonNull
  public final EditText remarksEt;

  /**
   * Not a child: bind sets it to the root view itself, so it and getRoot refer to one
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout saveCommitLl;

  @NonNull
  public final TextView titleTv;

  /**
   * Only bind calls this, after all fourteen lookups returned views, so no field is null.
   */
  private ActivityDivideAllBinding(@NonNull LinearLayout rootView,
      @NonNull CardView addProductCard, @NonNull ImageView backIv, @NonNull LinearLayout checkAll,
      @NonNull ImageView checkIvAll, @NonNull ImageView checkIvMaster,
      @NonNull ImageView checkIvStore, @NonNull LinearLayout checkMaster,
      @NonNull LinearLayout checkStore, @NonNull TextView commitTv,
      @NonNull FrameLayout keyboardFl, @NonNull LinearLayout placeHolderLl,
      @NonNull EditText remarksEt, @NonNull LinearLayout rootLayout,
      @NonNull LinearLayout saveCommitLl, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.addProductCard = addProductCard;
    this.backIv = backIv;
    this.checkAll = checkAll;
    this.checkIvAll = checkIvAll;
    this.checkIvMaster = checkIvMaster;
    this.checkIvStore = checkIvStore;
    this.checkMaster = checkMaster;
    this.checkStore = checkStore;
    this.commitTv = commitTv;
    this.keyboardFl = keyboardFl;
    this.placeHolderLl = placeHolderLl;
    this.remarksEt = remarksEt;
    this.rootLayout = rootLayout;
    this.saveCommitLl = saveCommitLl;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDivideAllBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false; the root is neither attached nor given parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDivideAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind requires;
    // attachToParent true then adds it to parent by hand, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_divide_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDivideAllBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookups run in alphabetical id order and stop at the first miss.
    missingId: {
      id = R.id.add_product_card;
      // Each lookup searches only beneath rootView; R.id values are shared app-wide, but an id
      // also used by other layouts, such as back_iv, resolves within this tree.
      CardView addProductCard = ViewBindings.findChildViewById(rootView, id);
      if (addProductCard == null) {
        break missingId;
      }

      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.check_all;
      LinearLayout checkAll = ViewBindings.findChildViewById(rootView, id);
      if (checkAll == null) {
        break missingId;
      }

      id = R.id.check_iv_all;
      ImageView checkIvAll = ViewBindings.findChildViewById(rootView, id);
      if (checkIvAll == null) {
        break missingId;
      }

      id = R.id.check_iv_master;
      ImageView checkIvMaster = ViewBindings.findChildViewById(rootView, id);
      if (checkIvMaster == null) {
        break missingId;
      }

      id = R.id.check_iv_store;
      ImageView checkIvStore = ViewBindings.findChildViewById(rootView, id);
      if (checkIvStore == null) {
        break missingId;
      }

      id = R.id.check_master;
      LinearLayout checkMaster = ViewBindings.findChildViewById(rootView, id);
      if (checkMaster == null) {
        break missingId;
      }

      id = R.id.check_store;
      LinearLayout checkStore = ViewBindings.findChildViewById(rootView, id);
      if (checkStore == null) {
        break missingId;
      }

      id = R.id.commit_tv;
      TextView commitTv = ViewBindings.findChildViewById(rootView, id);
      if (commitTv == null) {
        break missingId;
      }

      id = R.id.keyboard_fl;
      FrameLayout keyboardFl = ViewBindings.findChildViewById(rootView, id);
      if (keyboardFl == null) {
        break missingId;
      }

      id = R.id.place_holder_ll;
      LinearLayout placeHolderLl = ViewBindings.findChildViewById(rootView, id);
      if (placeHolderLl == null) {
        break missingId;
      }

      id = R.id.remarks_et;
      EditText remarksEt = ViewBindings.findChildViewById(rootView, id);
      if (remarksEt == null) {
        break missingId;
      }

      // The root needs no lookup or null check, and since id is left unchanged here a later miss
      // still reports its own id.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.save_commit_ll;
      LinearLayout saveCommitLl = ViewBindings.findChildViewById(rootView, id);
      if (saveCommitLl == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // rootView is cast again for the private root field, the same object already held as
      // rootLayout.
      return new ActivityDivideAllBinding((LinearLayout) rootView, addProductCard, backIv,
          checkAll, checkIvAll, checkIvMaster, checkIvStore, checkMaster, checkStore, commitTv,
          keyboardFl, placeHolderLl, remarksEt, rootLayout, saveCommitLl, titleTv);
    }
    // getResourceName turns the int id into package:type/name form, so the message reads Missing
    // required view with ID: followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
