/*
 * Shows suppliers as single-choice rows, each with a name and a check image, and marks the row
 * equal to the supplier set through setSelectedSupplier. Rows are read from mDataList when bound.
 * A new selection shows only after the caller refreshes the rows.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkSupplier;

import java.util.List;

public class FlowSuppliersAdapter extends BaseRecyclerViewAdapter<SdkSupplier> {

    /**
     * Compared with equals in bindSupplier, so which row is checked depends on SdkSupplier's
     * equals.
     */
    private SdkSupplier selectedSupplier;

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Holder) {
            Holder holder1 = (Holder) holder;
            holder1.bindSupplier(mDataList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_single_radio_50, parent, false);
        return new Holder(rootView);
    }

    @Override
    public int getViewType(int position) {
        // Every row uses one type, so createHolder always inflates the same layout.
        return 1;
    }

    public FlowSuppliersAdapter(List<SdkSupplier> list, RecyclerView recyclerView) {
        super(list, recyclerView);
    }

    public void setSelectedSupplier(SdkSupplier selectedSupplier) {
        this.selectedSupplier = selectedSupplier;
    }

    class Holder extends RecyclerView.ViewHolder {
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.check_iv)
        ImageView checkIv;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindSupplier(SdkSupplier supplier) {
            nameTv.setText(supplier.getName());

            // Both views are set on every path, because a recycled holder would otherwise keep the
            // activated state of the row it showed last.
            if (selectedSupplier != null) {
                if (selectedSupplier.equals(supplier)) {
                    checkIv.setActivated(true);
                    nameTv.setActivated(true);
                } else {
                    checkIv.setActivated(false);
                    nameTv.setActivated(false);
                }
            } else {
                checkIv.setActivated(false);
                nameTv.setActivated(false);
            }
        }
    }
}
