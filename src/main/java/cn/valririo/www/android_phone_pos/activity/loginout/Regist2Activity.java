/*
 * Second registration step: collects store name, email, industry, area and street address, then
 * checks the account's dispatch and posts the details to the user update endpoint. One overlay,
 * selectorLl, hosts either a one-column industry picker (selectorType 0) or a three-column
 * province, city and county picker (selectorType 1). finish_btn copies the adapters' selected
 * indexes into the saved index fields and writes the chosen text into industryTv or cityTv.
 * Submitting runs field validation, then checkAccount, whose success callback calls
 * updateUserInfo; the response arrives through the Otto subscriber onHttpRespond, which ends the
 * activity with RESULT_OK on success.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.ApiConfig;
import api.ApiRequest;

import app.config.AppConfig;
import app.ui.ResourceUtil;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Area;
import cn.valririo.www.mo.City;
import cn.valririo.www.mo.County;
import cn.valririo.www.mo.Province;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.Companion;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.vo.SdkVersion;

import com.andreabaccega.widget.FormEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.Logger;
import dispatch.DispatchHelper;

public class Regist2Activity extends BaseActivity {

    @Bind(R.id.store_name_et)
    FormEditText storeNameEt;
    @Bind(R.id.email_et)
    FormEditText emailEt;
    @Bind(R.id.industry_tv)
    TextView industryTv;
    @Bind(R.id.industry_ll)
    LinearLayout industryLl;
    @Bind(R.id.city_tv)
    TextView cityTv;
    @Bind(R.id.city_ll)
    LinearLayout cityLl;
    @Bind(R.id.address_et)
    FormEditText addressEt;
    @Bind(R.id.ok_tv)
    TextView okTv;
    @Bind(R.id.detail_ll)
    LinearLayout detailLl;
    @Bind(R.id.selector_title_tv)
    TextView selectorTitleTv;
    @Bind(R.id.finish_btn)
    Button finishBtn;
    @Bind(R.id.level_1_ls)
    ListView level1Ls;
    @Bind(R.id.dv1)
    View dv1;
    @Bind(R.id.level_2_ls)
    ListView level2Ls;
    @Bind(R.id.dv2)
    View dv2;
    @Bind(R.id.level_3_ls)
    ListView level3Ls;
    @Bind(R.id.selector_ll)
    LinearLayout selectorLl;


    /**
     * Read from the launching intent in onCreate; accountName is the account checked for dispatch
     * and sent in the update, and password is used only as the key for CryptoUtil.sign.
     */
    private String accountName;
    private String password;
    private String tel;
    /**
     * Loaded by the first IndustryAdapter and then kept for later pickers and for finish_btn.
     */
    private String[] industryNames;
    /**
     * 0 means the overlay shows industries, 1 means areas; onClick uses it both to skip rebuilding
     * a picker that is already open and to decide what finish_btn commits.
     */
    private int selectorType = 0;
    /**
     * provinces is loaded once; cities and counties are replaced each time a province or city row
     * is clicked, so they hold the lists shown in level2Ls and level3Ls.
     */
    private ArrayList<Province> provinces;
    private ArrayList<City> cities;
    private ArrayList<County> counties;
    private AreaAdapter provinceAdapter;
    private AreaAdapter cityAdapter;
    private AreaAdapter countyAdapter;
    private IndustryAdapter industryAdapter;
    /**
     * Last committed choices, which a reopened picker preselects; they start at the first row of
     * each list.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int countyIndex = 0;
    private int industryIndex = 0;
    private int selectorLevelCount = 5;

    @OnClick({R.id.industry_ll, R.id.city_ll, R.id.ok_tv, R.id.finish_btn, R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_tv:
                // The text fields are combined with &= rather than &&, so each one runs its own
                // check even when the other fails.
                boolean isOk = storeNameEt.testValidity();
                isOk &= emailEt.testValidity();
                if (isOk) {
                    // Industry and area are read from the text views, which stay empty until
                    // finish_btn commits a choice; the first missing one shows its toast and stops
                    // the submit.
                    if (industryTv.length() == 0) {
                        showToastById(R.string.select_industry_first);
                        return;
                    }

                    if (cityTv.length() == 0) {
                        showToastById(R.string.select_area_first);
                        return;
                    }
                }
                // This check runs even after a failed name or email check, so every invalid field
                // is tested in the same pass; checkAccount starts only when all three pass.
                isOk &= addressEt.testValidity();
                if (isOk) {
                    checkAccount(accountName);

                }
                break;
            case R.id.industry_ll:
                Logger.log("Regist2Fragment " + "industry_ll");
                // Tapping the row of the picker that is already open only hides the keyboard;
                // tapping the other row switches the overlay's content.
                if (!(selectorLl.getVisibility() == View.VISIBLE && selectorType == 0)) {
                    showIndustrySelector();
                }
                ClickUtil.hideKeyboard(storeNameEt);

                break;
            case R.id.city_ll:
                Logger.log("Regist2Fragment " + "city_ll");
                if (!(selectorLl.getVisibility() == View.VISIBLE && selectorType == 1)) {
                    showAreaSelector();
                }
                ClickUtil.hideKeyboard(storeNameEt);
                break;
            case R.id.finish_btn:
                // For industries, the adapter's selected row becomes industryIndex and its name
                // fills industryTv.
                if (selectorType == 0) {
                    industryIndex = industryAdapter.getSelectedIndex();
                    industryTv.setText(industryNames[industryIndex]);
                    selectorLl.setVisibility(View.GONE);
                } else if (selectorType == 1) {
                    provinceIndex = provinceAdapter.getSelectedIndex();
                    cityIndex = cityAdapter.getSelectedIndex();
                    countyIndex = countyAdapter.getSelectedIndex();
                    // Builds the names with no separator: a province P, city C and county D give
                    // the text PCD, while a province matching the rule below contributes nothing,
                    // giving CD.
                    StringBuilder sb = new StringBuilder(12);
                    String pn = provinces.get(provinceIndex).getAreaName();
                    // 名称含“市”或为“其他”的省级区域不拼接省名
                    if (!pn.contains("市")
                            && !pn.equals("其他")) {
                        sb.append(pn);
                    }
                    sb.append(cities.get(cityIndex).getAreaName())
                            .append(counties.get(countyIndex).getAreaName());
                    cityTv.setText(sb.toString());
                    selectorLl.setVisibility(View.GONE);
                }
                break;
            case R.id.close_ib:
                // Closing leaves the saved indexes unchanged, so the pending row marks are dropped
                // and the next opening shows the last committed choice.
                selectorLl.setVisibility(View.GONE);
                break;
            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_regist_2);
        // Binding must come before any field is used, including the focus listener set up below.
        ButterKnife.bind(this);
        registerBus();

        accountName = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("password");
        tel = getIntent().getStringExtra("tel");
        // Focusing any of the three text fields hides an open picker overlay, so the keyboard and
        // the overlay are not shown together.
        View.OnFocusChangeListener ofcl = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.log("onFocusChange v = " + v + ", hasFocus = " + hasFocus);
                if (hasFocus) {
                    if (selectorLl.getVisibility() == View.VISIBLE) {
                        selectorLl.setVisibility(View.GONE);
                    }
                }
            }
        };
        storeNameEt.setOnFocusChangeListener(ofcl);
        emailEt.setOnFocusChangeListener(ofcl);
        addressEt.setOnFocusChangeListener(ofcl);
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard before the activity is torn down.
        ClickUtil.hideKeyboard(storeNameEt);
        super.onDestroy();
    }

    @com.squareup.otto.Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();
        Logger.log("onHttpRespond respondTag = " + respondTag);
        // Only tags this activity added through addRequestTag are handled; the update request is
        // recognised by the updateUser suffix appended in updateUserInfo.
        if (requestTags.contains(respondTag)) {
            if (respondTag.contains("updateUser")) {
                dismissLoading();
                // Loading shown in checkAccount is dismissed here for both outcomes; on success
                // the caller gets RESULT_OK, and on failure the activity stays open and shows the
                // server's error text.
                if (apiRespondData.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(apiRespondData.getAllErrorMessage());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.log("accountEt open");
        // Opens the keyboard on the store name field each time the activity returns to the front.
        ClickUtil.showKeyboard(storeNameEt);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so back does not close this step.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkAccount(final String account) {
        // The loading indicator stays up across the dispatch call and the update request; a
        // dispatch failure dismisses it below, and the update result dismisses it in
        // onHttpRespond.
        showLoading();
        DispatchHelper.requestDispatch(account, (code, msg) -> {
            // Code 0 means the dispatch succeeded; the address sent is the area text from cityTv
            // followed directly by the typed street address.
            if (code == 0) {
                updateUserInfo(storeNameEt.getText().toString()
                        , emailEt.getText().toString()
                        , industryTv.getText().toString()
                        , cityTv.getText().toString() + addressEt.getText().toString());
            } else {
                dismissLoading();
                // The callback's own message is preferred; a generic string resource is shown when
                // it is null or empty.
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                } else {
                    showToastById(R.string.get_dispatch_error);
                }
            }
            // The callback has to return a value, and this one carries nothing.
            return null;
        });
    }

    private void showAreaSelector() {
        selectorTitleTv.setText(R.string.select_area);
        // Restores the second and third columns and their dividers, which the industry picker
        // hides.
        level2Ls.setVisibility(View.VISIBLE);
        level3Ls.setVisibility(View.VISIBLE);
        dv1.setVisibility(View.VISIBLE);
        dv2.setVisibility(View.VISIBLE);
        selectorType = 1;
        selectorLl.setVisibility(View.VISIBLE);
        // Provinces are loaded only on the first opening; later openings reuse the list.
        if (provinces == null) {
            provinces = Companion.loadProvinces(this);
            Logger.log("load provinces = " + provinces);
            provinceAdapter = new AreaAdapter(provinces);
        }
        Logger.log("provinces.size = " + provinces.size());
        // A province click marks the row, replaces cities with that province's list, gives
        // level2Ls a new adapter and clicks its first row, which in turn loads that city's
        // counties. So every province click resets city and county to their first entries.
        level1Ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls the clicked row into view.
                        level1Ls.setSelection(position);
                    }
                });
                provinceAdapter.selectIndex(position);
                cities = provinces.get(position).getCities();
                Logger.log("province = " + provinces.get(position).getAreaName());
                Logger.log("cities = " + cities);
                for (City city : cities) {
                    Logger.log("city = " + city.getAreaName());
                }
                cityAdapter = new AreaAdapter(cities);
                level2Ls.setAdapter(cityAdapter);

                // performItemClick with a null view goes straight to the level2Ls listener below,
                // with position 0.
                level2Ls.performItemClick(null, 0, 0);
            }
        });

        level2Ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        level2Ls.setSelection(position);
                    }
                });
                cityAdapter.selectIndex(position);
                // counties follows the city clicked last, so finish_btn reads county names from
                // the same list that level3Ls shows.
                counties = cities.get(position).getCounties();
                Logger.log("city = " + cities.get(position).getAreaName());
                Logger.log("counties = " + counties);
                for (County county : counties) {
                    Logger.log("county = " + county.getAreaName());
                }
                countyAdapter = new AreaAdapter(counties);
                level3Ls.setAdapter(countyAdapter);

                level3Ls.performItemClick(null, 0, 0);
            }
        });

        level3Ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        level3Ls.setSelection(position);
                    }
                });
                countyAdapter.selectIndex(position);
            }
        });

        // Rebuilds the province column and replays the saved indexes in order. The province click
        // resets city and county to row 0, and the next two clicks move them to cityIndex and
        // countyIndex. For example, saved indexes 3, 2 and 5 select province 3, then its city 2,
        // then that city's county 5.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                provinceAdapter = new AreaAdapter(provinces);
                level1Ls.setAdapter(provinceAdapter);
                level1Ls.performItemClick(null, provinceIndex, 0);
                level2Ls.performItemClick(null, cityIndex, 0);
                level3Ls.performItemClick(null, countyIndex, 0);
            }
        });
    }

    private void showIndustrySelector() {
        selectorTitleTv.setText(R.string.select_industry);
        // Hides the second and third columns so that only level1Ls shows, listing industries
        // instead of provinces.
        level2Ls.setVisibility(View.GONE);
        level3Ls.setVisibility(View.GONE);
        dv1.setVisibility(View.GONE);
        dv2.setVisibility(View.GONE);
        selectorType = 0;
        selectorLl.setVisibility(View.VISIBLE);


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh adapter is made on each opening; the row listener set here replaces the
                // province listener on level1Ls, and showAreaSelector installs its own again.
                industryAdapter = new IndustryAdapter();
                level1Ls.setAdapter(industryAdapter);
                level1Ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        industryAdapter.selectIndex(position);
                    }
                });
                // Preselects the last committed industry, which is row 0 the first time.
                level1Ls.performItemClick(null, industryIndex, 0);
            }
        });

    }


    /**
     * Lists area names in one picker column and marks one row as chosen through the activated
     * state; selectedIndex is -1 until selectIndex is called.
     */
    class AreaAdapter extends BaseAdapter {
        private List<? extends Area> areas;

        private int itemHeight;
        private int selectedIndex = -1;

        public AreaAdapter(List<? extends Area> areas) {

            this.areas = areas;
            // Row height is a third of level1Ls's measured height, so about three rows fill a
            // column; the city and county columns use this same height.
            itemHeight = level1Ls.getMeasuredHeight() / 3;

        }

        public void selectIndex(int index) {
            selectedIndex = index;
            // notifyDataSetChanged redraws the rows so the activated mark moves to the new index.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TextView v = (TextView) view;
            // New TextViews are styled once; recycled ones keep that style and only have their
            // text and activated state reset below.
            if (view == null) {
                v = new TextView(Regist2Activity.this);
                v.setTextSize(16);
                v.setSingleLine(true);
                v.setGravity(Gravity.CENTER);
                v.setTextColor(ResourceUtil.getColor(R.color.clickable_item_text_blue));
                v.setBackgroundResource(R.drawable.clickable_item_bg);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
                v.setLayoutParams(lp);

            }
            v.setText(areas.get(position).getAreaName());

            // Every row's activated state is set, not only the chosen one's, because a recycled
            // view may still carry the mark from an earlier position.
            if (position == selectedIndex) {
                v.setActivated(true);
            } else {
                v.setActivated(false);
            }

            return v;
        }

        /**
         * finish_btn reads this to commit the column's choice.
         */
        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }
    }

    /**
     * Same row layout and selection marking as AreaAdapter, backed by the industryNames array.
     */
    class IndustryAdapter extends BaseAdapter {
        private int itemHeight;
        private int selectedIndex = -1;

        public IndustryAdapter() {
            // The industry array is read from resources once and shared through the activity
            // field.
            if (industryNames == null) {
                industryNames = ResourceUtil.getStringArray(R.array.industry_versions);
            }
            itemHeight = level1Ls.getMeasuredHeight() / 3;


        }

        public void selectIndex(int index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TextView v = (TextView) view;
            if (view == null) {
                v = new TextView(Regist2Activity.this);
                v.setTextSize(16);
                v.setSingleLine(true);
                v.setGravity(Gravity.CENTER);
                v.setTextColor(ResourceUtil.getColor(R.color.clickable_item_text_blue));
                v.setBackgroundResource(R.drawable.clickable_item_bg);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
                v.setLayoutParams(lp);

            }
            v.setText(industryNames[position]);

            if (position == selectedIndex) {
                v.setActivated(true);
            } else {
                v.setActivated(false);
            }

            return v;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        public int getCount() {
            return industryNames.length;
        }

        @Override
        public Object getItem(int position) {
            return industryNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Sends the registration details to the user info update endpoint; the response is delivered
     * later to onHttpRespond under the tag logTag plus updateUser.
     */
    private void updateUserInfo(String company, String email, String industry, String address) {
        String url = ApiConfig.buildUrl("auth/user/update/info/");

        // Capacity 4 is only a starting size, and the map grows to hold its seven entries.
        Map<String, String> dataMap = new HashMap<>(4);
        dataMap.put("account", accountName);
        dataMap.put("tel", tel);
        dataMap.put("company", company);
        dataMap.put("email", email);
        dataMap.put("industry", industry);
        dataMap.put("address", address);
        // source records the platform and device model alongside the user's fields.
        dataMap.put("source", "android_pos_" + AppConfig.deviceModel);
        String jsonData = JsonUtil2.getGson().toJson(dataMap);
        // The JSON of the same map is signed with the user's password, and the signature travels
        // with the request next to the plain map.
        String dataEncrypt = CryptoUtil.sign(jsonData, password);
        ApiRequest registRequest = new ApiRequest(url, dataMap, SdkVersion.class, logTag + "updateUser", dataEncrypt);
        ManagerApp.getRequestQueue().add(registRequest);
        // Recording the tag lets onHttpRespond accept this response; without it the result would
        // be ignored and the loading indicator would stay shown.
        addRequestTag(logTag + "updateUser");
    }
}
