/*
 * Binds the pop_main_scan_select layout: inflate creates the view tree from the layout resource,
 * optionally adds it to a parent, and hands the root to bind. bind looks up each required child by
 * id and builds a holder of typed references. bind can also be called alone on a root that is
 * already inflated. The root must be a LinearLayout, and a missing child makes bind throw
 * NullPointerException naming that id.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * 对应pop_main_scan_select的ViewBinding。
 */
public final class PopMainScanSelectBinding implements ViewBinding {
    /**
     * The inflated root itself; it is private, so callers reach it only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout scanCouponLayout;

    @NonNull
    public final LinearLayout scanLayout;

    @NonNull
    public final View standardPackageDivider;

    /**
     * Only bind calls this, and only after every lookup has returned non-null, so no field is ever
     * left null.
     */
    private PopMainScanSelectBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout scanCouponLayout, @NonNull LinearLayout scanLayout,
            @NonNull View standardPackageDivider) {
        this.rootView = rootView;
        this.scanCouponLayout = scanCouponLayout;
        this.scanLayout = scanLayout;
        this.standardPackageDivider = standardPackageDivider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopMainScanSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is not attached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    /**
     * pop_main_scan_select的 参照（inflate）填充入口
     */
    @NonNull
    public static PopMainScanSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // 通过LayoutInflater的是inflate参照获取到布局文件的View视图
        View root = inflater.inflate(R.layout.pop_main_scan_select, parent, false);
        // Inflation always passes false and the root is added here, so bind receives the layout's
        // own root rather than the parent; a true flag with a null parent fails at addView with
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 通过bind生成
     */
    @NonNull
    public static PopMainScanSelectBinding bind(@NonNull View rootView) {

        // View属性映射
        int id;
        // Each lookup sets id before searching, so a break leaves id holding the first missing
        // one; for example, if scan_ll is absent, standard_package_dv is never searched.
        missingId:
        {
            id = R.id.scan_coupon_ll;
            LinearLayout scanCouponLayout = ViewBindings.findChildViewById(rootView, id);
            if (scanCouponLayout == null) {
                break missingId;
            }

            id = R.id.scan_ll;
            LinearLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
            if (scanLayout == null) {
                break missingId;
            }

            id = R.id.standard_package_dv;
            View standardPackageDivider = ViewBindings.findChildViewById(rootView, id);
            if (standardPackageDivider == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new PopMainScanSelectBinding((LinearLayout) rootView, scanCouponLayout, scanLayout,
                    standardPackageDivider);
        }
        // getResourceName turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
