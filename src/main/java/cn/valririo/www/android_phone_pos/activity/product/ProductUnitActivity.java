/*
 * Lets the user pick a product unit and returns it to the caller as the "unit" extra. onCreate
 * builds the list from the units in UserSession.productUnitMap whose enable value is not -1. It
 * shows an empty notice instead of the list when none remain, and installs a UnitAdapter through
 * showUnits. The adapter reads units and selectedUnit at draw time to name each row and mark the
 * caller's current unit.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.UserSession;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import log.Logger;

/**
 * 商品单位选择
 */
public class ProductUnitActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.unit_ls)
    ListView unitLs;
    @Bind(R.id.unit_null_notice)
    TextView unitNullNotice;

    /**
     * Filtered units in the map's iteration order; list positions index into this.
     */
    private List<SyncProductUnit> units;
    private UnitAdapter unitAdapter;
    /**
     * Unit passed in by the caller, or null; rows matching it are highlighted.
     */
    private SyncProductUnit selectedUnit;

    /**
     * Sets the selection and installs a new adapter, so every row is redrawn against that
     * selection.
     */
    private void showUnits(SyncProductUnit unit) {
        selectedUnit = unit;
        unitAdapter = new UnitAdapter();
        unitLs.setAdapter(unitAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_unit);
        ButterKnife.bind(this);
        //注册eventBus
        registerBus();

        selectedUnit = (SyncProductUnit) getIntent().getSerializableExtra("unit");

        titleTv.setText(R.string.unit);
        units = new ArrayList<>();
        // Units whose enable equals -1 are left out; every other value, including 0, is listed.
        for (SyncProductUnit unit : UserSession.productUnitMap.values()) {
            if (unit.getEnable() != -1) {
                units.add(unit);
            }
        }
        // With no units left, the list is hidden and the notice is shown; the adapter is still
        // installed and reports a count of zero.
        if (units == null || units.size() <= 0) {
            unitLs.setVisibility(View.GONE);
            unitNullNotice.setVisibility(View.VISIBLE);
        }
        unitLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.log("onItemClick position = " + position);
                Intent intent = new Intent();
                // The tapped unit itself is returned, and the position indexes the filtered units
                // list.
                intent.putExtra("unit", (Serializable) units.get(position));
                ProductUnitActivity.this.setResult(RESULT_OK, intent);
                ProductUnitActivity.this.finish();
            }
        });
        showUnits(selectedUnit);
        rightIv.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.right_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.right_iv:
                break;
        }
    }

    /**
     * 商品单位listview的adapter类
     */
    class UnitAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public UnitAdapter() {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_product_add_ctg, parent, false);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            // A holder already showing this position is not rebound, so its name and icon stay as
            // set.
            if (holder.position != position) {
                holder.bindData(position);
            }

            SyncProductUnit unit = units.get(position);
            if (unit != null) {
                // Activation is set on every call so a recycled view drops the previous row's
                // state. A row is activated when its uid matches the selected unit's, and never
                // when no unit was passed in.
                if (selectedUnit != null && unit.getUid() == selectedUnit.getUid()) {
                    Logger.log("setActivated true");
                    convertView.setActivated(true);
                    Logger.log("holder.state.isActivated() = " + holder.stateIv.isActivated());
                } else {
                    Logger.log("setActivated false");
                    convertView.setActivated(false);
                }
            } else {
                Logger.log("selectedCategoryOption == null");
                convertView.setActivated(false);
            }


            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 商品单位adapter的viewHolder类
         */
        class ViewHolder {
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.state_iv)
            ImageView stateIv;

            /**
             * -1 means unbound, which forces bindData on a holder's first use.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindData(int position) {
                SyncProductUnit unit = units.get(position);
                nameTv.setText(unit.getName());
                // Here the icon depends on the selection: the unit equal to selectedUnit gets the
                // arrow icon and all others get the radio icon.
                if (unit.equals(selectedUnit)) {
                    stateIv.setImageResource(R.drawable.setting_arrow_bg);
                } else {
                    stateIv.setImageResource(R.drawable.product_category_radio_button);
                }
                this.position = position;
            }
        }
    }

}
