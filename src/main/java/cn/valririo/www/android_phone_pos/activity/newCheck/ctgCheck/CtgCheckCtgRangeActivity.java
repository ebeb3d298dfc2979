/*
 * Lists the stock-taking progress of each category in a plan received through the intent, and
 * opens deeper screens from a tapped row. onCreate reads the extras and registers on the event
 * bus. The first window focus sends the statistics request, and onHttpRespond stores the returned
 * array and installs the adapter. A tap either opens a statistics screen for the row or opens the
 * product list of the matching category from subprojectCategories.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.content.Context;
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

import api.ApiRequest;
import app.ui.ActivityNavigator;
import cn.garravan.valririo.sync.entity.SyncCategoryStockTakingStatistics;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.List;

import com.squareup.otto.Subscribe;

import me.grantland.widget.AutofitTextView;

public class CtgCheckCtgRangeActivity extends BaseActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;

    @Bind(R.id.right_iv)
    ImageView rightIv;

    @Bind(R.id.lv)
    ListView lv;


    private SyncStockTakingPlan plan;
    /**
     * Null until a successful response. Both the click handler and the adapter's count treat null
     * as no rows.
     */
    private SyncCategoryStockTakingStatistics[] statistics;
    private List<SdkCategoryOption> subprojectCategories;
    /**
     * Forwarded unchanged to every screen opened from here; the "from" extra overrides it, with
     * the same default 2.
     */
    private int source = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
        registerBus();

        initStatusBar();

        plan = (SyncStockTakingPlan) getIntent().getSerializableExtra("plan");
        subprojectCategories = (List<SdkCategoryOption>) getIntent().getSerializableExtra("subprojectCategories");
        source = getIntent().getIntExtra("from", 2);

        titleTv.setText(R.string.ctg_check_scope);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row with two or more detail entries opens the statistics screen. So does a row
                // whose single detail has another uid than the row. Example: row uid 10 with
                // details [10] opens the product list of option 10, while details [12] opens
                // statistics. With no details, the row's own option is looked up in
                // subprojectCategories, and a missing option shows a data error toast.
                if (statistics != null) {
                    List<SyncCategoryStockTakingStatistics.SyncStatisticsDetail> statisticsDetailList = statistics[position].getStatisticsDetailList();
                    if (statisticsDetailList == null || statisticsDetailList.size() == 0 || statisticsDetailList.size() == 1) {
                        //该分类没有子分类，直接统计不进入下一级
                        if (statisticsDetailList != null && statisticsDetailList.size() == 1 && statistics[position].getCategoryUid() != statisticsDetailList.get(0).getCategoryUid()) {
                            //有子分类，但是分配的分类就是子分类，直接进入子分类查看
                            ActivityNavigator.startCtgStatisticsActivity(CtgCheckCtgRangeActivity.this, statistics[position], plan, source);
                            return;
                        }
                        SdkCategoryOption targetOption = null;
                        for (SdkCategoryOption option : subprojectCategories) {
                            if (option.getSdkCategory().getUid() == statistics[position].getCategoryUid()) {
                                targetOption = option;
                                break;
                            }
                        }
                        if (targetOption != null) {
                            openCategory(targetOption);
                        } else {
                            showToastById(R.string.data_error);
                        }
                    } else {
                        ActivityNavigator.startCtgStatisticsActivity(CtgCheckCtgRangeActivity.this, statistics[position], plan, source);
                    }
                }

            }
        });
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Matches the tag built in onFirstWindowFocus and ignores every other response on the bus.
        // A failed request shows its error and closes the screen.
        if (apiRespondData.getTag().contains("queryStockTakingStatisticsByCategory")) {
            dismissLoading();
            if (apiRespondData.isSuccess()) {
                statistics = (SyncCategoryStockTakingStatistics[]) apiRespondData.getResult();
                lv.setAdapter(new StaticAdapter());
            } else {
                showToast(apiRespondData.getAllErrorMessage());
                exitActivity();
            }
        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        showLoading();
        // The plan extra must be present here, since its uid is read without a null check.
        ApiRequest.queryStatisticsByCategory(logTag + "queryStockTakingStatisticsByCategory", plan.getUid());
        return super.onFirstWindowFocus();
    }

    private void openCategory(SdkCategoryOption option) {
        //进入商品列表
        ActivityNavigator.startCtgProductActivity(this, source, option, plan);
    }

    /**
     * Reads the activity's statistics array on every call, so it must be installed only after that
     * array is set.
     */
    class StaticAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        StaticAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return statistics == null ? 0 : statistics.length;
        }

        @Override
        public Object getItem(int position) {
            return statistics[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_product_check_ctg_new, parent, false);
            }

            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }

            // Rebinding is skipped when a recycled holder already shows this position.
            if (vh.position != position) {
                vh.bindPosition(position);
            }

            return convertView;
        }

        class ViewHolder {

            @Bind(R.id.name_tv)
            TextView nameTv;

            @Bind(R.id.checked_tv)
            TextView checkedTv;

            @Bind(R.id.qty_tv)
            TextView qtyTv;

            @Bind(R.id.arrow_iv)
            ImageView arrowIv;

            /**
             * -1 means the holder has not shown any row yet, so the first bindPosition always
             * fills it.
             */
            int position = -1;

            ViewHolder(View convertView) {
                ButterKnife.bind(this, convertView);
            }

            /**
             * The name comes from the subproject option with the row's category uid. The two
             * counts show checked and total, for example 3 and 20 appear as "3" and "/20".
             */
            void bindPosition(int position) {
                if (this.position != position) {
                    this.position = position;
                    // If no option has the row's uid, nameTv stays empty.
                    nameTv.setText("");
                    for (SdkCategoryOption option : subprojectCategories) {
                        if (option.getSdkCategory().getUid() == statistics[this.position].getCategoryUid()) {
                            nameTv.setText(option.geteShopDisplayName());
                            break;
                        }
                    }

                    checkedTv.setText(statistics[this.position].getAlreadyStockTakingProductNumber() + "");
                    qtyTv.setText("/" + statistics[this.position].getTotalProductNumber());
                }
            }
        }
    }
}
