/*
 * Gives the receive-material list screen typed, final references to its views. bind searches
 * beneath a LinearLayout root for each required id in a fixed order. It exits a labeled block at
 * the first null result and throws with that id's resource name; with all views found, it calls
 * the private constructor. The inflate methods build R.layout.activity_receive_material_list
 * detached, optionally add it to a parent, and then bind it. getRoot hands back the root, which
 * containerLayout also references.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public final class ActivityReceiveMaterialListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final ImageView clearIcon;

    @NonNull
    public final LinearLayout createLayout;

    @NonNull
    public final TextView filterStatusText;

    @NonNull
    public final TextView filterText;

    @NonNull
    public final TextView makeDateText;

    @NonNull
    public final EditText orderNumberInput;

    @NonNull
    public final RecyclerView orderList;

    @NonNull
    public final TextView recordCountText;

    @NonNull
    public final TextView rightText;

    /**
     * Filled by bind with the root view itself rather than a lookup, so it is the same object as
     * rootLayout.
     */
    @NonNull
    public final LinearLayout containerLayout;

    @NonNull
    public final LinearLayout scanLayout;

    @NonNull
    public final TextView titleText;

    /**
     * Reachable only from bind. It stores each argument in the same-named field, so arguments must
     * arrive in parameter order.
     */
    private ActivityReceiveMaterialListBinding(@NonNull LinearLayout rootLayout,
                                               @NonNull ImageView backIcon,
                                               @NonNull ImageView clearIcon,
                                               @NonNull LinearLayout createLayout,
                                               @NonNull TextView filterStatusText,
                                               @NonNull TextView filterText,
                                               @NonNull TextView makeDateText,
                                               @NonNull EditText orderNumberInput,
                                               @NonNull RecyclerView orderList,
                                               @NonNull TextView recordCountText,
                                               @NonNull TextView rightText,
                                               @NonNull LinearLayout containerLayout,
                                               @NonNull LinearLayout scanLayout,
                                               @NonNull TextView titleText) {
        this.rootLayout = rootLayout;
        this.backIcon = backIcon;
        this.clearIcon = clearIcon;
        this.createLayout = createLayout;
        this.filterStatusText = filterStatusText;
        this.filterText = filterText;
        this.makeDateText = makeDateText;
        this.orderNumberInput = orderNumberInput;
        this.orderList = orderList;
        this.recordCountText = recordCountText;
        this.rightText = rightText;
        this.containerLayout = containerLayout;
        this.scanLayout = scanLayout;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Stops at the first absent id. If back_iv and clear_iv are found but create_ll is not, id
     * holds R.id.create_ll at the break and the thrown message names it, with no later id
     * searched.
     */
    @NonNull
    public static ActivityReceiveMaterialListBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so its last value is still readable by the error path
        // after it.
        int id;
        // Leaves the block with the id of the first required view that is missing.
        missingId: {
            id = R.id.back_iv;
            ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.clear_iv;
            ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
            if (clearIcon == null) {
                break missingId;
            }

            id = R.id.create_ll;
            LinearLayout createLayout = ViewBindings.findChildViewById(rootView, id);
            if (createLayout == null) {
                break missingId;
            }

            id = R.id.filter_status_tv;
            TextView filterStatusText = ViewBindings.findChildViewById(rootView, id);
            if (filterStatusText == null) {
                break missingId;
            }

            id = R.id.filter_tv;
            TextView filterText = ViewBindings.findChildViewById(rootView, id);
            if (filterText == null) {
                break missingId;
            }

            id = R.id.make_date_tv;
            TextView makeDateText = ViewBindings.findChildViewById(rootView, id);
            if (makeDateText == null) {
                break missingId;
            }

            id = R.id.order_number_et;
            // Cast to EditText at the assignment, so a view with this id of another class raises
            // ClassCastException rather than the missing-view error.
            EditText orderNumberInput = ViewBindings.findChildViewById(rootView, id);
            if (orderNumberInput == null) {
                break missingId;
            }

            id = R.id.order_rv;
            RecyclerView orderList = ViewBindings.findChildViewById(rootView, id);
            if (orderList == null) {
                break missingId;
            }

            id = R.id.record_count_tv;
            TextView recordCountText = ViewBindings.findChildViewById(rootView, id);
            if (recordCountText == null) {
                break missingId;
            }

            id = R.id.right_tv;
            TextView rightText = ViewBindings.findChildViewById(rootView, id);
            if (rightText == null) {
                break missingId;
            }

            // Takes the root itself, so no null check is needed. A root that is not a LinearLayout
            // throws ClassCastException here, once the lookups above have all succeeded.
            LinearLayout containerLayout = (LinearLayout) rootView;

            id = R.id.scan_ll;
            LinearLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
            if (scanLayout == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; rootView is cast again for rootLayout, so
            // it and containerLayout are one object.
            return new ActivityReceiveMaterialListBinding((LinearLayout) rootView, backIcon, clearIcon, createLayout,
                    filterStatusText, filterText, makeDateText, orderNumberInput, orderList, recordCountText, rightText,
                    containerLayout, scanLayout, titleText);
        }
        // Converts the numeric id into its resource name for the message. An id unknown to
        // rootView's resources makes getResourceName throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent, so the root's layout attributes get no parent LayoutParams and
     * nothing is attached.
     */
    @NonNull
    public static ActivityReceiveMaterialListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false so the result is the layout's own root; parent only
     * guides LayoutParams. A true attachToParent needs a non-null parent for addView.
     */
    @NonNull
    public static ActivityReceiveMaterialListBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent,
                                                             boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_receive_material_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binds after any addView, so a missing-view exception leaves the root already inside
        // parent.
        return bind(root);
    }
}
