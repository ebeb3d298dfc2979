/*
 * Holds typed references to the weight product search views: a back icon, the keyword EditText
 * with its clear icon, and a ListView of products. Both inflate overloads end in bind, which finds
 * the four views by id and passes them with the root to the constructor.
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
 * Views of the product search of weight acquiring: the keyword, clear, and the list found.
 */
public final class ActivityWeightProductSearchBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView backBtn;

  @NonNull
  public final android.widget.EditText keywordEt;

  @NonNull
  public final android.widget.ImageView clearBtn;

  @NonNull
  public final android.widget.ListView productLs;

  /**
   * Arguments are matched by position, so bind must pass backBtn, keywordEt, clearBtn, productLs
   * in this order; backBtn and clearBtn are both ImageView, so a swap would still compile.
   */
  private ActivityWeightProductSearchBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView backBtn, @NonNull android.widget.EditText keywordEt, @NonNull android.widget.ImageView clearBtn, @NonNull android.widget.ListView productLs) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.keywordEt = keywordEt;
    this.clearBtn = clearBtn;
    this.productLs = productLs;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWeightProductSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeightProductSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only; the root is added below when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_weight_product_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeightProductSearchBinding bind(@NonNull View rootView) {
    // findViewById results are stored as returned, without a missing-view check.
    android.widget.ImageView backBtn = rootView.findViewById(R.id.back_btn);
    android.widget.EditText keywordEt = rootView.findViewById(R.id.keyword_et);
    android.widget.ImageView clearBtn = rootView.findViewById(R.id.clear_btn);
    android.widget.ListView productLs = rootView.findViewById(R.id.product_ls);
    return new ActivityWeightProductSearchBinding((android.widget.LinearLayout) rootView, backBtn, keywordEt, clearBtn, productLs);
  }
}
