/*
 * Binds the activity_create_purchase_order layout to typed fields. It matches
 * ActivityCreateOrderBinding except for one more required child, filter_tv, which is looked up
 * after enterprise_arrow_iv. Callers inflate through either inflate method, or pass an already
 * inflated root to bind. bind resolves seventeen child ids in turn and uses the root itself as
 * rootLl. It creates the binding only when all are found; otherwise the first missing id is named
 * in a NullPointerException.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Each instance comes from bind through the private constructor, so every public field points at a
 * view that existed in the tree at binding time.
 */
public final class ActivityCreatePurchaseOrderBinding implements ViewBinding {
    /**
     * The only source for getRoot; after bind it holds the same object as rootLl.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout addLl;

    @NonNull
    public final CardView addProductCard;

    @NonNull
    public final TextView commitTv;

    @NonNull
    public final ImageView enterpriseArrowIv;

    /**
     * Required like the others: a layout without filter_tv fails in bind, so this field is never
     * null on an instance.
     */
    @NonNull
    public final TextView filterTv;

    @NonNull
    public final FrameLayout keyboardFl;

    @NonNull
    public final LinearLayout placeHolderLl;

    @NonNull
    public final RecyclerView productRv;

    @NonNull
    public final TextView purchaseNumTotalTv;

    @NonNull
    public final TextView purchaseNumTv;

    @NonNull
    public final EditText remarksEt;

    // The root layout itself, exposed under its own id.
    @NonNull
    public final LinearLayout rootLl;

    @NonNull
    public final LinearLayout saveCommitLl;

    @NonNull
    public final LinearLayout selectEnterpriseLl;

    @NonNull
    public final TextView selectEnterpriseTv;

    @NonNull
    public final LinearLayout selectWarehouseLl;

    @NonNull
    public final TextView selectWarehouseTv;

    @NonNull
    public final ImageView warehouseArrowIv;

    /**
     * Stores the arguments as given; bind, the only caller, has already checked each one for null.
     */
    private ActivityCreatePurchaseOrderBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout addLl, @NonNull CardView addProductCard,
            @NonNull TextView commitTv, @NonNull ImageView enterpriseArrowIv,
            @NonNull TextView filterTv, @NonNull FrameLayout keyboardFl,
            @NonNull LinearLayout placeHolderLl, @NonNull RecyclerView productRv,
            @NonNull TextView purchaseNumTotalTv, @NonNull TextView purchaseNumTv,
            @NonNull EditText remarksEt, @NonNull LinearLayout rootLl, @NonNull LinearLayout saveCommitLl,
            @NonNull LinearLayout selectEnterpriseLl, @NonNull TextView selectEnterpriseTv,
            @NonNull LinearLayout selectWarehouseLl, @NonNull TextView selectWarehouseTv,
            @NonNull ImageView warehouseArrowIv) {
        this.rootView = rootView;
        this.addLl = addLl;
        this.addProductCard = addProductCard;
        this.commitTv = commitTv;
        this.enterpriseArrowIv = enterpriseArrowIv;
        this.filterTv = filterTv;
        this.keyboardFl = keyboardFl;
        this.placeHolderLl = placeHolderLl;
        this.productRv = productRv;
        this.purchaseNumTotalTv = purchaseNumTotalTv;
        this.purchaseNumTv = purchaseNumTv;
        this.remarksEt = remarksEt;
        this.rootLl = rootLl;
        this.saveCommitLl = saveCommitLl;
        this.selectEnterpriseLl = selectEnterpriseLl;
        this.selectEnterpriseTv = selectEnterpriseTv;
        this.selectWarehouseLl = selectWarehouseLl;
        this.selectWarehouseTv = selectWarehouseTv;
        this.warehouseArrowIv = warehouseArrowIv;
    }

    /**
     * Returns the stored root typed as LinearLayout rather than the plain View that the interface
     * declares.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCreatePurchaseOrderBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so the root is left detached and gets no container-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCreatePurchaseOrderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so LayoutInflater can build layout params of the right type.
        // Attaching is left false because an attaching inflate would return the parent, and bind
        // needs the inflated root.
        View root = inflater.inflate(R.layout.activity_create_purchase_order, parent, false);
        // Attaching with a null parent is not possible here, since addView is called on parent
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCreatePurchaseOrderBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to the error below with its id.
        int id;
        // A labelled block used as a forward jump: break missingId skips the return and lands on
        // the throw, giving one error exit for all seventeen lookups.
        missingId: {
            id = R.id.add_ll;
            LinearLayout addLl = ViewBindings.findChildViewById(rootView, id);
            if (addLl == null) {
                break missingId;
            }

            id = R.id.add_product_card;
            CardView addProductCard = ViewBindings.findChildViewById(rootView, id);
            if (addProductCard == null) {
                break missingId;
            }

            id = R.id.commit_tv;
            TextView commitTv = ViewBindings.findChildViewById(rootView, id);
            if (commitTv == null) {
                break missingId;
            }

            id = R.id.enterprise_arrow_iv;
            ImageView enterpriseArrowIv = ViewBindings.findChildViewById(rootView, id);
            if (enterpriseArrowIv == null) {
                break missingId;
            }

            // filter_tv sits between enterprise_arrow_iv and keyboard_fl. If both filter_tv and
            // keyboard_fl are missing, id holds R.id.filter_tv at the break, so only filter_tv is
            // named.
            id = R.id.filter_tv;
            TextView filterTv = ViewBindings.findChildViewById(rootView, id);
            if (filterTv == null) {
                break missingId;
            }

            id = R.id.keyboard_fl;
            // The generic lookup result is cast to FrameLayout on assignment, so a view of another
            // class under keyboard_fl throws ClassCastException rather than breaking to the
            // missing-id error.
            FrameLayout keyboardFl = ViewBindings.findChildViewById(rootView, id);
            if (keyboardFl == null) {
                break missingId;
            }

            id = R.id.place_holder_ll;
            LinearLayout placeHolderLl = ViewBindings.findChildViewById(rootView, id);
            if (placeHolderLl == null) {
                break missingId;
            }

            id = R.id.product_rv;
            RecyclerView productRv = ViewBindings.findChildViewById(rootView, id);
            if (productRv == null) {
                break missingId;
            }

            id = R.id.purchase_num_total_tv;
            TextView purchaseNumTotalTv = ViewBindings.findChildViewById(rootView, id);
            if (purchaseNumTotalTv == null) {
                break missingId;
            }

            id = R.id.purchase_num_tv;
            TextView purchaseNumTv = ViewBindings.findChildViewById(rootView, id);
            if (purchaseNumTv == null) {
                break missingId;
            }

            id = R.id.remarks_et;
            EditText remarksEt = ViewBindings.findChildViewById(rootView, id);
            if (remarksEt == null) {
                break missingId;
            }

            // Cast instead of looked up because findChildViewById only searches the root's
            // children and their descendants. This cast throws ClassCastException if the root is
            // not a LinearLayout.
            LinearLayout rootLl = (LinearLayout) rootView;

            id = R.id.save_commit_ll;
            LinearLayout saveCommitLl = ViewBindings.findChildViewById(rootView, id);
            if (saveCommitLl == null) {
                break missingId;
            }

            id = R.id.select_enterprise_ll;
            LinearLayout selectEnterpriseLl = ViewBindings.findChildViewById(rootView, id);
            if (selectEnterpriseLl == null) {
                break missingId;
            }

            id = R.id.select_enterprise_tv;
            TextView selectEnterpriseTv = ViewBindings.findChildViewById(rootView, id);
            if (selectEnterpriseTv == null) {
                break missingId;
            }

            id = R.id.select_warehouse_ll;
            LinearLayout selectWarehouseLl = ViewBindings.findChildViewById(rootView, id);
            if (selectWarehouseLl == null) {
                break missingId;
            }

            id = R.id.select_warehouse_tv;
            TextView selectWarehouseTv = ViewBindings.findChildViewById(rootView, id);
            if (selectWarehouseTv == null) {
                break missingId;
            }

            id = R.id.warehouse_arrow_iv;
            ImageView warehouseArrowIv = ViewBindings.findChildViewById(rootView, id);
            if (warehouseArrowIv == null) {
                break missingId;
            }

            // rootLl appears twice in the call, so the rootView and rootLl fields end up holding
            // the same view.
            return new ActivityCreatePurchaseOrderBinding(rootLl, addLl,
                    addProductCard, commitTv, enterpriseArrowIv, filterTv, keyboardFl,
                    placeHolderLl, productRv, purchaseNumTotalTv, purchaseNumTv, remarksEt,
                    rootLl, saveCommitLl, selectEnterpriseLl, selectEnterpriseTv, selectWarehouseLl,
                    selectWarehouseTv, warehouseArrowIv);
        }
        // The message carries the full package:id/entry name, for example ending in :id/filter_tv,
        // which points at the missing layout id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
