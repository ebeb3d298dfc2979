/*
 * Binds the activity_receive_materia_batch layout, whose twenty-seven child views become public
 * fields of a LinearLayout-rooted binding. Instead of one local per view, bind walks a table of
 * ids, fills a parallel array of found views, and passes the whole array to the private
 * constructor. The constructor casts each slot to its field's type. The table and the constructor
 * share one ordering, so the position of an id in one must match the index read in the other.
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

/** View binding of activity_receive_materia_batch: a received line's batches. */
public final class ActivityReceiveMateriaBatchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout addLl;
    @NonNull
    public final ImageView arrowIv;
    @NonNull
    public final ImageView backIv;
    @NonNull
    public final TextView barcodeTv;
    @NonNull
    public final ImageView clearIv;
    @NonNull
    public final TextView commitTv;
    @NonNull
    public final TextView diffNumTv;
    @NonNull
    public final LinearLayout diffTotalLl;
    @NonNull
    public final LinearLayout expandLl;
    @NonNull
    public final TextView filterTv;
    @NonNull
    public final LinearLayout keyboardLl;
    @NonNull
    public final EditText keywordEt;
    @NonNull
    public final LinearLayout operateLl;
    @NonNull
    public final LinearLayout pickTotalLl;
    @NonNull
    public final TextView productNameTv;
    @NonNull
    public final TextView realNumTv;
    @NonNull
    public final TextView recordCountTv;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView requestNumTv;
    @NonNull
    public final TextView rightTv;
    @NonNull
    public final LinearLayout scanLl;
    @NonNull
    public final LinearLayout searchLl;
    @NonNull
    public final TextView showDiffTv;
    @NonNull
    public final TextView stockPositionTv;
    @NonNull
    public final TextView titleTv;
    @NonNull
    public final LinearLayout topLl;
    @NonNull
    public final TextView unitTv;

    /**
     * Index i of views must come from ids[i] in bind. The casts are not checked against ids, so a
     * slot shifted by one would throw ClassCastException or put a view of the right type in the
     * wrong field; for example, views[17] comes from R.id.recycler_view and is cast to
     * RecyclerView.
     */
    private ActivityReceiveMateriaBatchBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.addLl = (LinearLayout) views[0];
        this.arrowIv = (ImageView) views[1];
        this.backIv = (ImageView) views[2];
        this.barcodeTv = (TextView) views[3];
        this.clearIv = (ImageView) views[4];
        this.commitTv = (TextView) views[5];
        this.diffNumTv = (TextView) views[6];
        this.diffTotalLl = (LinearLayout) views[7];
        this.expandLl = (LinearLayout) views[8];
        this.filterTv = (TextView) views[9];
        this.keyboardLl = (LinearLayout) views[10];
        this.keywordEt = (EditText) views[11];
        this.operateLl = (LinearLayout) views[12];
        this.pickTotalLl = (LinearLayout) views[13];
        this.productNameTv = (TextView) views[14];
        this.realNumTv = (TextView) views[15];
        this.recordCountTv = (TextView) views[16];
        this.recyclerView = (RecyclerView) views[17];
        this.requestNumTv = (TextView) views[18];
        this.rightTv = (TextView) views[19];
        this.scanLl = (LinearLayout) views[20];
        this.searchLl = (LinearLayout) views[21];
        this.showDiffTv = (TextView) views[22];
        this.stockPositionTv = (TextView) views[23];
        this.titleTv = (TextView) views[24];
        this.topLl = (LinearLayout) views[25];
        this.unitTv = (TextView) views[26];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityReceiveMateriaBatchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReceiveMateriaBatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_receive_materia_batch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds the views by id; a missing one is reported by its resource name. */
    @NonNull
    public static ActivityReceiveMateriaBatchBinding bind(@NonNull View rootView) {
        // Kept in the same order as the constructor's assignments; adding a view means adding its
        // id here and a matching cast there at the same position.
        int[] ids = {R.id.add_ll, R.id.arrow_iv, R.id.back_iv, R.id.barcode_tv, R.id.clear_iv, R.id.commit_tv, R.id.diff_num_tv, R.id.diff_total_ll, R.id.expand_ll, R.id.filter_tv, R.id.keyboard_ll, R.id.keyword_et, R.id.operate_ll, R.id.pick_total_ll, R.id.product_name_tv, R.id.real_num_tv, R.id.record_count_tv, R.id.recycler_view, R.id.request_num_tv, R.id.right_tv, R.id.scan_ll, R.id.search_ll, R.id.show_diff_tv, R.id.stock_position_tv, R.id.title_tv, R.id.top_ll, R.id.unit_tv};
        // Sized from ids so the array and the table can never differ in length.
        View[] views = new View[ids.length];
        for (int n = 0; n < ids.length; n++) {
            // findChildViewById searches under rootView and returns null when no view there has
            // the id.
            views[n] = ViewBindings.findChildViewById(rootView, ids[n]);
            // The loop stops at the first null, so views later in the table are not looked up and
            // only one missing id is reported per call.
            if (views[n] == null) {
                // getResourceName turns the int id into a readable name such as one ending in
                // id/keyword_et.
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[n])));
            }
        }
        // Only reached when every slot holds a view; the root itself must be a LinearLayout for
        // the cast to succeed.
        return new ActivityReceiveMateriaBatchBinding((LinearLayout) rootView, views);
    }
}
