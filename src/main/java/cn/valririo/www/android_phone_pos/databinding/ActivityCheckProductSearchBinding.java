/*
 * Binds the activity_check_product_search layout by inflating it without a parent, then finding
 * the keyword field, clear icon, product list and keyboard frame once in the constructor, all
 * under the LinearLayout root.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Views of the product search while collecting (layout activity_check_product_search): the keyword with its clear
 * button, the found products (the list lv) and the number keyboard's frame.
 */
public final class ActivityCheckProductSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final EditText keywordEt;
  @NonNull
  public final ImageView clearIv;
  @NonNull
  public final ListView productList;
  @NonNull
  public final FrameLayout keyboardFl;

  private ActivityCheckProductSearchBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.keywordEt = rootView.findViewById(R.id.keyword_et);
    this.clearIv = rootView.findViewById(R.id.clear_iv);
    // The field is named productList but its view id is lv, so renaming either side means changing
    // this lookup too.
    this.productList = rootView.findViewById(R.id.lv);
    this.keyboardFl = rootView.findViewById(R.id.keyboard_fl);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckProductSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflation and the root cast happen in one step; the tree comes back unattached, so the
    // caller adds getRoot() to a window or parent.
    return new ActivityCheckProductSearchBinding((LinearLayout) inflater.inflate(R.layout.activity_check_product_search, null, false));
  }
}
