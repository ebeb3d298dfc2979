/*
 * Lets the cashier pick one customer coupon for the current sale. On first window focus it reads
 * the coupon list from the launching intent and splits it into usable and unusable coupons, judged
 * against each coupon's session promotion and the current date and time. It sorts the usable
 * coupons by end date and shows either list in a RecyclerView under two tabs. Tapping a usable row
 * moves selectedCoupon; confirm sends a tagged coupon-use request, and its reply arrives on the
 * event bus in onHttpRespond, which applies the coupon to the sale and finishes.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.CustomerApi;
import app.config.AppConfig;
import app.config.UserSession;
import app.ui.ResourceUtil;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import log.Logger;

/**
 * 选择顾客优惠券
 */
public class CustomerCouponActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.coupon_available_tv)
    TextView couponAvailableTv;
    @Bind(R.id.coupon_available_indicator)
    View couponAvailableIndicator;
    @Bind(R.id.coupon_overdue_tv)
    TextView couponOverdueTv;
    @Bind(R.id.coupon_overdue_indicator)
    View couponOverdueIndicator;
    @Bind(R.id.coupon_recyclerview)
    RecyclerView couponRecyclerview;
    @Bind(R.id.coupon_null_rl)
    RelativeLayout couponNullRl;
    @Bind(R.id.coupon_ll)
    LinearLayout couponLl;
    @Bind(R.id.confirm_ll)
    LinearLayout confirmLl;
    @Bind(R.id.confirm_btn)
    Button confirmBtn;
    /**
     * Filled by filterCoupons: availableCoupons is a sorted copy of the coupons that passed every
     * check, and expiredCoupons holds each rejected coupon, marked not valid. Both stay null when
     * the intent list is empty or missing.
     */
    private List<CustomerCoupon> availableCoupons;
    private List<CustomerCoupon> expiredCoupons;
    /**
     * True while the usable tab is shown; row clicks are ignored otherwise, so a selection can
     * only come from the usable list.
     */
    private boolean showAvailable;
    //当前选择的优惠券
    private CustomerCoupon selectedCoupon;
    private CouponAdapter couponAdapter;

    /**
     * These values are captured once, when the activity is created, so the checks here compare
     * against that moment rather than the clock at each call. Dates are compared as strings, which
     * gives time order only when both sides share the same zero-padded format.
     */
    private final String currentDateTime = DateUtil2.getNowDateTime() + ".0";
    private final String currentTime = DateUtil2.getNowTime();
    private final String currentDate = DateUtil2.getToday();

    // 更新页面标签
    private void setTabState(boolean showAvailable) {
        // Highlights the chosen tab label and its indicator and hides the other tab's indicator.
        // The confirm bar shows only on the usable tab, since coupons in the other list cannot be
        // applied.
        if (showAvailable) {
            couponAvailableTv.setActivated(true);
            couponAvailableIndicator.setVisibility(View.VISIBLE);
            couponOverdueTv.setActivated(false);
            couponOverdueIndicator.setVisibility(View.GONE);
            confirmLl.setVisibility(View.VISIBLE);
        } else {
            couponAvailableTv.setActivated(false);
            couponAvailableIndicator.setVisibility(View.GONE);
            couponOverdueTv.setActivated(true);
            couponOverdueIndicator.setVisibility(View.VISIBLE);
            confirmLl.setVisibility(View.GONE);
        }
    }

    /**
     * A coupon is rejected if its own expiry has passed, or if no session promotion has its uid.
     * It is also rejected if the promotion's end is before now, if the later of promotion start
     * and coupon creation is after now, or if the current time falls outside the promotion's daily
     * window. The passed list is changed in place: rejected coupons are removed and the rest are
     * sorted before being copied.
     */
    private void filterCoupons(List<CustomerCoupon> customerCoupons) {
        Logger.log("dateTimeStr = " + currentDateTime);
        // An empty or null list returns before either list is created, leaving both null;
        // onFirstWindowFocus counts them as zero.
        if (!ListUtil.isNotEmpty(customerCoupons)) {
            return;
        }
        expiredCoupons = new ArrayList<>();
        for (CustomerCoupon customerCoupon : customerCoupons) {
            long uid = customerCoupon.getPromotionCouponUid();
            String expiredDate = customerCoupon.getExpiredDate();
            // The coupon's own expiry is checked first and on its own; a blank value skips
            // straight to the promotion lookup.
            if (!TextUtils.isEmpty(expiredDate)) {
                String nowDateTime = DateUtil2.getNowDateTime();
                //现在时间大于优惠券到期时间
                if (nowDateTime.compareTo(expiredDate) > 0) {
                    //顾客优惠券无效
                    customerCoupon.setValid(false);
                    expiredCoupons.add(customerCoupon);
                    continue;
                }
            }
            SdkPromotionCoupon tmp = null;
            // Finds the session promotion with this coupon's uid; the break means only the first
            // match is used.
            for (SdkPromotionCoupon t : UserSession.sdkPromotionCoupons) {
                if (t.getUid() != uid) {
                    continue;
                }
                tmp = t;
                // If the sale already has a coupon with the same promotion uid applied, this
                // coupon starts out selected, so reopening the screen shows the earlier choice
                // checked. When several coupons share that promotion, the last one processed wins.
                if (ListUtil.isNotEmpty(UserSession.appConfigHolder.sellingData.customerPromotionCoupons)) {
                    for (CustomerCoupon customerCoupon2 : UserSession.appConfigHolder.sellingData.customerPromotionCoupons) {
                        if (customerCoupon.getPromotionCouponUid() == customerCoupon2.getPromotionCouponUid()) {
                            selectedCoupon = customerCoupon;
                        }
                    }
                }
                break;
            }
            // A coupon whose promotion is not in the session goes straight to the unusable list.
            if (tmp == null) {
                //顾客优惠券无效
                customerCoupon.setValid(false);
                expiredCoupons.add(customerCoupon);
            } else {
                String startDate = tmp.getStartDate();
                String endDate = tmp.getEndDate();
                String avaliableBeginTime = tmp.getAvaliableBeginTime();
                String avaliableEndTime = tmp.getAvaliableEndTime();
                String code = customerCoupon.getCode();

                Logger.log("code = " + code);
                Logger.log("startDate -- endDate = " + startDate + " -- " + endDate);
                Logger.log("avaliableBeginTime -- avaliableEndTime = " + avaliableBeginTime + " -- " + avaliableEndTime);

                // An empty promotion end date means the promotion has no end and passes this
                // check.
                if (!StringUtil.isEmpty(endDate) && endDate.compareTo(currentDateTime) < 0) {
                    customerCoupon.setValid(false);
                    expiredCoupons.add(customerCoupon);
                    continue;
                }

                String nowDateTime = DateUtil2.getNowDateTime() + ".0";
                // The effective start is the later of the promotion start and the coupon's
                // creation time. For example, a coupon created two days after its promotion began
                // is usable only from its creation time.
                String start = tmp.getStartDate();
                String tsCreatedDateTime = customerCoupon.getCreatedDateTime();
                if (!StringUtil.isEmpty(tsCreatedDateTime) && tsCreatedDateTime.compareTo(start) > 0) {
                    start = tsCreatedDateTime;
                }

                if (start.compareTo(nowDateTime) > 0) {
                    customerCoupon.setValid(false);
                    expiredCoupons.add(customerCoupon);
                    continue;
                }

                // The daily window applies only when both ends are set; otherwise the coupon is
                // usable at any hour.
                if (!StringUtil.isEmpty(avaliableBeginTime) && !StringUtil.isEmpty(avaliableEndTime)) {
                    // Begin before end is a same-day window. With 09:00:00 to 18:00:00 and the
                    // time 20:00:00, the end is earlier than now, so the coupon is rejected.
                    if (avaliableBeginTime.compareTo(avaliableEndTime) < 0) {
                        if (avaliableBeginTime.compareTo(currentTime) > 0
                                || avaliableEndTime.compareTo(currentTime) < 0) {
                            customerCoupon.setValid(false);
                            expiredCoupons.add(customerCoupon);
                            continue;
                        }
                    } else {
                        // 可用时段跨越午夜
                        if ((avaliableBeginTime.compareTo(currentTime) > 0
                                || "23:59:59".compareTo(currentTime) < 0)
                                && ("00:00:00".compareTo(currentTime) > 0
                                || avaliableEndTime.compareTo(currentTime) < 0)) {
                            // With a window of 22:00:00 to 02:00:00: at 23:30:00 the first group
                            // is false, so the coupon stays; at 12:00:00 both groups are true
                            // (begin is after now and end is before now), so it is rejected.
                            customerCoupon.setValid(false);
                            expiredCoupons.add(customerCoupon);
                            continue;
                        }
                    }
                }
                Logger.log("isOK");
            }
        }
        // Rejected coupons are removed from the caller's list itself. A preselected coupon that
        // ended up rejected is dropped, so confirm cannot send it.
        customerCoupons.removeAll(expiredCoupons);
        if (selectedCoupon != null && expiredCoupons.contains(selectedCoupon)) {
            selectedCoupon = null;
        }
        //将可用优惠券排序
        Collections.sort(customerCoupons, new Comparator<CustomerCoupon>() {
            // Orders coupons by their promotion's end date, soonest first, then by the daily end
            // time. A coupon without a matching promotion sorts after one that has it. A blank end
            // date becomes a far-future date and a blank daily end becomes the last second of the
            // day, so coupons with no end sort behind those that have one.
            @Override
            public int compare(CustomerCoupon leftCoupon, CustomerCoupon rightCoupon) {
                SdkPromotionCoupon lhs = null;
                SdkPromotionCoupon rhs = null;
                for (SdkPromotionCoupon promotionCoupon : UserSession.sdkPromotionCoupons) {
                    if (promotionCoupon.getUid() == leftCoupon.getPromotionCouponUid()) {
                        lhs = promotionCoupon;
                        break;
                    }
                }
                for (SdkPromotionCoupon promotionCoupon : UserSession.sdkPromotionCoupons) {
                    if (promotionCoupon.getUid() == rightCoupon.getPromotionCouponUid()) {
                        rhs = promotionCoupon;
                        break;
                    }
                }
                Logger.log("leftCoupon = " + lhs);
                Logger.log("rightCoupon = " + rhs);
                //优惠券为null，无效，排到后面
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                String lhsExpireDate = lhs.getEndDate();
                String lhsAvlEndTime = lhs.getAvaliableEndTime();
                String rhsExpireDate = rhs.getEndDate();
                String rhsAvlEndTime = rhs.getAvaliableEndTime();
                Logger.log("lhsExpireDate = " + lhsExpireDate);
                Logger.log("lhsAvlEndTime = " + lhsAvlEndTime);
                Logger.log("rhsExpireDate = " + rhsExpireDate);
                Logger.log("rhsAvlEndTime = " + rhsAvlEndTime);
                if (StringUtil.isEmpty(lhsExpireDate)) {
                    lhsExpireDate = "3099-01-01 00:00:00.0";
                }
                if (StringUtil.isEmpty(lhsAvlEndTime)) {
                    lhsAvlEndTime = "23:59:59";
                }
                if (StringUtil.isEmpty(rhsExpireDate)) {
                    rhsExpireDate = "3099-01-01 00:00:00.0";
                }
                if (StringUtil.isEmpty(rhsAvlEndTime)) {
                    rhsAvlEndTime = "23:59:59";
                }
                // For two promotions ending on the same date, the earlier daily close comes first:
                // 18:00:00 sorts before 21:00:00.
                int tmp = lhsExpireDate.compareTo(rhsExpireDate);
                if (tmp == 0) {
                    return lhsAvlEndTime.compareTo(rhsAvlEndTime);
                }
                return tmp;

            }
        });
        // A new list is made here, so later changes to the intent's list do not alter
        // availableCoupons.
        availableCoupons = new ArrayList<>(customerCoupons);
    }

    /**
     * This one handler serves both tab labels and the confirm button. Each tab switch builds a
     * fresh adapter over the chosen list, or shows the empty panel when that list is empty.
     */
    @OnClick({R.id.coupon_available_tv, R.id.coupon_overdue_tv, R.id.confirm_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.coupon_available_tv:
                showAvailable = true;
                setTabState(showAvailable);
                if (ListUtil.isNotEmpty(availableCoupons)) {
                    couponAdapter = new CouponAdapter(availableCoupons);
                    couponRecyclerview.setAdapter(couponAdapter);
                    couponLl.setVisibility(View.VISIBLE);
                    couponNullRl.setVisibility(View.GONE);
                } else {
                    couponLl.setVisibility(View.GONE);
                    couponNullRl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.coupon_overdue_tv:
                showAvailable = false;
                setTabState(showAvailable);
                if (ListUtil.isNotEmpty(expiredCoupons)) {
                    couponAdapter = new CouponAdapter(expiredCoupons);
                    couponRecyclerview.setAdapter(couponAdapter);
                    couponLl.setVisibility(View.VISIBLE);
                    couponNullRl.setVisibility(View.GONE);
                } else {
                    couponLl.setVisibility(View.GONE);
                    couponNullRl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.confirm_btn:
                // Confirm does nothing without a selection. Otherwise the coupon's code is sent
                // with a tag built from this screen's log tag. Registering the tag lets
                // onHttpRespond accept only this reply, and the loading view stays up until that
                // reply arrives.
                if (selectedCoupon != null) {
                    String tag = logTag + "valid-coupon";
                    CustomerApi.recordCouponUse(selectedCoupon.getCode(), tag);
                    addRequestTag(tag);
                    showLoading();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds the views and registers on the event bus so that replies reach onHttpRespond. The list
     * gets a vertical layout and spacing here, but no adapter until onFirstWindowFocus has
     * filtered the coupons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_coupon);
        ButterKnife.bind(this);
        registerBus();
        titleTv.setText(R.string.customer_coupons);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponRecyclerview.setLayoutManager(linearLayoutManager);
        couponRecyclerview.setHasFixedSize(true);
        couponRecyclerview.addItemDecoration(new SpaceItemDecoration2());
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Every bus reply reaches this method; replies whose tag this screen did not register are
        // ignored before the loading view is dismissed.
        if (!requestTags.contains(apiRespondData.getTag())) {
            return;
        }
        dismissLoading();
        Logger.log("onHttpRespond data = " + apiRespondData.isSuccess());
        if (apiRespondData.isSuccess()) {
            SdkPromotionCoupon promotionCoupon = (SdkPromotionCoupon) apiRespondData.getResult();
            // When customer checks are on, a coupon code created for a specific customer (a
            // non-zero uid) is refused unless the sale's customer has that same uid. A sale with
            // no customer also refuses it, and the screen stays open.
            if (AppConfig.requireCustomerCheck) {
                SdkPromotionCoupon.SimpleCodeInfo simpleCodeInfo = promotionCoupon.getSimpleCodeInfo();
                if (simpleCodeInfo != null) {
                    Long createdByCustomerUid = simpleCodeInfo.getCreatedByCustomerUid();
                    if (createdByCustomerUid != null && createdByCustomerUid != 0) {
                        if (UserSession.appConfigHolder.sellingData.customer == null) {
                            showToastById(R.string.coupon_need_customer);
                            return;
                        }
                        if (createdByCustomerUid != UserSession.appConfigHolder.sellingData.customer.getUid()) {
                            showToastById(R.string.coupon_need_customer);
                            return;
                        }

                    }
                }
            }

            //code是customerCoupon中的
            CustomerPromotionCoupon customerPromotionCoupon = new CustomerPromotionCoupon.Builder(selectedCoupon, promotionCoupon).create();
            // After this the sale holds exactly one applied coupon: the list is created if missing
            // or emptied if present, then given the new entry built from the selected coupon and
            // the server's promotion.
            List<CustomerPromotionCoupon> customerPromotionCoupons = UserSession.appConfigHolder.sellingData.customerPromotionCoupons;
            if (customerPromotionCoupons == null) {
                UserSession.appConfigHolder.sellingData.customerPromotionCoupons = new ArrayList<>();
            } else {
                customerPromotionCoupons.clear();
            }
            UserSession.appConfigHolder.sellingData.customerPromotionCoupons.add(customerPromotionCoupon);
            // The result carries no data; the chosen coupon is passed back through the shared sale
            // data written above.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // A transport error shows a generic network message; otherwise the server's error
            // messages are shown.
            if (apiRespondData.getVolleyError() != null) {
                showToastById(R.string.net_error_warning);
            } else {
                showToast(apiRespondData.getAllErrorMessage());
            }
        }
    }

    /**
     * Coupon filtering runs here on first focus rather than in onCreate. Each tab label gets its
     * count appended; for example, a label gains "(3)" when three coupons are usable. The usable
     * tab opens if it has entries, else the unusable tab, else the empty panel with the confirm
     * bar hidden.
     */
    @Override
    protected boolean onFirstWindowFocus() {
        if (getIntent() != null) {
            // The extra is cast without a check to a list of coupons. A missing extra yields null,
            // which filterCoupons treats as empty.
            filterCoupons((List<CustomerCoupon>) getIntent().getSerializableExtra("customerCoupons"));
            int available = availableCoupons == null ? 0 : availableCoupons.size();
            int overdue = expiredCoupons == null ? 0 : expiredCoupons.size();
            couponAvailableTv.setText(couponAvailableTv.getText() + "(" + available + ")");
            couponOverdueTv.setText(couponOverdueTv.getText() + "(" + overdue + ")");
            if (ListUtil.isNotEmpty(availableCoupons)) {
                couponAdapter = new CouponAdapter(availableCoupons);
                couponRecyclerview.setAdapter(couponAdapter);
                setTabState(true);
                showAvailable = true;
            } else if (ListUtil.isNotEmpty(expiredCoupons)) {
                couponAdapter = new CouponAdapter(expiredCoupons);
                couponRecyclerview.setAdapter(couponAdapter);
                setTabState(false);
                showAvailable = false;

            } else {
                couponLl.setVisibility(View.GONE);
                confirmLl.setVisibility(View.GONE);
                couponNullRl.setVisibility(View.VISIBLE);
            }
        } else {
            couponLl.setVisibility(View.GONE);
            confirmLl.setVisibility(View.GONE);
            couponNullRl.setVisibility(View.VISIBLE);
        }

        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows one coupon list. A new adapter is made each time the tab changes, so its list is never
     * swapped in place.
     */
    class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
        private List<CustomerCoupon> coupons;

        protected CouponAdapter(List<CustomerCoupon> coupons) {
            this.coupons = coupons;
        }

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_customer_coupon, parent, false);
            return new CouponViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CouponViewHolder holder, int position) {
            // The click listener is set on every bind, replacing any earlier listener on the
            // recycled row.
            CustomerCoupon customerCoupon = coupons.get(position);
            holder.bindCoupon(customerCoupon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!showAvailable) {
                        Logger.log("jdoe", "showValid = " + showAvailable);
                        return;
                    }
                    // Clicking the row that is already selected does nothing. Otherwise the old
                    // row is redrawn first, found by its position in availableCoupons, which
                    // matches this adapter's positions because the usable tab's adapter is built
                    // on that same list. The new row is redrawn after it, so only one row shows
                    // the check mark.
                    if (selectedCoupon != null) {
                        if (selectedCoupon.equals(customerCoupon)) {
                            return;
                        }
                        int index = availableCoupons.indexOf(selectedCoupon);
                        if (index > -1) {
                            notifyItemChanged(index);
                        }
                    }
                    selectedCoupon = customerCoupon;
                    notifyItemChanged(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows instead of failing.
            return coupons == null ? 0 : coupons.size();
        }

        class CouponViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.coupon_iv)
            ImageView couponIv;
            @Bind(R.id.coupon_name_tv)
            TextView couponNameTv;
            @Bind(R.id.coupon_desc_tv)
            TextView couponDescTv;
            @Bind(R.id.coupon_date_tv)
            TextView couponDateTv;
            @Bind(R.id.coupon_arrow)
            ImageView couponArrow;

            protected CouponViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Fills one row from the coupon and its session promotion, which is looked up by uid
             * on every bind.
             */
            protected void bindCoupon(CustomerCoupon coupon) {

                SdkPromotionCoupon tmp = null;
                for (SdkPromotionCoupon t : UserSession.sdkPromotionCoupons) {
                    if (t.getUid() == coupon.getPromotionCouponUid()) {
                        tmp = t;
                        break;
                    }
                }
                if (tmp != null) {
                    if (selectedCoupon != null && coupon.equals(selectedCoupon)) {
                        couponIv.setImageResource(R.drawable.checked);
                    } else {
                        couponIv.setImageResource(R.drawable.un_checked);
                    }

                    String couponStartDate = tmp.getStartDate();
                    String createdDateTime = coupon.getCreatedDateTime();
                    // The start shown is the later of promotion start and coupon creation,
                    // matching filterCoupons. It is then cut to ten characters, which drops the
                    // time of day from a yyyy-MM-dd HH:mm:ss value.
                    if (!StringUtil.isEmpty(createdDateTime) && createdDateTime.compareTo(couponStartDate) > 0) {
                        couponStartDate = createdDateTime;
                    }
                    if (!StringUtil.isEmpty(couponStartDate) && couponStartDate.length() > 10) {
                        couponStartDate = couponStartDate.substring(0, 10);
                    }

                    String couponEndDate = tmp.getEndDate();
                    String ts_expired = coupon.getExpiredDate();
                    // The end shown is the earlier of the promotion end and the coupon's own
                    // expiry; if the promotion has no end, the expiry is used as it is.
                    if (!TextUtils.isEmpty(ts_expired) && (StringUtil.isEmpty(couponEndDate) || couponEndDate.compareTo(ts_expired) > 0)) {
                        couponEndDate = ts_expired;
                    }
                    if (!StringUtil.isEmpty(couponEndDate) && couponEndDate.length() > 10) {
                        couponEndDate = couponEndDate.substring(0, 10);
                    }

                    String date = couponStartDate + getString(R.string.takeout_order_zhi) + couponEndDate;
                    String avaliableBeginTime = tmp.getAvaliableBeginTime();
                    String avaliableEndTime = tmp.getAvaliableEndTime();
                    // The daily hours are appended only when both ends are present.
                    if (avaliableBeginTime != null && avaliableEndTime != null) {
                        date += "    " + avaliableBeginTime + " -- " + avaliableEndTime;
                    }
                    couponDateTv.setText(date);

                    StringBuilder sb = new StringBuilder();
                    // Valid coupons show the check icon and the name with the code. Rejected
                    // coupons hide the icon, since they cannot be picked, and get a status prefix.
                    if (coupon.isValid()) {
                        couponIv.setVisibility(View.VISIBLE);
                        sb.append(tmp.getName());
                        sb.append("(");
                        sb.append(coupon.getCode());
                        sb.append(")");
                    } else {
                        couponIv.setVisibility(View.GONE);
                        String nowDateTime = DateUtil2.getNowDateTime() + ".0";
                        String start = tmp.getStartDate();

                        String c;
                        if (!StringUtil.isEmpty(createdDateTime) && createdDateTime.compareTo(start) > 0) {
                            c = createdDateTime;
                        } else {
                            c = start;
                        }
                        // 尚未开始的优惠券显示为无效，其余显示为已过期
                        if (c.compareTo(nowDateTime) > 0) {
                            sb.append("[");
                            sb.append(getString(R.string.invalid));
                            sb.append("] ");
                            sb.append(tmp.getName());
                            sb.append("(");
                            sb.append(coupon.getCode());
                            sb.append(")");
                        } else {
                            sb.append("[");
                            sb.append(getString(R.string.expired));
                            sb.append("] ");
                            sb.append(tmp.getName());
                            sb.append("(");
                            sb.append(coupon.getCode());
                            sb.append(")");
                        }
                    }
                    couponNameTv.setText(sb.toString());
                } else {
                    couponIv.setVisibility(View.GONE);
                    couponNameTv.setText(R.string.coupon_invalid);
                    couponDateTv.setText(coupon.getCode());
                }
            }
        }
    }

    /**
     * Gives every row a dp_10 margin on the left, right and bottom, and only the first row a top
     * margin, so rows are separated by one gap rather than two.
     */
    class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int spaceSize = ResourceUtil.getDimen(R.dimen.dp_10);
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spaceSize;
            }
            outRect.left = spaceSize;
            outRect.right = spaceSize;
            outRect.bottom = spaceSize;

        }
    }
}
