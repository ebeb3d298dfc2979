/*
 * Binds the activity_returns_list layout to typed fields in the same way: the inflate methods
 * inflate the layout and delegate to bind. bind resolves each required child by id in a fixed
 * order, from clear_iv to scan_ll, and builds the instance only when every one is present.
 * Otherwise it throws a NullPointerException naming the first absent id. The root LinearLayout is
 * returned by getRoot and is also exposed as contentLayout.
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

/**
 * 退货单列表Activity根视图 ViewBinding类
 *
 */
public final class ActivityReturnsListBinding implements ViewBinding {

    /**
     * Backing field for getRoot. It is the same object that bind also stores in contentLayout.
     */
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final ImageView clearIv;
    @NonNull
    public final LinearLayout createLl;
    @NonNull
    public final TextView filterStatusTv;
    @NonNull
    public final TextView filterTv;
    @NonNull
    public final TextView makeDateTv;
    @NonNull
    public final EditText orderNumberEt;
    @NonNull
    public final RecyclerView orderRv;
    @NonNull
    public final TextView recordCountTv;
    /**
     * Taken from the root view by a cast rather than a lookup by id.
     */
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout scanLl;

    /**
     * Only bind calls this, once every lookup has succeeded, so no field is ever null. The
     * argument order must match the call in bind, because several parameters share a type.
     */
    private ActivityReturnsListBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView clearIv,
            @NonNull LinearLayout createLl,
            @NonNull TextView filterStatusTv,
            @NonNull TextView filterTv,
            @NonNull TextView makeDateTv,
            @NonNull EditText orderNumberEt,
            @NonNull RecyclerView orderRv,
            @NonNull TextView recordCountTv,
            @NonNull LinearLayout contentLayout,
            @NonNull LinearLayout scanLl) {
        this.rootLayout = rootView;
        this.clearIv = clearIv;
        this.createLl = createLl;
        this.filterStatusTv = filterStatusTv;
        this.filterTv = filterTv;
        this.makeDateTv = makeDateTv;
        this.orderNumberEt = orderNumberEt;
        this.orderRv = orderRv;
        this.recordCountTv = recordCountTv;
        this.contentLayout = contentLayout;
        this.scanLl = scanLl;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityReturnsListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, since the view is attached with addView
     * after inflating with attachToRoot false.
     */
    @NonNull
    public static ActivityReturnsListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_returns_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup assigns its id before searching, so a failed lookup leaves the missing id in
     * place for the error message. A view whose class does not match its field type fails with
     * ClassCastException on assignment.
     */
    @NonNull
    public static ActivityReturnsListBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup breaks out of this block, so the return inside it is skipped and the
        // throw below runs.
        missingId: {
            id = R.id.clear_iv;
            ImageView clearIv = ViewBindings.findChildViewById(rootView, id);
            if (clearIv == null) {
                break missingId;
            }

            id = R.id.create_ll;
            LinearLayout createLl = ViewBindings.findChildViewById(rootView, id);
            if (createLl == null) {
                break missingId;
            }

            id = R.id.filter_status_tv;
            TextView filterStatusTv = ViewBindings.findChildViewById(rootView, id);
            if (filterStatusTv == null) {
                break missingId;
            }

            id = R.id.filter_tv;
            TextView filterTv = ViewBindings.findChildViewById(rootView, id);
            if (filterTv == null) {
                break missingId;
            }

            id = R.id.make_date_tv;
            TextView makeDateTv = ViewBindings.findChildViewById(rootView, id);
            if (makeDateTv == null) {
                break missingId;
            }

            id = R.id.order_number_et;
            EditText orderNumberEt = ViewBindings.findChildViewById(rootView, id);
            if (orderNumberEt == null) {
                break missingId;
            }

            id = R.id.order_rv;
            RecyclerView orderRv = ViewBindings.findChildViewById(rootView, id);
            if (orderRv == null) {
                break missingId;
            }

            id = R.id.record_count_tv;
            TextView recordCountTv = ViewBindings.findChildViewById(rootView, id);
            if (recordCountTv == null) {
                break missingId;
            }

            // The root view itself is also exposed as a field
            LinearLayout contentLayout = (LinearLayout) rootView;

            // The root cast just above throws ClassCastException if the layout's root is not a
            // LinearLayout. scan_ll is checked only after that cast succeeds.
            id = R.id.scan_ll;
            LinearLayout scanLl = ViewBindings.findChildViewById(rootView, id);
            if (scanLl == null) {
                break missingId;
            }

            // contentLayout is passed twice, as the getRoot view and as the public field of the
            // same name.
            return new ActivityReturnsListBinding(contentLayout,
                    clearIv, createLl, filterStatusTv,
                    filterTv, makeDateTv, orderNumberEt,
                    orderRv, recordCountTv, contentLayout,
                    scanLl);
        }
        // Reached only through a break, with id still naming the first view that was not found.
        // getResourceName resolves it to the form package:id/entry for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
