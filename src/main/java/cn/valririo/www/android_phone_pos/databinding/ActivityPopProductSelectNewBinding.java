/*
 * Turns one inflated layout into an object whose final fields hold its child views, so callers
 * reach them by type without their own lookups. inflate inflates the layout detached, optionally
 * adds it to the given parent, and passes its top view to bind. bind searches that view's tree for
 * each required id in a fixed order, wraps the color and size include in its own binding, and
 * hands all results to the private constructor. If any lookup finds nothing, bind stops at that id
 * and throws with its resource name, and no instance is created.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.CustomNetworkImageView;

import me.grantland.widget.AutofitTextView;

public final class ActivityPopProductSelectNewBinding implements ViewBinding {
    /**
     * The layout's top view, kept private and exposed only through getRoot; bind casts whatever
     * root it receives to LinearLayout, so a layout whose root is another type fails there with
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout root;

    /**
     * Each public field is final, assigned once by the private constructor, and points into the
     * one view tree that bind was given; a fresh bind call yields a separate set of references.
     */
    @NonNull
    public final ImageView addIv;

    @NonNull
    public final Button chooseBtn;

    @NonNull
    public final ImageView closeIv;

    /**
     * Not a view but a nested binding for the included color and size block, created from the view
     * with id color_size_ll, so that block's children are reached as this binding's own fields.
     */
    @NonNull
    public final IncludeItemColorSizeBinding colorSizeBinding;

    @NonNull
    public final TextView currentPriceTv;

    /**
     * Declared as AppCompatTextView, so the view carrying edit_tv must be that class or a
     * subclass, or the typed assignment in bind throws ClassCastException.
     */
    @NonNull
    public final AppCompatTextView editTv;

    @NonNull
    public final ImageView funAddIv;

    @NonNull
    public final LinearLayout funBottomLl;

    @NonNull
    public final LinearLayout funLl;

    @NonNull
    public final LinearLayout funPriceLl;

    @NonNull
    public final TextView funPriceTipTv;

    /**
     * Filled from the view with id fun_price_tv; the constructor parameter keeps that id's name
     * while the field is called funPriceEt.
     */
    @NonNull
    public final EditText funPriceEt;

    @NonNull
    public final EditText funQtyEt;

    @NonNull
    public final LinearLayout funQtyLl;

    @NonNull
    public final TextView funQtyTitleTv;

    @NonNull
    public final LinearLayout funSubtotalLl;

    @NonNull
    public final ImageView funSubtractIv;

    @NonNull
    public final LinearLayout funSupplierLl;

    @NonNull
    public final TextView goodsNoTv;

    @NonNull
    public final LinearLayout guiderLl;

    /**
     * Typed as the app's CustomNetworkImageView, so the view found under the image id must be of
     * that class for bind to succeed.
     */
    @NonNull
    public final CustomNetworkImageView image;

    @NonNull
    public final AutofitTextView nameTv;

    @NonNull
    public final Button okBtn;

    @NonNull
    public final TextView oldPriceTv;

    @NonNull
    public final LinearLayout productDiscountLl;

    @NonNull
    public final EditText qtyEt;

    @NonNull
    public final LinearLayout qtyLl;

    @NonNull
    public final LinearLayout remarkLl;

    @NonNull
    public final LinearLayout saleBottomLl;

    /**
     * Typed as plain View, so bind accepts any view class under sale_dv; the same holds for
     * supplierDv.
     */
    @NonNull
    public final View saleDv;

    @NonNull
    public final LinearLayout saleLl;

    @NonNull
    public final LinearLayout salePriceLl;

    @NonNull
    public final TextView selectTagTv;

    @NonNull
    public final TextView sellPriceTimeUnitTv;

    @NonNull
    public final LinearLayout stockLl;

    @NonNull
    public final TextView stockTv;

    @NonNull
    public final TextView subtotalTv;

    @NonNull
    public final ImageView subtractIv;

    @NonNull
    public final View supplierDv;

    @NonNull
    public final TextView supplierTv;

    /**
     * Only the RecyclerView itself is bound here; no adapter or layout manager is set by this
     * class, so the caller must supply them.
     */
    @NonNull
    public final RecyclerView tagRcv;

    @NonNull
    public final TextView totalAmountTv;

    @NonNull
    public final Button attribute4Btn;

    @NonNull
    public final Button cancelBtn;

    @NonNull
    public final ImageView changePriceIv;

    @NonNull
    public final TextView changePriceTv;

    /**
     * Private, so instances come only from bind after every lookup succeeded. Parameters are
     * positional and several share a type, so a new view must go in the same position here, in the
     * field assignments and in the call in bind.
     */
    private ActivityPopProductSelectNewBinding(@NonNull LinearLayout root,
            @NonNull ImageView addIv, @NonNull Button chooseBtn, @NonNull ImageView closeIv,
            @NonNull IncludeItemColorSizeBinding colorSizeBinding,
            @NonNull TextView currentPriceTv, @NonNull AppCompatTextView editTv,
            @NonNull ImageView funAddIv, @NonNull LinearLayout funBottomLl,
            @NonNull LinearLayout funLl, @NonNull LinearLayout funPriceLl,
            @NonNull TextView funPriceTipTv, @NonNull EditText funPriceTv,
            @NonNull EditText funQtyEt, @NonNull LinearLayout funQtyLl,
            @NonNull TextView funQtyTitleTv, @NonNull LinearLayout funSubtotalLl,
            @NonNull ImageView funSubtractIv, @NonNull LinearLayout funSupplierLl,
            @NonNull TextView goodsNoTv, @NonNull LinearLayout guiderLl,
            @NonNull CustomNetworkImageView image, @NonNull AutofitTextView nameTv,
            @NonNull Button okBtn, @NonNull TextView oldPriceTv,
            @NonNull LinearLayout productDiscountLl, @NonNull EditText qtyEt,
            @NonNull LinearLayout qtyLl, @NonNull LinearLayout remarkLl,
            @NonNull LinearLayout saleBottomLl, @NonNull View saleDv, @NonNull LinearLayout saleLl,
            @NonNull LinearLayout salePriceLl, @NonNull TextView selectTagTv,
            @NonNull TextView sellPriceTimeUnitTv, @NonNull LinearLayout stockLl,
            @NonNull TextView stockTv, @NonNull TextView subtotalTv, @NonNull ImageView subtractIv,
            @NonNull View supplierDv, @NonNull TextView supplierTv, @NonNull RecyclerView tagRcv,
            @NonNull TextView totalAmountTv, @NonNull Button attribute4Btn, @NonNull Button cancelBtn, @NonNull ImageView changePriceIv, @NonNull TextView changePriceTv) {
        this.root = root;
        this.addIv = addIv;
        this.chooseBtn = chooseBtn;
        this.closeIv = closeIv;
        this.colorSizeBinding = colorSizeBinding;
        this.currentPriceTv = currentPriceTv;
        this.editTv = editTv;
        this.funAddIv = funAddIv;
        this.funBottomLl = funBottomLl;
        this.funLl = funLl;
        this.funPriceLl = funPriceLl;
        this.funPriceTipTv = funPriceTipTv;
        this.funPriceEt = funPriceTv;
        this.funQtyEt = funQtyEt;
        this.funQtyLl = funQtyLl;
        this.funQtyTitleTv = funQtyTitleTv;
        this.funSubtotalLl = funSubtotalLl;
        this.funSubtractIv = funSubtractIv;
        this.funSupplierLl = funSupplierLl;
        this.goodsNoTv = goodsNoTv;
        this.guiderLl = guiderLl;
        this.image = image;
        this.nameTv = nameTv;
        this.okBtn = okBtn;
        this.oldPriceTv = oldPriceTv;
        this.productDiscountLl = productDiscountLl;
        this.qtyEt = qtyEt;
        this.qtyLl = qtyLl;
        this.remarkLl = remarkLl;
        this.saleBottomLl = saleBottomLl;
        this.saleDv = saleDv;
        this.saleLl = saleLl;
        this.salePriceLl = salePriceLl;
        this.selectTagTv = selectTagTv;
        this.sellPriceTimeUnitTv = sellPriceTimeUnitTv;
        this.stockLl = stockLl;
        this.stockTv = stockTv;
        this.subtotalTv = subtotalTv;
        this.subtractIv = subtractIv;
        this.supplierDv = supplierDv;
        this.supplierTv = supplierTv;
        this.tagRcv = tagRcv;
        this.totalAmountTv = totalAmountTv;
        this.attribute4Btn = attribute4Btn;
        this.cancelBtn = cancelBtn;
        this.changePriceIv = changePriceIv;
        this.changePriceTv = changePriceTv;
    }

    /**
     * Returns the same LinearLayout that was passed to bind, which is the inflated layout's top
     * view when the binding was built through inflate.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Shortcut for inflating with no parent and no attaching; with a null parent LayoutInflater
     * has nothing to build layout params from, so the root's own layout_ attributes from the XML
     * are dropped.
     */
    @NonNull
    public static ActivityPopProductSelectNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with true and a null parent, the
     * addView call below throws NullPointerException.
     */
    @NonNull
    public static ActivityPopProductSelectNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own top view, with parent only
        // supplying layout params, which is what bind expects; letting the inflater attach would
        // return parent instead.
        View root = inflater.inflate(R.layout.activity_pop_product_select_new, parent, false);
        if (attachToParent) {
            // The view is added before bind runs, so if a required child is missing the exception
            // is thrown after parent already holds the new view.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPopProductSelectNewBinding bind(@NonNull View rootView) {
        // Every child view is required; the first missing id is reported.
        int id;
        // The labeled block lets any failed lookup break straight to the error code after it;
        // reaching the return at its end means every view was found.
        missingId: {
            // id is set before each lookup, so after a break it still holds the id that came back
            // null. Example: if add_iv and choose_btn are found but close_iv is not, id equals
            // R.id.close_iv when control leaves the block.
            id = R.id.add_iv;
            // findChildViewById is generic, so assigning its result to ImageView casts it; a view
            // of another class under this id throws ClassCastException instead of reaching the
            // missing-id report.
            ImageView addIv = ViewBindings.findChildViewById(rootView, id);
            if (addIv == null) {
                break missingId;
            }

            id = R.id.choose_btn;
            Button chooseBtn = ViewBindings.findChildViewById(rootView, id);
            if (chooseBtn == null) {
                break missingId;
            }

            id = R.id.close_iv;
            ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
            if (closeIv == null) {
                break missingId;
            }

            id = R.id.color_size_ll;
            View colorSizeLl = ViewBindings.findChildViewById(rootView, id);
            if (colorSizeLl == null) {
                break missingId;
            }
            // Only the include's root is checked in this method; its children are resolved inside
            // IncludeItemColorSizeBinding.bind, outside this block's missing-id handling.
            IncludeItemColorSizeBinding colorSizeBinding = IncludeItemColorSizeBinding.bind(colorSizeLl);

            id = R.id.current_price_tv;
            TextView currentPriceTv = ViewBindings.findChildViewById(rootView, id);
            if (currentPriceTv == null) {
                break missingId;
            }

            id = R.id.edit_tv;
            AppCompatTextView editTv = ViewBindings.findChildViewById(rootView, id);
            if (editTv == null) {
                break missingId;
            }

            id = R.id.fun_add_iv;
            ImageView funAddIv = ViewBindings.findChildViewById(rootView, id);
            if (funAddIv == null) {
                break missingId;
            }

            id = R.id.fun_bottom_ll;
            LinearLayout funBottomLl = ViewBindings.findChildViewById(rootView, id);
            if (funBottomLl == null) {
                break missingId;
            }

            id = R.id.fun_ll;
            LinearLayout funLl = ViewBindings.findChildViewById(rootView, id);
            if (funLl == null) {
                break missingId;
            }

            id = R.id.fun_price_ll;
            LinearLayout funPriceLl = ViewBindings.findChildViewById(rootView, id);
            if (funPriceLl == null) {
                break missingId;
            }

            id = R.id.fun_price_tip_tv;
            TextView funPriceTipTv = ViewBindings.findChildViewById(rootView, id);
            if (funPriceTipTv == null) {
                break missingId;
            }

            id = R.id.fun_price_tv;
            EditText funPriceTv = ViewBindings.findChildViewById(rootView, id);
            if (funPriceTv == null) {
                break missingId;
            }

            id = R.id.fun_qty_et;
            EditText funQtyEt = ViewBindings.findChildViewById(rootView, id);
            if (funQtyEt == null) {
                break missingId;
            }

            id = R.id.fun_qty_ll;
            LinearLayout funQtyLl = ViewBindings.findChildViewById(rootView, id);
            if (funQtyLl == null) {
                break missingId;
            }

            id = R.id.fun_qty_title_tv;
            TextView funQtyTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (funQtyTitleTv == null) {
                break missingId;
            }

            id = R.id.fun_subtotal_ll;
            LinearLayout funSubtotalLl = ViewBindings.findChildViewById(rootView, id);
            if (funSubtotalLl == null) {
                break missingId;
            }

            id = R.id.fun_subtract_iv;
            ImageView funSubtractIv = ViewBindings.findChildViewById(rootView, id);
            if (funSubtractIv == null) {
                break missingId;
            }

            id = R.id.fun_supplier_ll;
            LinearLayout funSupplierLl = ViewBindings.findChildViewById(rootView, id);
            if (funSupplierLl == null) {
                break missingId;
            }

            id = R.id.goods_no_tv;
            TextView goodsNoTv = ViewBindings.findChildViewById(rootView, id);
            if (goodsNoTv == null) {
                break missingId;
            }

            id = R.id.guider_ll;
            LinearLayout guiderLl = ViewBindings.findChildViewById(rootView, id);
            if (guiderLl == null) {
                break missingId;
            }

            // This id is read from the Lottie library's R class rather than the app's own R, so
            // the lookup succeeds only if the layout's image view carries that same id value.
            id = com.airbnb.lottie.R.id.image;
            CustomNetworkImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.name_tv;
            AutofitTextView nameTv = ViewBindings.findChildViewById(rootView, id);
            if (nameTv == null) {
                break missingId;
            }

            id = R.id.ok_btn;
            Button okBtn = ViewBindings.findChildViewById(rootView, id);
            if (okBtn == null) {
                break missingId;
            }

            id = R.id.old_price_tv;
            TextView oldPriceTv = ViewBindings.findChildViewById(rootView, id);
            if (oldPriceTv == null) {
                break missingId;
            }

            id = R.id.product_discount_ll;
            LinearLayout productDiscountLl = ViewBindings.findChildViewById(rootView, id);
            if (productDiscountLl == null) {
                break missingId;
            }

            id = R.id.qty_et;
            EditText qtyEt = ViewBindings.findChildViewById(rootView, id);
            if (qtyEt == null) {
                break missingId;
            }

            id = R.id.qty_ll;
            LinearLayout qtyLl = ViewBindings.findChildViewById(rootView, id);
            if (qtyLl == null) {
                break missingId;
            }

            id = R.id.remark_ll;
            LinearLayout remarkLl = ViewBindings.findChildViewById(rootView, id);
            if (remarkLl == null) {
                break missingId;
            }

            id = R.id.sale_bottom_ll;
            LinearLayout saleBottomLl = ViewBindings.findChildViewById(rootView, id);
            if (saleBottomLl == null) {
                break missingId;
            }

            id = R.id.sale_dv;
            View saleDv = ViewBindings.findChildViewById(rootView, id);
            if (saleDv == null) {
                break missingId;
            }

            id = R.id.sale_ll;
            LinearLayout saleLl = ViewBindings.findChildViewById(rootView, id);
            if (saleLl == null) {
                break missingId;
            }

            id = R.id.sale_price_ll;
            LinearLayout salePriceLl = ViewBindings.findChildViewById(rootView, id);
            if (salePriceLl == null) {
                break missingId;
            }

            id = R.id.select_tag_tv;
            TextView selectTagTv = ViewBindings.findChildViewById(rootView, id);
            if (selectTagTv == null) {
                break missingId;
            }

            id = R.id.sell_price_time_unit_tv;
            TextView sellPriceTimeUnitTv = ViewBindings.findChildViewById(rootView, id);
            if (sellPriceTimeUnitTv == null) {
                break missingId;
            }

            id = R.id.stock_ll;
            LinearLayout stockLl = ViewBindings.findChildViewById(rootView, id);
            if (stockLl == null) {
                break missingId;
            }

            id = R.id.stock_tv;
            TextView stockTv = ViewBindings.findChildViewById(rootView, id);
            if (stockTv == null) {
                break missingId;
            }

            id = R.id.subtotal_tv;
            TextView subtotalTv = ViewBindings.findChildViewById(rootView, id);
            if (subtotalTv == null) {
                break missingId;
            }

            id = R.id.subtract_iv;
            ImageView subtractIv = ViewBindings.findChildViewById(rootView, id);
            if (subtractIv == null) {
                break missingId;
            }

            id = R.id.supplier_dv;
            View supplierDv = ViewBindings.findChildViewById(rootView, id);
            if (supplierDv == null) {
                break missingId;
            }

            id = R.id.supplier_tv;
            TextView supplierTv = ViewBindings.findChildViewById(rootView, id);
            if (supplierTv == null) {
                break missingId;
            }

            id = R.id.tag_rcv;
            RecyclerView tagRcv = ViewBindings.findChildViewById(rootView, id);
            if (tagRcv == null) {
                break missingId;
            }

            id = R.id.total_amount_tv;
            TextView totalAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (totalAmountTv == null) {
                break missingId;
            }

            id = R.id.attribute4_btn;
            Button attribute4Btn = ViewBindings.findChildViewById(rootView, id);
            if (attribute4Btn == null) {
                break missingId;
            }

            id = R.id.cancel_btn;
            Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelBtn == null) {
                break missingId;
            }

            id = R.id.change_price_iv;
            ImageView changePriceIv = ViewBindings.findChildViewById(rootView, id);
            if (changePriceIv == null) {
                break missingId;
            }

            // Like every earlier step, a miss on this last lookup breaks with id already set, so
            // the final view is reported by name as well.
            id = R.id.change_price_tv;
            TextView changePriceTv = ViewBindings.findChildViewById(rootView, id);
            if (changePriceTv == null) {
                break missingId;
            }

            // Reached only when no lookup broke out; the root is cast to LinearLayout here, and
            // the arguments must follow the constructor's order exactly, since swapping two of the
            // same type would still compile.
            return new ActivityPopProductSelectNewBinding((LinearLayout) rootView, addIv, chooseBtn,
                    closeIv, colorSizeBinding, currentPriceTv, editTv, funAddIv, funBottomLl, funLl,
                    funPriceLl, funPriceTipTv, funPriceTv, funQtyEt, funQtyLl, funQtyTitleTv,
                    funSubtotalLl, funSubtractIv, funSupplierLl, goodsNoTv, guiderLl, image, nameTv,
                    okBtn, oldPriceTv, productDiscountLl, qtyEt, qtyLl, remarkLl, saleBottomLl,
                    saleDv, saleLl, salePriceLl, selectTagTv, sellPriceTimeUnitTv, stockLl, stockTv,
                    subtotalTv, subtractIv, supplierDv, supplierTv, tagRcv, totalAmountTv, attribute4Btn, cancelBtn, changePriceIv, changePriceTv);
        }
        // getResourceName turns the numeric id into a package:type/entry string, here ending in
        // id/ and the view's id name, and throws Resources.NotFoundException if the id is not a
        // known resource.
        String missingId = rootView.getResources().getResourceName(id);
        // No partial binding is ever returned: a missing view ends in this NullPointerException,
        // whose message carries the resource name from above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
