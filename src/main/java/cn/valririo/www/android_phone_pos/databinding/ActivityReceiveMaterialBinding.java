/*
 * Turns the receive-material screen's layout into typed, final references to its views. bind looks
 * up each required child by resource id beneath a LinearLayout root, in a fixed order. It stops at
 * the first missing one with an exception naming it, and only when all are found does it call the
 * private constructor. Both inflate methods build the view tree from
 * R.layout.activity_receive_material, detached, optionally add it to a parent, then pass it to
 * bind, so a caller holds either a complete binding or an exception. getRoot returns the root
 * view, which containerLayout also references.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Instances exist only through bind, so every public field is non-null once one is returned. The
 * references are captured once and are not refreshed if views are later added to or removed from
 * the tree.
 */
public final class ActivityReceiveMaterialBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot; bind fills it from the same cast of rootView
     * that it stores in containerLayout.
     */
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final ImageView arrowIcon;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final EditText barcodeInput;

    @NonNull
    public final ImageView clearIcon;

    @NonNull
    public final TextView commitText;

    @NonNull
    public final TextView companyNameText;

    @NonNull
    public final LinearLayout diffNumLayout;

    @NonNull
    public final TextView diffNumTotalText;

    @NonNull
    public final TextView editHoldText;

    /**
     * Typed as plain View, so bind accepts any kind of view carrying R.id.ext_dv without a
     * narrowing cast.
     */
    @NonNull
    public final View extDivider;

    @NonNull
    public final LinearLayout extLayout;

    @NonNull
    public final TextView filterText;

    @NonNull
    public final FrameLayout keyboardFrame;

    @NonNull
    public final TextView orderNumberText;

    @NonNull
    public final TextView pickOrderNumberText;

    @NonNull
    public final TextView productCountText;

    @NonNull
    public final RecyclerView productList;

    @NonNull
    public final LinearLayout realNumLayout;

    @NonNull
    public final TextView realNumTotalText;

    @NonNull
    public final TextView recordCountText;

    @NonNull
    public final TextView remarkText;

    @NonNull
    public final TextView requestNumTotalText;

    @NonNull
    public final TextView rightText;

    /**
     * Not found by id: bind stores the root view itself here, so this is the same object as
     * rootLayout and the one getRoot returns.
     */
    @NonNull
    public final LinearLayout containerLayout;

    @NonNull
    public final LinearLayout saveCommitLayout;

    @NonNull
    public final LinearLayout scanLayout;

    @NonNull
    public final LinearLayout searchLayout;

    @NonNull
    public final TextView showDiffText;

    @NonNull
    public final LinearLayout sortLayout;

    @NonNull
    public final TextView statusNameText;

    @NonNull
    public final LinearLayout sumDiffLayout;

    @NonNull
    public final TextView sumDiffNumText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout topLayout;

    /**
     * Private so that only bind can create instances, after checking every lookup. It assigns each
     * argument to the field of the same name without checks, so the parameter order must match the
     * call in bind.
     */
    private ActivityReceiveMaterialBinding(@NonNull LinearLayout rootLayout,
                                           @NonNull ImageView arrowIcon,
                                           @NonNull ImageView backIcon,
                                           @NonNull EditText barcodeInput,
                                           @NonNull ImageView clearIcon,
                                           @NonNull TextView commitText,
                                           @NonNull TextView companyNameText,
                                           @NonNull LinearLayout diffNumLayout,
                                           @NonNull TextView diffNumTotalText,
                                           @NonNull TextView editHoldText, @NonNull View extDivider,
                                           @NonNull LinearLayout extLayout,
                                           @NonNull TextView filterText,
                                           @NonNull FrameLayout keyboardFrame,
                                           @NonNull TextView orderNumberText,
                                           @NonNull TextView pickOrderNumberText,
                                           @NonNull TextView productCountText,
                                           @NonNull RecyclerView productList,
                                           @NonNull LinearLayout realNumLayout,
                                           @NonNull TextView realNumTotalText,
                                           @NonNull TextView recordCountText,
                                           @NonNull TextView remarkText,
                                           @NonNull TextView requestNumTotalText,
                                           @NonNull TextView rightText,
                                           @NonNull LinearLayout containerLayout,
                                           @NonNull LinearLayout saveCommitLayout,
                                           @NonNull LinearLayout scanLayout,
                                           @NonNull LinearLayout searchLayout,
                                           @NonNull TextView showDiffText,
                                           @NonNull LinearLayout sortLayout,
                                           @NonNull TextView statusNameText,
                                           @NonNull LinearLayout sumDiffLayout,
                                           @NonNull TextView sumDiffNumText,
                                           @NonNull TextView titleText,
                                           @NonNull LinearLayout topLayout) {
        this.rootLayout = rootLayout;
        this.arrowIcon = arrowIcon;
        this.backIcon = backIcon;
        this.barcodeInput = barcodeInput;
        this.clearIcon = clearIcon;
        this.commitText = commitText;
        this.companyNameText = companyNameText;
        this.diffNumLayout = diffNumLayout;
        this.diffNumTotalText = diffNumTotalText;
        this.editHoldText = editHoldText;
        this.extDivider = extDivider;
        this.extLayout = extLayout;
        this.filterText = filterText;
        this.keyboardFrame = keyboardFrame;
        this.orderNumberText = orderNumberText;
        this.pickOrderNumberText = pickOrderNumberText;
        this.productCountText = productCountText;
        this.productList = productList;
        this.realNumLayout = realNumLayout;
        this.realNumTotalText = realNumTotalText;
        this.recordCountText = recordCountText;
        this.remarkText = remarkText;
        this.requestNumTotalText = requestNumTotalText;
        this.rightText = rightText;
        this.containerLayout = containerLayout;
        this.saveCommitLayout = saveCommitLayout;
        this.scanLayout = scanLayout;
        this.searchLayout = searchLayout;
        this.showDiffText = showDiffText;
        this.sortLayout = sortLayout;
        this.statusNameText = statusNameText;
        this.sumDiffLayout = sumDiffLayout;
        this.sumDiffNumText = sumDiffNumText;
        this.titleText = titleText;
        this.topLayout = topLayout;
    }

    /**
     * Returns the LinearLayout that bind was given, the top of the whole tree the public fields
     * point into.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Looks up the ids from arrow_iv to top_ll in a fixed order, storing each one in id just
     * before its lookup. For example, if arrow_iv is found but back_iv is absent, id is
     * R.id.back_iv when the null check breaks out, so the exception below names back_iv and none
     * of the later views are searched. rootView must be a LinearLayout, because it is cast after
     * the right_tv lookup succeeds.
     */
    @NonNull
    public static ActivityReceiveMaterialBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the value it held at the break is still in scope
        // for the error message after the block.
        int id;
        // Leaves the block with the id of the first required view that is missing.
        missingId: {
            id = R.id.arrow_iv;
            // ViewBindings.findChildViewById returns null when no view beneath rootView carries
            // the id, and that null is the only failure this method checks for.
            ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = R.id.back_iv;
            ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.barcode_et;
            // The generic result is cast to EditText at this assignment, so a view with this id of
            // a different class throws ClassCastException instead of taking the missing-view path.
            EditText barcodeInput = ViewBindings.findChildViewById(rootView, id);
            if (barcodeInput == null) {
                break missingId;
            }

            id = R.id.clear_iv;
            ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
            if (clearIcon == null) {
                break missingId;
            }

            id = R.id.commit_tv;
            TextView commitText = ViewBindings.findChildViewById(rootView, id);
            if (commitText == null) {
                break missingId;
            }

            id = R.id.company_name_tv;
            TextView companyNameText = ViewBindings.findChildViewById(rootView, id);
            if (companyNameText == null) {
                break missingId;
            }

            id = R.id.diff_num_ll;
            LinearLayout diffNumLayout = ViewBindings.findChildViewById(rootView, id);
            if (diffNumLayout == null) {
                break missingId;
            }

            id = R.id.diff_num_total_tv;
            TextView diffNumTotalText = ViewBindings.findChildViewById(rootView, id);
            if (diffNumTotalText == null) {
                break missingId;
            }

            id = R.id.edit_hold_tv;
            TextView editHoldText = ViewBindings.findChildViewById(rootView, id);
            if (editHoldText == null) {
                break missingId;
            }

            id = R.id.ext_dv;
            // Assigned to View, so no class check happens for this lookup and any view with this
            // id is accepted.
            View extDivider = ViewBindings.findChildViewById(rootView, id);
            if (extDivider == null) {
                break missingId;
            }

            id = R.id.ext_ll;
            LinearLayout extLayout = ViewBindings.findChildViewById(rootView, id);
            if (extLayout == null) {
                break missingId;
            }

            id = R.id.filter_tv;
            TextView filterText = ViewBindings.findChildViewById(rootView, id);
            if (filterText == null) {
                break missingId;
            }

            id = R.id.keyboard_fl;
            FrameLayout keyboardFrame = ViewBindings.findChildViewById(rootView, id);
            if (keyboardFrame == null) {
                break missingId;
            }

            id = R.id.order_number_tv;
            TextView orderNumberText = ViewBindings.findChildViewById(rootView, id);
            if (orderNumberText == null) {
                break missingId;
            }

            id = R.id.pick_order_number_tv;
            TextView pickOrderNumberText = ViewBindings.findChildViewById(rootView, id);
            if (pickOrderNumberText == null) {
                break missingId;
            }

            id = R.id.product_count_tv;
            TextView productCountText = ViewBindings.findChildViewById(rootView, id);
            if (productCountText == null) {
                break missingId;
            }

            id = R.id.product_rv;
            RecyclerView productList = ViewBindings.findChildViewById(rootView, id);
            if (productList == null) {
                break missingId;
            }

            id = R.id.real_num_ll;
            LinearLayout realNumLayout = ViewBindings.findChildViewById(rootView, id);
            if (realNumLayout == null) {
                break missingId;
            }

            id = R.id.real_num_total_tv;
            TextView realNumTotalText = ViewBindings.findChildViewById(rootView, id);
            if (realNumTotalText == null) {
                break missingId;
            }

            id = R.id.record_count_tv;
            TextView recordCountText = ViewBindings.findChildViewById(rootView, id);
            if (recordCountText == null) {
                break missingId;
            }

            id = R.id.remark_tv;
            TextView remarkText = ViewBindings.findChildViewById(rootView, id);
            if (remarkText == null) {
                break missingId;
            }

            id = R.id.request_num_total_tv;
            TextView requestNumTotalText = ViewBindings.findChildViewById(rootView, id);
            if (requestNumTotalText == null) {
                break missingId;
            }

            id = R.id.right_tv;
            TextView rightText = ViewBindings.findChildViewById(rootView, id);
            if (rightText == null) {
                break missingId;
            }

            // Uses the root itself rather than a child lookup, so no null check follows. The cast
            // throws ClassCastException when rootView is not a LinearLayout, and it runs only
            // after every lookup above has succeeded.
            LinearLayout containerLayout = (LinearLayout) rootView;

            id = R.id.save_commit_ll;
            LinearLayout saveCommitLayout = ViewBindings.findChildViewById(rootView, id);
            if (saveCommitLayout == null) {
                break missingId;
            }

            id = R.id.scan_ll;
            LinearLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
            if (scanLayout == null) {
                break missingId;
            }

            id = R.id.search_ll;
            LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            id = R.id.show_diff_tv;
            TextView showDiffText = ViewBindings.findChildViewById(rootView, id);
            if (showDiffText == null) {
                break missingId;
            }

            id = R.id.sort_ll;
            LinearLayout sortLayout = ViewBindings.findChildViewById(rootView, id);
            if (sortLayout == null) {
                break missingId;
            }

            id = R.id.status_name_tv;
            TextView statusNameText = ViewBindings.findChildViewById(rootView, id);
            if (statusNameText == null) {
                break missingId;
            }

            id = R.id.sum_diff_ll;
            LinearLayout sumDiffLayout = ViewBindings.findChildViewById(rootView, id);
            if (sumDiffLayout == null) {
                break missingId;
            }

            id = R.id.sum_diff_num_tv;
            TextView sumDiffNumText = ViewBindings.findChildViewById(rootView, id);
            if (sumDiffNumText == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.top_ll;
            LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            // Reached only when every lookup found its view. rootView is cast again for
            // rootLayout, so rootLayout and containerLayout hold one object. Many neighbouring
            // arguments share a type, so a reordering here would still compile but bind the wrong
            // views.
            return new ActivityReceiveMaterialBinding((LinearLayout) rootView, arrowIcon, backIcon, barcodeInput,
                    clearIcon, commitText, companyNameText, diffNumLayout, diffNumTotalText, editHoldText, extDivider,
                    extLayout, filterText, keyboardFrame, orderNumberText, pickOrderNumberText, productCountText,
                    productList, realNumLayout, realNumTotalText, recordCountText, remarkText, requestNumTotalText,
                    rightText, containerLayout, saveCommitLayout, scanLayout, searchLayout, showDiffText, sortLayout,
                    statusNameText, sumDiffLayout, sumDiffNumText, titleText, topLayout);
        }
        // Reached only by a break, with id holding the missing view's id. getResourceName turns
        // that number into its full resource name and throws Resources.NotFoundException if
        // rootView's resources do not know it.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing required view is reported as NullPointerException. The resource name is
        // appended to the fixed message, so the log shows which id was absent, such as one ending
        // in id/back_iv.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent and no attachment, so the root element's layout attributes get no
     * LayoutParams from a parent, and the caller must attach getRoot() itself.
     */
    @NonNull
    public static ActivityReceiveMaterialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is passed to the inflater only so the root's layout attributes become LayoutParams
     * suited to it. attachToRoot is always false, so inflate returns the layout's own root rather
     * than parent, and attaching happens separately below.
     */
    @NonNull
    public static ActivityReceiveMaterialBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_receive_material, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        // Binding runs after any addView, so when a required view is missing the exception comes
        // with the root already added to parent.
        return bind(root);
    }
}
