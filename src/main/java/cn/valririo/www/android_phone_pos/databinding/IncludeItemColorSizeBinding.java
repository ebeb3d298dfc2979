/*
 * Binds an inflated include_item_color_size tree: the batch quantity controls (add, subtract,
 * amount field and their row), the query button, the colour and size flex layouts, the header and
 * size rows, and the price title. Both inflate overloads build the tree from the layout and pass
 * it to bind. bind resolves twelve ids in a fixed order, from batch_add_iv to size_rows_ll. It
 * builds the instance only when every lookup returns a view. All fields are final, so an instance
 * keeps pointing at the tree it was bound from.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.flexbox.FlexboxLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Holds direct references to the views of include_item_color_size (the colour/size picker of the product select screen).
 */
public final class IncludeItemColorSizeBinding implements ViewBinding {
    /**
     * Named root rather than rootView, and returned by getRoot. bind casts the bound view to
     * LinearLayout before storing it.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageView batchAddIv;

    @NonNull
    public final EditText batchQtyEt;

    @NonNull
    public final LinearLayout batchQtyLl;

    @NonNull
    public final Button batchQueryBtn;

    @NonNull
    public final ImageView batchSubtractIv;

    @NonNull
    public final TextView batchTv;

    @NonNull
    public final FlexboxLayout colorLl;

    @NonNull
    public final LinearLayout headerLl;

    @NonNull
    public final TextView priceTitleTv;

    @NonNull
    public final LinearLayout sizeCheckLl;

    @NonNull
    public final FlexboxLayout sizeLl;

    @NonNull
    public final LinearLayout sizeRowsLl;

    /**
     * Private, so bind is the only way to get an instance, and only after all twelve views were
     * found.
     */
    private IncludeItemColorSizeBinding(@NonNull LinearLayout root, @NonNull ImageView batchAddIv, @NonNull EditText batchQtyEt, @NonNull LinearLayout batchQtyLl, @NonNull Button batchQueryBtn, @NonNull ImageView batchSubtractIv, @NonNull TextView batchTv, @NonNull FlexboxLayout colorLl, @NonNull LinearLayout headerLl, @NonNull TextView priceTitleTv, @NonNull LinearLayout sizeCheckLl, @NonNull FlexboxLayout sizeLl, @NonNull LinearLayout sizeRowsLl) {
        this.root = root;
        this.batchAddIv = batchAddIv;
        this.batchQtyEt = batchQtyEt;
        this.batchQtyLl = batchQtyLl;
        this.batchQueryBtn = batchQueryBtn;
        this.batchSubtractIv = batchSubtractIv;
        this.batchTv = batchTv;
        this.colorLl = colorLl;
        this.headerLl = headerLl;
        this.priceTitleTv = priceTitleTv;
        this.sizeCheckLl = sizeCheckLl;
        this.sizeLl = sizeLl;
        this.sizeRowsLl = sizeRowsLl;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static IncludeItemColorSizeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and no attach, so the root has no container layout params
        // yet.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeItemColorSizeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the inflater create matching layout
        // params without adding the view. When attachToParent is true, parent must not be null,
        // since addView is called on it.
        View root = inflater.inflate(R.layout.include_item_color_size, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeItemColorSizeBinding bind(@NonNull View rootView) {
        // Each step writes id before its lookup, so breaking out of missingId leaves id on the
        // first view not found. The remaining ids are skipped, so only one missing view is
        // reported even if several are absent.
        int id;
        missingId: {
            id = R.id.batch_add_iv;
            ImageView batchAddIv = ViewBindings.findChildViewById(rootView, id);
            if (batchAddIv == null) {
                break missingId;
            }

            id = R.id.batch_qty_et;
            EditText batchQtyEt = ViewBindings.findChildViewById(rootView, id);
            if (batchQtyEt == null) {
                break missingId;
            }

            id = R.id.batch_qty_ll;
            LinearLayout batchQtyLl = ViewBindings.findChildViewById(rootView, id);
            if (batchQtyLl == null) {
                break missingId;
            }

            id = R.id.batch_query_btn;
            Button batchQueryBtn = ViewBindings.findChildViewById(rootView, id);
            if (batchQueryBtn == null) {
                break missingId;
            }

            id = R.id.batch_subtract_iv;
            ImageView batchSubtractIv = ViewBindings.findChildViewById(rootView, id);
            if (batchSubtractIv == null) {
                break missingId;
            }

            id = R.id.batch_tv;
            TextView batchTv = ViewBindings.findChildViewById(rootView, id);
            if (batchTv == null) {
                break missingId;
            }

            id = R.id.color_ll;
            // findChildViewById returns whatever type the assignment asks for. If color_ll is a
            // view other than a FlexboxLayout, this assignment throws ClassCastException instead
            // of the missing-id error.
            FlexboxLayout colorLl = ViewBindings.findChildViewById(rootView, id);
            if (colorLl == null) {
                break missingId;
            }

            id = R.id.header_ll;
            LinearLayout headerLl = ViewBindings.findChildViewById(rootView, id);
            if (headerLl == null) {
                break missingId;
            }

            id = R.id.price_title_tv;
            TextView priceTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (priceTitleTv == null) {
                break missingId;
            }

            id = R.id.size_check_ll;
            LinearLayout sizeCheckLl = ViewBindings.findChildViewById(rootView, id);
            if (sizeCheckLl == null) {
                break missingId;
            }

            id = R.id.size_ll;
            FlexboxLayout sizeLl = ViewBindings.findChildViewById(rootView, id);
            if (sizeLl == null) {
                break missingId;
            }

            id = R.id.size_rows_ll;
            LinearLayout sizeRowsLl = ViewBindings.findChildViewById(rootView, id);
            if (sizeRowsLl == null) {
                break missingId;
            }

            // All twelve lookups passed. The root cast to LinearLayout is the last check.
            return new IncludeItemColorSizeBinding((LinearLayout) rootView, batchAddIv, batchQtyEt, batchQtyLl, batchQueryBtn, batchSubtractIv, batchTv, colorLl, headerLl, priceTitleTv, sizeCheckLl, sizeLl, sizeRowsLl);
        }
        // Example: if the batch views and color_ll are found but header_ll is not, id holds
        // R.id.header_ll here. The message ends in id/header_ll, and price_title_tv onward are
        // never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
