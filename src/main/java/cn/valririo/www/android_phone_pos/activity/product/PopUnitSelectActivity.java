/*
 * Shows a pop-up list of product units so the user can pick one and hand it back to the caller.
 * onCreate reads the current choice from the launching intent, loadUnits fills the list from the
 * session's unit map, and setupRecycler builds the adapter and marks that choice. A tap returns
 * the unit under the same extra key with RESULT_OK and closes the screen; back or close return
 * RESULT_CANCELED with no data. loadUnits must run before setupRecycler, because the adapter is
 * built on the list that loadUnits creates.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.UserSession;
import app.ui.ResourceUtil;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class PopUnitSelectActivity extends PopBaseActivity {

    @Bind(R.id.unit_recycler_view)
    RecyclerView unitRecyclerView;
    @Bind(R.id.empty_view)
    EmptyView emptyView;

    private UnitAdapter adapter;
    private List<SyncProductUnit> units;
    /**
     * Holds the unit passed in by the caller, or null when none was given; a tap replaces it
     * before it is returned.
     */
    private SyncProductUnit selectedUnit;

    @OnClick({R.id.back_iv, R.id.close_ib})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_iv || id == R.id.close_ib) {
            setResult(RESULT_CANCELED);
            PopUnitSelectActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_unit_select);
        ButterKnife.bind(this);

        if (getIntent() != null) {
            // The caller must put a serializable SyncProductUnit under this key, or nothing at
            // all, because the value is cast without a check.
            selectedUnit = (SyncProductUnit) getIntent().getSerializableExtra("args_select_unit");
        }

        loadUnits();

        setupRecycler();

        // This text is visible only when loadUnits found no usable unit and showed the empty view
        // instead of the list.
        emptyView.setEmptyText(getString(R.string.add_unit_first));
    }

    private void loadUnits() {
        units = new ArrayList<>();
        // only units that are not disabled (-1) can be selected
        for (SyncProductUnit spu : UserSession.productUnitMap.values()) {
            if (spu.getEnable() != -1) {
                units.add(spu);
            }
        }

        // Only the visibility changes here; setupRecycler still runs afterwards, so an empty list
        // gets an adapter that has no rows.
        if (ListUtil.isNotEmpty(units)) {
            unitRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            unitRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void setupRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        unitRecyclerView.setLayoutManager(llm);

        int padding = ResourceUtil.getDimen(R.dimen.main_product_padding);
        unitRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(2, padding));

        adapter = new UnitAdapter(units, unitRecyclerView);
        adapter.setSelectedUnit(selectedUnit);
        unitRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is looked up in units, which is the list the adapter was
                // constructed with.
                selectedUnit = units.get(position);
                adapter.setSelectedUnit(selectedUnit);
                adapter.notifyDataSetChanged();

                Intent data = new Intent();
                data.putExtra("args_select_unit", selectedUnit);
                setResult(Activity.RESULT_OK, data);
                PopUnitSelectActivity.this.finish();
            }
        });
    }

    class UnitAdapter extends BaseRecyclerViewAdapter<SyncProductUnit> {

        /**
         * This is separate from the activity's field of the same name. Rows compare against this
         * copy, so it has to be set through setSelectedUnit before rows are bound.
         */
        private SyncProductUnit selectedUnit;

        public UnitAdapter(List<SyncProductUnit> dataList, RecyclerView recyclerView) {
            super(dataList, recyclerView);
        }

        @Override
        public int getViewType(int position) {
            // Every row uses the same layout, so one constant type is returned for every position.
            return 1;
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int i) {
            if (holder instanceof Holder) {
                ((Holder) holder).bindUnit(mDataList.get(i));
            }
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            // The parent is passed so the row gets its layout params, but attachToRoot is false
            // because RecyclerView attaches the row itself.
            View current = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_single_radio_50, parent, false);
            Holder holder = new Holder(current);

            return holder;
        }

        public void setSelectedUnit(SyncProductUnit selectedUnit) {
            this.selectedUnit = selectedUnit;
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

            public void bindUnit(SyncProductUnit unit) {
                nameTv.setText(unit.getName());
                // A unit read back from the intent need not be the same instance as one from the
                // session map, so the match uses equals rather than identity.
                if (unit.equals(selectedUnit)) {
                    checkIv.setActivated(true);
                } else {
                    checkIv.setActivated(false);
                }

            }
        }
    }
}
