/*
 * Shows a popup where the user narrows take-out orders to one source and one state, or to all of
 * either, then returns the choice to the caller. The 'source' and 'state' extras preselect items.
 * The source list and a state list derived from the chosen source fill two two-column grids, both
 * served by one generic adapter. Picking a source passes the states to updateStates and refreshes
 * the state grid. The two 'all' checkboxes clear the single picks. Select and batch both return
 * the current source and state, with action 0 or 1; close returns a cancel.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.refactor.library.SmoothCheckBox;

import app.api.ItemAttributeUtils;
import app.ui.ResourceUtil;
import listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TakeOutSelectorActivity extends PopBaseActivity {

    @Bind(R.id.source_recyclerview)
    RecyclerView sourceRecyclerview;
    @Bind(R.id.state_recyclerview)
    RecyclerView stateRecyclerview;
    @Bind(R.id.select_tv)
    TextView selectTv;
    @Bind(R.id.batch_tv)
    TextView batchTv;
    @Bind(R.id.source_checkbox)
    SmoothCheckBox sourceCheckbox;
    @Bind(R.id.all_source_tv)
    TextView allSourceTv;
    @Bind(R.id.state_checkbox)
    SmoothCheckBox stateCheckbox;
    @Bind(R.id.all_state_tv)
    TextView allStateTv;

    /**
     * Both lists are replaced in loadData before any view reads them.
     */
    private List<OrderSource> sources = new ArrayList<>(4);
    private List<OrderState> states = new ArrayList<>(6);
    public SourceStateAdapter sourceAdapter;
    private SourceStateAdapter stateAdapter;
    /**
     * Null means no single source is picked, and the result reports that the same way as the 'all'
     * option.
     */
    private OrderSource selectedSource = null;
    private OrderState selectedState = null;
    /**
     * Never assigned in this class, so it always reaches ItemAttributeUtils as null.
     */
    private OrderDeliveryType deliveryType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_selector);
        // Fields must be bound before initViews touches them.
        ButterKnife.bind(this);

        // Extras are read before loadData because the state list is loaded for the preselected
        // source.
        readIntentExtras();
        loadData();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives null, which initViews treats as 'all'.
            selectedSource = (OrderSource) intent.getSerializableExtra("source");
            selectedState = (OrderState) intent.getSerializableExtra("state");
        }
    }

    private void loadData() {
        sources = ItemAttributeUtils.loadSources();
        states = ItemAttributeUtils.loadStates(selectedSource,deliveryType);
    }

    private void initViews() {
        // Two columns, which the even and odd column logic in GridSpacingDecoration relies on.
        sourceRecyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        sourceRecyclerview.setHasFixedSize(true);
        sourceRecyclerview.addItemDecoration(new GridSpacingDecoration());
        sourceAdapter = new SourceStateAdapter(sources);
        // A preselected source turns off 'all' and highlights its row. If indexOf finds no match,
        // the position is -1 and no row is highlighted.
        if (selectedSource != null) {
            sourceAdapter.setAllSelected(false);
            sourceAdapter.setSelectedPosition(sources.indexOf(selectedSource));
            sourceCheckbox.setChecked(false);
            allSourceTv.setTextColor(ResourceUtil.getColor(R.color.takeout_order_text_color));
        } else {
            sourceAdapter.setAllSelected(true);
            sourceCheckbox.setChecked(true);
        }
        sourceRecyclerview.setAdapter(sourceAdapter);
        // A tap picks one source, drops 'all' and recomputes the state list for that source. The
        // state grid keeps its own selected position.
        sourceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                sourceAdapter.setSelectedPosition(position);
                sourceAdapter.setAllSelected(false);
                if (sourceCheckbox.isChecked()) {
                    sourceCheckbox.setChecked(false);
                }
                allSourceTv.setTextColor(ResourceUtil.getColor(R.color.takeout_order_text_color));
                sourceAdapter.notifyDataSetChanged();

                selectedSource = sources.get(position);
                // updateStates receives the same list the state adapter holds, and setItems then
                // redraws the state grid.
                ItemAttributeUtils.updateStates(states, selectedSource, deliveryType);
                stateAdapter.setItems(states);
            }
        });

        stateRecyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        stateRecyclerview.setHasFixedSize(true);
        stateRecyclerview.addItemDecoration(new GridSpacingDecoration());
        stateAdapter = new SourceStateAdapter(states);
        if (selectedState != null) {
            stateAdapter.setAllSelected(false);
            // stateIndex is -1 when the passed state is not in the list, and the >= 0 check keeps
            // the batch button hidden in that case.
            int stateIndex = states.indexOf(selectedState);
            stateAdapter.setSelectedPosition(stateIndex);
            // The batch action is only offered for the first four states
            if (stateIndex >= 0 && stateIndex < 4) {
                batchTv.setVisibility(View.VISIBLE);
                batchTv.setText(selectedState.getBatchName());
            } else {
                batchTv.setVisibility(View.GONE);
            }
            stateCheckbox.setChecked(false);
            allStateTv.setTextColor(ResourceUtil.getColor(R.color.takeout_order_text_color));
        } else {
            stateAdapter.setAllSelected(true);
            stateCheckbox.setChecked(true);
        }
        stateRecyclerview.setAdapter(stateAdapter);
        // A tap picks one state. Only positions 0 to 3 show the batch button, matching the
        // preselection rule above.
        stateAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                stateAdapter.setSelectedPosition(position);
                stateAdapter.setAllSelected(false);
                if (stateCheckbox.isChecked()) {
                    stateCheckbox.setChecked(false);
                }
                allStateTv.setTextColor(ResourceUtil.getColor(R.color.takeout_order_text_color));
                stateAdapter.notifyDataSetChanged();
                if (position < 4) {
                    batchTv.setVisibility(View.VISIBLE);
                    OrderState os = states.get(position);
                    // The label is the batch prefix string plus the state name without its first
                    // character, so the name must be at least one character long.
                    batchTv.setText(getResources().getString(R.string.takeout_order_batch_str) + os.getName().substring(1));
                } else {
                    batchTv.setVisibility(View.GONE);
                }
                selectedState = states.get(position);
            }
        });

        // Tapping 'all sources' always clears the single source before flipping the box. Only
        // turning it on redraws the grid and recomputes the states with no source.
        sourceCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSource = null;
                sourceAdapter.setSelectedPosition(-1);
                boolean checked = !sourceCheckbox.isChecked();
                sourceCheckbox.setChecked(checked, true);
                if (checked) {
                    sourceAdapter.setAllSelected(true);
                    allSourceTv.setTextColor(ResourceUtil.getColor(R.color.takeout_order_3ad));
                    sourceAdapter.notifyDataSetChanged();
                    ItemAttributeUtils.updateStates(states, selectedSource, deliveryType);
                    stateAdapter.setItems(states);
                } else {
                    sourceAdapter.setAllSelected(false);
                    allSourceTv.setTextColor(ResourceUtil.getColor(R.color.takeout_order_text_color));
                }
            }
        });
        stateCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping 'all states' clears the single state and always hides the batch button,
                // since batch needs one state among the first four.
                selectedState = null;
                stateAdapter.setSelectedPosition(-1);
                batchTv.setVisibility(View.GONE);
                boolean checked = !stateCheckbox.isChecked();
                stateCheckbox.setChecked(checked, true);
                if (checked) {
                    stateAdapter.setAllSelected(true);
                    allStateTv.setTextColor(ResourceUtil.getColor(R.color.takeout_order_3ad));
                    stateAdapter.notifyDataSetChanged();
                } else {
                    stateAdapter.setAllSelected(false);
                    allStateTv.setTextColor(ResourceUtil.getColor(R.color.takeout_order_text_color));
                }
            }
        });
    }

    /**
     * Result contract: 'source' and 'state' carry the current picks, with null meaning no single
     * pick, and 'action' is 0 for select and 1 for batch. Close returns RESULT_CANCELED with no
     * data.
     */
    @OnClick({R.id.close_ib, R.id.select_tv, R.id.batch_tv})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.select_tv:
                intent = new Intent();
                intent.putExtra("source", selectedSource);
                intent.putExtra("state", selectedState);
                intent.putExtra("action", 0);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.close_ib:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.batch_tv:
                intent = new Intent();
                intent.putExtra("source", selectedSource);
                intent.putExtra("state", selectedState);
                intent.putExtra("action", 1);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Serves both grids. T is OrderSource or OrderState; any other item type shows a null name and
     * a count of 0. setAllSelected and setSelectedPosition do not redraw, so callers call
     * notifyDataSetChanged themselves, while setItems redraws on its own.
     */
    class SourceStateAdapter<T> extends RecyclerView.Adapter<SourceStateAdapter.ViewHolder> {

        private List<T> items;
        /**
         * -1 matches no row.
         */
        private int selectedPosition = -1;
        private boolean allSelected = true;

        public SourceStateAdapter(List<T> items) {
            this.items = items;
        }

        @Override
        public SourceStateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.takeout_order_source_state_layout, parent, false);
            return new SourceStateAdapter.ViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(SourceStateAdapter.ViewHolder holder, final int position) {
            T item = items.get(position);
            String name = null;
            int orderNum = 0;
            if (item instanceof OrderSource) {
                OrderSource src = (OrderSource) item;
                name = src.getName();
                orderNum = src.getOrderNum();
            } else if (item instanceof OrderState) {
                OrderState st = (OrderState) item;
                name = st.getName();
                orderNum = st.getOrderNum();
            }
            // allSelected outranks selectedPosition. With allSelected true and selectedPosition 2,
            // every row is highlighted; with it false, only row 2 is.
            if (allSelected) {
                holder.itemView.setActivated(true);
                holder.nameTv.setTextColor(ResourceUtil.getColor(R.color.white));
                holder.numTv.setTextColor(ResourceUtil.getColor(R.color.white));
            } else if (position == selectedPosition) {
                holder.itemView.setActivated(true);
                holder.nameTv.setTextColor(ResourceUtil.getColor(R.color.white));
                holder.numTv.setTextColor(ResourceUtil.getColor(R.color.white));
            } else {
                holder.itemView.setActivated(false);
                holder.nameTv.setTextColor(ResourceUtil.getColor(R.color.takeout_order_text_color));
                holder.numTv.setTextColor(ResourceUtil.getColor(R.color.takeout_order_text_color));
            }

            holder.nameTv.setText(name);
            // Appending "" turns the int into text, because setText(int) would treat the number as
            // a string resource id.
            holder.numTv.setText(orderNum + "");
            // A new listener is set on every bind, and it reports the position captured at bind
            // time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        public void setItems(List<T> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setAllSelected(boolean allSelected) {
            this.allSelected = allSelected;
        }

        public OnItemClickListener itemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.itemClickListener = onItemClickListener;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.order_source_tv)
            TextView nameTv;
            @Bind(R.id.order_num_tv)
            TextView numTv;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    // Spacing between grid cells, with no bottom spacing on the last row
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Bottom spacing goes to every row but the last, and right spacing only to the left
         * column. With 5 items the rows are (0,1), (2,3), (4), so only item 4 gets no bottom gap.
         * With 6 items, items 4 and 5 get none.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int position = parent.getChildAdapterPosition(view);
            int total = state.getItemCount();
            if (total % 2 == 0) {
                if (position == total - 2 || position == total - 1) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_10);
                }
            } else {
                if (position == total - 1) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_10);
                }
            }

            // Even positions sit in the left column of the two-column grid, so their right offset
            // is the gap between the columns.
            if (position % 2 == 0) {
                outRect.right = getResources().getDimensionPixelSize(R.dimen.dp_10);
            } else {
                outRect.right = 0;
            }
        }
    }
}
