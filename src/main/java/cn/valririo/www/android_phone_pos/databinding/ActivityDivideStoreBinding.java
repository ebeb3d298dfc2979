/*
 * Binds the activity_divide_store layout to typed, final fields, so callers reach its views
 * without their own findViewById calls. Callers either use an inflate overload, which inflates the
 * layout and passes its root to bind, or call bind directly on a hierarchy that is already
 * inflated. bind resolves every required id under the root in a fixed order and only then runs the
 * private constructor. If an id is absent, bind stops at the first one and throws a
 * NullPointerException that names it, so no binding object exists with a null view field.
 * Instances hold view references and no other state.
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
 * Implements ViewBinding so generic code can treat it like any other binding and reach the
 * hierarchy through getRoot.
 */
public final class ActivityDivideStoreBinding implements ViewBinding {
    /**
     * The view that bind was given, cast to LinearLayout; it is the top of the bound hierarchy and
     * the value getRoot returns.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView allProductTv;

    @NonNull
    public final ImageView arrowIv;

    @NonNull
    public final ImageView backIv;

    @NonNull
    public final EditText barcodeEt;

    @NonNull
    public final ImageView clearIv;

    @NonNull
    public final TextView commitTv;

    @NonNull
    public final TextView companyNameTv;

    @NonNull
    public final LinearLayout currentNumLl;

    @NonNull
    public final TextView currentNumTotalTv;

    @NonNull
    public final LinearLayout diffNumLl;

    @NonNull
    public final TextView diffNumTotalTv;

    @NonNull
    public final TextView editHoldTv;

    @NonNull
    public final LinearLayout extLl;

    @NonNull
    public final FrameLayout keyboardFl;

    @NonNull
    public final TextView needTakeProductTv;

    @NonNull
    public final TextView orderNumberTv;

    @NonNull
    public final TextView pickOrderNumberTv;

    @NonNull
    public final TextView productCountTv;

    @NonNull
    public final RecyclerView productRv;

    @NonNull
    public final LinearLayout realNumLl;

    @NonNull
    public final TextView realNumTotalTv;

    @NonNull
    public final TextView recordCountTv;

    @NonNull
    public final TextView remarkTv;

    @NonNull
    public final TextView requestNumTotalTv;

    @NonNull
    public final TextView rightTv;

    @NonNull
    public final LinearLayout topRightLl;

    @NonNull
    public final LinearLayout saveCommitLl;

    @NonNull
    public final LinearLayout scanLl;

    @NonNull
    public final LinearLayout searchLl;

    @NonNull
    public final TextView showDiffTv;

    @NonNull
    public final LinearLayout sortLl;

    @NonNull
    public final TextView statusNameTv;

    @NonNull
    public final LinearLayout sumDiffLl;

    @NonNull
    public final TextView sumDiffNumTv;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final LinearLayout topLl;

    private ActivityDivideStoreBinding(@NonNull LinearLayout rootView, @NonNull TextView allProductTv,
            @NonNull ImageView arrowIv, @NonNull ImageView backIv, @NonNull EditText barcodeEt,
            @NonNull ImageView clearIv, @NonNull TextView commitTv, @NonNull TextView companyNameTv,
            @NonNull LinearLayout currentNumLl, @NonNull TextView currentNumTotalTv,
            @NonNull LinearLayout diffNumLl, @NonNull TextView diffNumTotalTv,
            @NonNull TextView editHoldTv, @NonNull LinearLayout extLl, @NonNull FrameLayout keyboardFl,
            @NonNull TextView needTakeProductTv, @NonNull TextView orderNumberTv,
            @NonNull TextView pickOrderNumberTv, @NonNull TextView productCountTv,
            @NonNull RecyclerView productRv, @NonNull LinearLayout realNumLl,
            @NonNull TextView realNumTotalTv, @NonNull TextView recordCountTv,
            @NonNull TextView remarkTv, @NonNull TextView requestNumTotalTv, @NonNull TextView rightTv,
            @NonNull LinearLayout topRightLl,  @NonNull LinearLayout saveCommitLl,
             @NonNull LinearLayout scanLl,@NonNull LinearLayout searchLl, @NonNull TextView showDiffTv,
             @NonNull LinearLayout sortLl, @NonNull TextView statusNameTv, @NonNull LinearLayout sumDiffLl,
             @NonNull TextView sumDiffNumTv, @NonNull TextView titleTv, @NonNull LinearLayout topLl) {
        this.root = rootView;
        this.allProductTv = allProductTv;
        this.arrowIv = arrowIv;
        this.backIv = backIv;
        this.barcodeEt = barcodeEt;
        this.clearIv = clearIv;
        this.commitTv = commitTv;
        this.companyNameTv = companyNameTv;
        this.currentNumLl = currentNumLl;
        this.currentNumTotalTv = currentNumTotalTv;
        this.diffNumLl = diffNumLl;
        this.diffNumTotalTv = diffNumTotalTv;
        this.editHoldTv = editHoldTv;
        this.extLl = extLl;
        this.keyboardFl = keyboardFl;
        this.needTakeProductTv = needTakeProductTv;
        this.orderNumberTv = orderNumberTv;
        this.pickOrderNumberTv = pickOrderNumberTv;
        this.productCountTv = productCountTv;
        this.productRv = productRv;
        this.realNumLl = realNumLl;
        this.realNumTotalTv = realNumTotalTv;
        this.recordCountTv = recordCountTv;
        this.remarkTv = remarkTv;
        this.requestNumTotalTv = requestNumTotalTv;
        this.rightTv = rightTv;
        this.topRightLl = topRightLl;
        this.saveCommitLl=saveCommitLl;
        this.scanLl = scanLl;
        this.searchLl=searchLl;
        this.showDiffTv=showDiffTv;
        this.sortLl=sortLl;
        this.statusNameTv = statusNameTv;
        this.sumDiffLl = sumDiffLl;
        this.sumDiffNumTv = sumDiffNumTv;
        this.titleTv = titleTv;
        this.topLl = topLl;
    }

    /**
     * Returns the same LinearLayout that bind received; whoever inflated it decides whether it is
     * attached to a parent.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Shortcut with no parent and no attaching. With a null parent, LayoutInflater builds no
     * LayoutParams from the root element's layout_ attributes, so the root carries none until it
     * is added to a container.
     */
    @NonNull
    public static ActivityDivideStoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout, optionally adds it to parent, and then binds it. When attachToParent is
     * true, parent must not be null, because addView is called on it directly and would throw a
     * NullPointerException.
     */
    @NonNull
    public static ActivityDivideStoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the layout's own root rather
        // than parent; passing parent still lets it build LayoutParams of the parent's type for
        // that root.
        View root = inflater.inflate(R.layout.activity_divide_store, parent, false);
        if (attachToParent) {
            // The root is added before bind runs, so if bind then throws for a missing view, the
            // root stays attached to parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on a hierarchy inflated anywhere, as long as rootView is a LinearLayout with every
     * required id below it; otherwise it throws ClassCastException or NullPointerException.
     * Lookups run one after another, and each step records its id first so that the failure
     * message can name it.
     */
    @NonNull
    public static ActivityDivideStoreBinding bind(@NonNull View rootView) {

        // Set before the first lookup so that a failure at all_product_tv is reported with the
        // right id; every later step updates id the same way before its own lookup.
        int id = R.id.all_product_tv;

        // Leaving this block early means the view with the current id is missing
        missingId:
        {
            // findChildViewById searches the descendants of rootView and returns null when the id
            // is absent. The result is cast to the declared type, so a view of another class that
            // carries this id throws ClassCastException instead.
            TextView allProductTv = ViewBindings.findChildViewById(rootView, R.id.all_product_tv);
            if (allProductTv == null) {
                break missingId;
            }

            id = R.id.arrow_iv;
            ImageView arrowIv = ViewBindings.findChildViewById(rootView, R.id.arrow_iv);
            if (arrowIv == null) {
                break missingId;
            }

            id = R.id.back_iv;
            ImageView backIv = ViewBindings.findChildViewById(rootView, R.id.back_iv);
            if (backIv == null) {
                break missingId;
            }

            // Example: if barcode_et is absent, id becomes R.id.barcode_et here and the check
            // below leaves the block. The exception text then ends in id/barcode_et once
            // getResourceName resolves it.
            id = R.id.barcode_et;
            EditText barcodeEt = ViewBindings.findChildViewById(rootView, R.id.barcode_et);
            if (barcodeEt == null) {
                break missingId;
            }

            id = R.id.clear_iv;
            ImageView clearIv = ViewBindings.findChildViewById(rootView, R.id.clear_iv);
            if (clearIv == null) {
                break missingId;
            }

            id = R.id.commit_tv;
            TextView commitTv = ViewBindings.findChildViewById(rootView, R.id.commit_tv);
            if (commitTv == null) {
                break missingId;
            }

            id = R.id.company_name_tv;
            TextView companyNameTv = ViewBindings.findChildViewById(rootView, R.id.company_name_tv);
            if (companyNameTv == null) {
                break missingId;
            }

            id = R.id.current_num_ll;
            LinearLayout currentNumLl = ViewBindings.findChildViewById(rootView, R.id.current_num_ll);
            if (currentNumLl == null) {
                break missingId;
            }

            id = R.id.current_num_total_tv;
            TextView currentNumTotalTv = ViewBindings.findChildViewById(rootView, R.id.current_num_total_tv);
            if (currentNumTotalTv == null) {
                break missingId;
            }

            id = R.id.diff_num_ll;
            LinearLayout diffNumLl = ViewBindings.findChildViewById(rootView, R.id.diff_num_ll);
            if (diffNumLl == null) {
                break missingId;
            }

            id = R.id.diff_num_total_tv;
            TextView diffNumTotalTv = ViewBindings.findChildViewById(rootView, R.id.diff_num_total_tv);
            if (diffNumTotalTv == null) {
                break missingId;
            }

            id = R.id.edit_hold_tv;
            TextView editHoldTv = ViewBindings.findChildViewById(rootView, R.id.edit_hold_tv);
            if (editHoldTv == null) {
                break missingId;
            }

            id = R.id.ext_ll;
            LinearLayout extLl = ViewBindings.findChildViewById(rootView, R.id.ext_ll);
            if (extLl == null) {
                break missingId;
            }

            id = R.id.keyboard_fl;
            FrameLayout keyboardFl = ViewBindings.findChildViewById(rootView, R.id.keyboard_fl);
            if (keyboardFl == null) {
                break missingId;
            }

            id = R.id.need_take_product_tv;
            TextView needTakeProductTv = ViewBindings.findChildViewById(rootView, R.id.need_take_product_tv);
            if (needTakeProductTv == null) {
                break missingId;
            }

            id = R.id.order_number_tv;
            TextView orderNumberTv = ViewBindings.findChildViewById(rootView, R.id.order_number_tv);
            if (orderNumberTv == null) {
                break missingId;
            }

            id = R.id.pick_order_number_tv;
            TextView pickOrderNumberTv = ViewBindings.findChildViewById(rootView, R.id.pick_order_number_tv);
            if (pickOrderNumberTv == null) {
                break missingId;
            }

            id = R.id.product_count_tv;
            TextView productCountTv = ViewBindings.findChildViewById(rootView, R.id.product_count_tv);
            if (productCountTv == null) {
                break missingId;
            }

            // Only the RecyclerView is looked up here; this binding sets no adapter or layout
            // manager on it.
            id = R.id.product_rv;
            RecyclerView productRv = ViewBindings.findChildViewById(rootView, R.id.product_rv);
            if (productRv == null) {
                break missingId;
            }

            id = R.id.real_num_ll;
            LinearLayout realNumLl = ViewBindings.findChildViewById(rootView, R.id.real_num_ll);
            if (realNumLl == null) {
                break missingId;
            }

            id = R.id.real_num_total_tv;
            TextView realNumTotalTv = ViewBindings.findChildViewById(rootView, R.id.real_num_total_tv);
            if (realNumTotalTv == null) {
                break missingId;
            }

            id = R.id.record_count_tv;
            TextView recordCountTv = ViewBindings.findChildViewById(rootView, R.id.record_count_tv);
            if (recordCountTv == null) {
                break missingId;
            }

            id = R.id.remark_tv;
            TextView remarkTv = ViewBindings.findChildViewById(rootView, R.id.remark_tv);
            if (remarkTv == null) {
                break missingId;
            }

            id = R.id.request_num_total_tv;
            TextView requestNumTotalTv = ViewBindings.findChildViewById(rootView, R.id.request_num_total_tv);
            if (requestNumTotalTv == null) {
                break missingId;
            }

            id = R.id.right_tv;
            TextView rightTv = ViewBindings.findChildViewById(rootView, R.id.right_tv);
            if (rightTv == null) {
                break missingId;
            }

            LinearLayout topRightLl = (LinearLayout)rootView;

            // Order matters only for reporting: when several ids are missing, the exception names
            // the first one reached in this sequence.
            id = R.id.save_commit_ll;
            LinearLayout saveCommitLl = ViewBindings.findChildViewById(rootView, R.id.save_commit_ll);
            if (saveCommitLl == null) {
                break missingId;
            }

            id = R.id.scan_ll;
            LinearLayout scanLl = ViewBindings.findChildViewById(rootView, R.id.scan_ll);
            if (scanLl == null) {
                break missingId;
            }

            id = R.id.search_ll;
            LinearLayout searchLl = ViewBindings.findChildViewById(rootView, R.id.search_ll);
            if (searchLl == null) {
                break missingId;
            }

            id = R.id.show_diff_tv;
            TextView showDiffTv = ViewBindings.findChildViewById(rootView, R.id.show_diff_tv);
            if (showDiffTv == null) {
                break missingId;
            }

            id = R.id.sort_ll;
            LinearLayout sortLl = ViewBindings.findChildViewById(rootView, R.id.sort_ll);
            if (sortLl == null) {
                break missingId;
            }

            id = R.id.status_name_tv;
            TextView statusNameTv = ViewBindings.findChildViewById(rootView, R.id.status_name_tv);
            if (statusNameTv == null) {
                break missingId;
            }

            id = R.id.sum_diff_ll;
            LinearLayout sumDiffLl = ViewBindings.findChildViewById(rootView, R.id.sum_diff_ll);
            if (sumDiffLl == null) {
                break missingId;
            }

            id = R.id.sum_diff_num_tv;
            TextView sumDiffNumTv = ViewBindings.findChildViewById(rootView, R.id.sum_diff_num_tv);
            if (sumDiffNumTv == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, R.id.title_tv);
            if (titleTv == null) {
                break missingId;
            }

            // This is the last check; reaching the return below means every lookup found its view.
            id = R.id.top_ll;
            LinearLayout topLl = ViewBindings.findChildViewById(rootView, R.id.top_ll);
            if (topLl == null) {
                break missingId;
            }

            // The argument order must match the constructor's parameter order exactly. Many
            // neighbouring parameters share a type such as TextView or LinearLayout, so a swap
            // would still compile but wire a field to the wrong view. The cast of rootView throws
            // ClassCastException if the layout's root is not a LinearLayout.
            return new ActivityDivideStoreBinding((LinearLayout) rootView,
                    allProductTv,
                    arrowIv,
                    backIv,
                    barcodeEt,
                    clearIv,
                    commitTv,
                    companyNameTv,
                    currentNumLl,
                    currentNumTotalTv,
                    diffNumLl,
                    diffNumTotalTv,
                    editHoldTv,
                    extLl,
                    keyboardFl,
                    needTakeProductTv,
                    orderNumberTv,
                    pickOrderNumberTv,
                    productCountTv,
                    productRv,
                    realNumLl,
                    realNumTotalTv,
                    recordCountTv,
                    remarkTv,
                    requestNumTotalTv,
                    rightTv,
                    topRightLl,
                    saveCommitLl,
                    scanLl,
                    searchLl,
                    showDiffTv,
                    sortLl,
                    statusNameTv,
                    sumDiffLl,
                    sumDiffNumTv,
                    titleTv,
                    topLl

            );
        }
        // Reached only through a break, with id holding the lookup that failed; getResourceName
        // turns it into a readable name of the form package:id/entry.
        String resourceName = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown instead of returning null, so callers never receive a
        // binding with an unresolved view.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
