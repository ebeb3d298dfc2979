/*
 * Binds the activity_divide_tag_store layout to typed, final fields. Either inflate overload
 * inflates the layout and passes its root to bind. bind looks up each required id in a fixed order
 * and builds the binding only when all of them are found; the first missing id ends the walk with
 * a NullPointerException that names it. The root is exposed through getRoot, and the object holds
 * only view references.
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

public final class ActivityDivideTagStoreBinding implements ViewBinding {

    /**
     * The view passed to bind, cast to LinearLayout; getRoot returns it.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final CardView addProductCard;

    @NonNull
    public final ImageView backIv;

    @NonNull
    public final TextView commitTv;

    @NonNull
    public final ImageView enterpriseArrowIv;

    @NonNull
    public final FrameLayout keyboardFl;

    @NonNull
    public final TextView makeDateTv;

    @NonNull
    public final LinearLayout placeHolderLl;

    @NonNull
    public final EditText remarksEt;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout saveCommitLl;

    @NonNull
    public final LinearLayout selectEnterpriseLl;

    @NonNull
    public final TextView selectEnterpriseTv;

    @NonNull
    public final TextView titleTv;

    /**
     * Private, so that bind, after checking each looked-up view for null, is the only creator;
     * fields are assigned from the parameters in the same order.
     */
    private ActivityDivideTagStoreBinding(@NonNull LinearLayout rootView, @NonNull CardView addProductCard,
                                          @NonNull ImageView backIv, @NonNull TextView commitTv,
                                          @NonNull ImageView enterpriseArrowIv, @NonNull FrameLayout keyboardFl,
                                          @NonNull TextView makeDateTv, @NonNull LinearLayout placeHolderLl,
                                          @NonNull EditText remarksEt, @NonNull LinearLayout rootLayout,
                                          @NonNull LinearLayout saveCommitLl, @NonNull LinearLayout selectEnterpriseLl,
                                          @NonNull TextView selectEnterpriseTv, @NonNull TextView titleTv) {
        this.root = rootView;
        this.addProductCard = addProductCard;
        this.backIv = backIv;
        this.commitTv = commitTv;
        this.enterpriseArrowIv = enterpriseArrowIv;
        this.keyboardFl = keyboardFl;
        this.makeDateTv = makeDateTv;
        this.placeHolderLl = placeHolderLl;
        this.remarksEt = remarksEt;
        this.rootLayout = rootLayout;
        this.saveCommitLl = saveCommitLl;
        this.selectEnterpriseLl = selectEnterpriseLl;
        this.selectEnterpriseTv = selectEnterpriseTv;
        this.titleTv = titleTv;
    }

    /**
     * Returns the root LinearLayout stored by the constructor.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and without attaching, then binds the result.
     */
    @NonNull
    public static ActivityDivideTagStoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Same flow as the no-parent overload, but attachToParent true needs a non-null parent,
     * because addView is called on it directly.
     */
    @NonNull
    public static ActivityDivideTagStoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // attachToRoot stays false, so the returned view is the layout's root and not parent;
        // parent only supplies LayoutParams. The root is added to parent before bind, so a missing
        // view still leaves it attached.
        View root = inflater.inflate(R.layout.activity_divide_tag_store, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout whose descendants carry every required id. A missing id
     * causes a NullPointerException; a root of the wrong type causes a ClassCastException.
     */
    @NonNull
    public static ActivityDivideTagStoreBinding bind(@NonNull View rootView) {

        // Primed with the first id so that a failure on add_product_card is reported correctly.
        // Each later step overwrites id before its lookup; for example, a missing remarks_et
        // leaves id at R.id.remarks_et when the block is left.
        int id = R.id.add_product_card;

        // Leaving this block early means the view with the current id is missing
        missingId:
        {
            // A view found under this id but of another class fails the implicit cast with
            // ClassCastException.
            CardView addProductCard = ViewBindings.findChildViewById(rootView, R.id.add_product_card);
            if (addProductCard == null) {
                break missingId;
            }

            id = R.id.back_iv;
            ImageView backIv = ViewBindings.findChildViewById(rootView, R.id.back_iv);
            if (backIv == null) {
                break missingId;
            }

            id = R.id.commit_tv;
            TextView commitTv = ViewBindings.findChildViewById(rootView, R.id.commit_tv);
            if (commitTv == null) {
                break missingId;
            }

            id = R.id.enterprise_arrow_iv;
            ImageView enterpriseArrowIv = ViewBindings.findChildViewById(rootView, R.id.enterprise_arrow_iv);
            if (enterpriseArrowIv == null) {
                break missingId;
            }

            id = R.id.keyboard_fl;
            FrameLayout keyboardFl = ViewBindings.findChildViewById(rootView, R.id.keyboard_fl);
            if (keyboardFl == null) {
                break missingId;
            }

            id = R.id.make_date_tv;
            TextView makeDateTv = ViewBindings.findChildViewById(rootView, R.id.make_date_tv);
            if (makeDateTv == null) {
                break missingId;
            }

            id = R.id.place_holder_ll;
            LinearLayout placeHolderLl = ViewBindings.findChildViewById(rootView, R.id.place_holder_ll);
            if (placeHolderLl == null) {
                break missingId;
            }

            id = R.id.remarks_et;
            EditText remarksEt = ViewBindings.findChildViewById(rootView, R.id.remarks_et);
            if (remarksEt == null) {
                break missingId;
            }

            LinearLayout rootContntLayout = (LinearLayout) rootView;

            id = R.id.save_commit_ll;
            LinearLayout saveCommitLl = ViewBindings.findChildViewById(rootView, R.id.save_commit_ll);
            if (saveCommitLl == null) {
                break missingId;
            }
            id = R.id.select_enterprise_ll;
            LinearLayout selectEnterpriseLl = ViewBindings.findChildViewById(rootView, R.id.select_enterprise_ll);
            if (selectEnterpriseLl == null) {
                break missingId;
            }

            id = R.id.select_enterprise_tv;
            TextView selectEnterpriseTv = ViewBindings.findChildViewById(rootView, R.id.select_enterprise_tv);
            if (selectEnterpriseTv == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, R.id.title_tv);
            if (titleTv == null) {
                break missingId;
            }

            // All lookups succeeded. The arguments follow the constructor's parameter order, which
            // the compiler cannot check among views of the same type.
            return new ActivityDivideTagStoreBinding((LinearLayout) rootView,
                    addProductCard,
                    backIv,
                    commitTv,
                    enterpriseArrowIv,
                    keyboardFl,
                    makeDateTv,
                    placeHolderLl,
                    remarksEt,
                    rootContntLayout,
                    saveCommitLl,
                    selectEnterpriseLl,
                    selectEnterpriseTv,
                    titleTv
            );
        }
        // Reached only through a break; it resolves the recorded id to its resource name for the
        // message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
