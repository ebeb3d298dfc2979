/*
 * Lists a customer's shopping cards, lets the cashier open a usable card or buy a new one, and
 * hands the possibly changed list back to the caller. The list comes in as the "shoppingCards"
 * intent extra. Activity results for request codes 37 and 120, and CustomerEvent type 6, replace
 * that list and rebuild the adapter. ShoppingCardAdapter enables a row only for an enabled card
 * with a positive balance whose start and expiry strings bracket the current time, and the item
 * click handler repeats those checks. Rule data fetched while binding rows is cached in
 * shoppingCardDataList, and the click handler looks it up there by rule uid. hasChanged decides
 * whether leaving the screen returns the list with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.mo.ShoppingCardData;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRuleItem;

import app.config.CurrencyConfig;
import app.config.UserSession;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.api.CustomerApi;
import shoppingcard.ShoppingCardRuleChecker;

import me.grantland.widget.AutofitTextView;

import app.repo.BrandDataManager;
import app.repo.ProductDao;
import app.repo.CategoryDao;

import com.squareup.otto.Subscribe;

import app.ui.ResourceUtil;
import app.ui.ActivityNavigator;

/**
 * 购物卡
 *
 */
public class ShoppingCardActivity extends BaseActivity {
    /**
     * These view fields are filled by the generated binder when onCreate calls ButterKnife.bind,
     * and are nulled again by its unbind.
     */
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv)
    ImageView leftIv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.right_tv)
    TextView rightTv;

    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.ok_btn)
    TextView okBtn;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.card_ls)
    ListView cardLs;
    /**
     * Each time the list is replaced, a new adapter instance is created and set instead of
     * notifying the old one.
     */
    private ShoppingCardAdapter adapter;
    /**
     * The adapter reads this field on every call, so reassigning it and then setting a new adapter
     * refreshes the list; this list is also what is returned to the caller.
     */
    private List<SdkShoppingCard> shoppingCards;
    /**
     * 用户对象
     */
    private SdkCustomer customer;
    /**
     * Set only by the two activity-result branches; a list replaced by a CustomerEvent does not
     * set it.
     */
    private boolean hasChanged = false;
    /**
     * Rule data for each shopping-card rule, filled by ViewHolder.bindCard and searched by rule
     * uid in the item click handler. A card can only be opened once a row for a card with the same
     * rule has been bound.
     */
    private List<ShoppingCardData> shoppingCardDataList = new ArrayList<>(16);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 37 the whole list is replaced by the list in the "shoppingCard" extra
        // (singular key) and the screen is redrawn.
        if (requestCode == 37) {
            if (resultCode == RESULT_OK) {
                shoppingCards = (List<SdkShoppingCard>) data.getSerializableExtra("shoppingCard");
                adapter = new ShoppingCardAdapter();
                cardLs.setAdapter(adapter);
                hasChanged = true;
            }
        } else if (requestCode == 120) {
            if (resultCode == RESULT_OK) {
                // For request 120 one updated card comes back. It replaces every entry with the
                // same uid; if none matches, the list is left as it was.
                SdkShoppingCard shoppingCard = (SdkShoppingCard) data.getSerializableExtra("shoppingCard");
                if (shoppingCard != null) {
                    for (int i = 0; i < shoppingCards.size(); i++) {
                        SdkShoppingCard card = shoppingCards.get(i);
                        if (card.getUid() == shoppingCard.getUid()) {
                            shoppingCards.set(i, shoppingCard);
                        }
                    }
                }

                // The adapter is rebuilt and hasChanged is set even when the returned card was
                // null or matched nothing.
                adapter = new ShoppingCardAdapter();
                cardLs.setAdapter(adapter);
                hasChanged = true;
            }
        }
    }

    /**
     * Without the permission checked here, an authorization dialog lets another cashier approve.
     * Success opens the same buy screen, and cancel does nothing.
     */
    @OnClick(cn.valririo.www.android_phone_pos.warehouseJob.R.id.ok_btn)
    public void onClick() {
        if (UserSession.cashierData.getLoginCashier().hasAuth(1376285462371437378L)) {
            ActivityNavigator.goToBuyShoppingCard(ShoppingCardActivity.this, customer);
        } else {
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(1376285462371437378L);
            fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onSuccess(SdkCashier cashier) {
                    ActivityNavigator.goToBuyShoppingCard(ShoppingCardActivity.this, customer);
                }

                @Override
                public void onCancel() {
                }
            });
            fragment.show(ShoppingCardActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // the content view.
        super.onCreate(savedInstanceState);
        setContentView(cn.valririo.www.android_phone_pos.warehouseJob.R.layout.activity_customer_shopping_card);
        ButterKnife.bind(this);

        titleTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.customer_detail_shopping_card);

        // A missing extra yields null, and ListUtil.hasItems then fails just as it does for an
        // empty list. The screen closes with RESULT_CANCELED, and the return skips the adapter
        // setup.
        shoppingCards = (List<SdkShoppingCard>) getIntent().getSerializableExtra("shoppingCards");
        if (!ListUtil.hasItems(shoppingCards)) {
            showToast("没有购物卡");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");

        adapter = new ShoppingCardAdapter();
        cardLs.setAdapter(adapter);
        // Checks run in this order: fast repeat click, products already in the current sale,
        // blocked rule, disabled card, not yet started, expired, no balance, and finally the
        // cached rule data. The first check that fails ends the handler.
        cardLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickUtil.isFastClick()) {
                    return;
                }

                // A card cannot be opened while the current sale holds any product; even one item
                // triggers the warning.
                if (UserSession.sellingManager.state.products.size() > 0) {
                    showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.selling_warning);
                    return;
                }
                SdkShoppingCard shoppingCard = shoppingCards.get(position);
                // A blocked rule returns here without a toast from this handler.
                if (ShoppingCardRuleChecker.isRuleBlocked(shoppingCard.getShoppingCardRuleUid(), shoppingCard.getShoppingCardRuleUserId(), shoppingCard.getUserId())) {
                    return;
                }

                if (shoppingCard.getEnable() == 0) {
                    showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.shopping_card_invalid);
                    return;
                }

                String startUseDateTime = shoppingCard.getStartUseDateTime();
                // Date strings are compared lexically with DateUtil2.getCurrentDateTime(), which orders
                // them correctly only when both use the same zero-padded layout. An empty start
                // date means no start limit.
                if (!StringUtil.isEmpty(startUseDateTime) && startUseDateTime.compareTo(DateUtil2.getCurrentDateTime()) > 0) {
                    showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.shopping_card_not_yet_effective);
                    return;
                }

                String expireDateTime = shoppingCard.getExpireDateTime();
                // The expiry check is the mirror of the start check: a card is rejected only when
                // its expiry string sorts before the current time, so an expiry equal to now still
                // passes.
                if (!StringUtil.isEmpty(expireDateTime) && expireDateTime.compareTo(DateUtil2.getCurrentDateTime()) < 0) {
                    showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.shopping_card_expired);
                    return;
                }

                // A balance of exactly zero is rejected as well as a negative one; for example, a
                // balance of 0.00 shows the not-enough message.
                if (shoppingCard.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
                    showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.shopping_card_not_enough);
                    return;
                }

                // The rule data is looked up by rule uid in the cache filled while binding rows.
                // If the row's rule data was never fetched, the loop finds nothing and the tap
                // does nothing.
                ShoppingCardData data = null;
                for (ShoppingCardData o : shoppingCardDataList) {
                    if (o.shoppingCardRuleUid == shoppingCard.getShoppingCardRuleUid()) {
                        data = o;
                        break;
                    }
                }

                if (data != null) {
                    // The rule name is passed along with the rule data and the selected card.
                    ActivityNavigator.startShoppingCardUse(ShoppingCardActivity.this, customer, data.name, data, shoppingCard);
                }
            }
        });
    }

    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        // Only events of type 6 are handled: the list is swapped for the event's cards and
        // redrawn, but hasChanged is left as it is.
        if (event.getType() == 6) {
            shoppingCards = event.getSdkShoppingCards();
            adapter = new ShoppingCardAdapter();
            cardLs.setAdapter(adapter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the title-bar back button, so both return
        // the list when it has changed; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTitleLeftClick(View view) {
        // When something changed, the current list is returned under the "shoppingCard" extra with
        // RESULT_OK; otherwise the base class handles leaving the screen.
        if (hasChanged) {
            Intent data = new Intent();
            data.putExtra("shoppingCard", (Serializable) shoppingCards);
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onTitleLeftClick(view);
        }
    }

    /**
     * Row data comes straight from the outer shoppingCards field, and item ids are simply
     * positions.
     */
    class ShoppingCardAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused. The holder is kept in the view's tag, so views are
            // looked up only once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(cn.valririo.www.android_phone_pos.warehouseJob.R.layout.adapter_shopping_card, parent, false);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            SdkShoppingCard sdkShoppingCard = shoppingCards.get(position);
            String expDate = sdkShoppingCard.getExpireDateTime();
            String startUseDate = sdkShoppingCard.getStartUseDateTime();
            // A row is enabled only when all four conditions hold: enable is not 0, balance is
            // above zero, the start string is empty or not after now, and the expiry string is
            // empty or not before now. The click handler checks the same things itself.
            if (sdkShoppingCard.getEnable() != 0 && sdkShoppingCard.getBalance().compareTo(BigDecimal.ZERO) > 0 && (StringUtil.isEmpty(startUseDate) || startUseDate.compareTo(DateUtil2.getCurrentDateTime()) <= 0) && (StringUtil.isEmpty(expDate) || expDate.compareTo(DateUtil2.getCurrentDateTime()) >= 0)) {
                convertView.setEnabled(true);
            } else {
                convertView.setEnabled(false);
            }

            holder.bindCard(sdkShoppingCard);
            // The tag is set after binding, so the next getView call that reuses this view finds
            // the holder.
            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public int getCount() {
            return shoppingCards.size();
        }

        @Override
        public Object getItem(int position) {
            return shoppingCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.name_tv)
            TextView nameTv;
            @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.ntf_msg_tv)
            TextView infoTv;
            @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.exp_date_tv)
            TextView expDateTv;
            @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.remain_balance_tv)
            TextView remainBalanceTv;

            /**
             * The generated ViewHolder binder fills the four text fields from the row view.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Shows one card in one of three ways. With rule data it shows the name, the scope
             * text, the date range and the balance. Without rule data, an enabled card is shown as
             * unknown with its dates and balance. Anything else is shown as invalid with the other
             * fields blank.
             */
            void bindCard(SdkShoppingCard card) {
                ShoppingCardData result = null;
                for (ShoppingCardData o : shoppingCardDataList) {
                    if (o.shoppingCardRuleUid == card.getShoppingCardRuleUid()) {
                        result = o;
                        break;
                    }
                }

                if (result == null && result == null) {
                    // When the rule data is not cached, it is fetched through CustomerApi by the
                    // card's rule uid; the result may still be null.
                    result = CustomerApi.findShoppingCardData(card.getShoppingCardRuleUid());
                }

                if (result != null) {
                    // The rule data is stored so the item click handler can find it for this rule.
                    shoppingCardDataList.add(result);

                    nameTv.setText(result.name);

                    StringBuilder sb = new StringBuilder(32);

                    // A category list on the rule data takes priority. Names are joined with ", "
                    // and the trailing two characters are cut, so A and B become "A, B, " and then
                    // "A, B".
                    List<SdkCategory> sdkCategories = result.sdkCategories;
                    if (sdkCategories != null) {
                        for (SdkCategory category : sdkCategories) {
                            sb.append(category.getName()).append(", ");
                        }

                        // With an empty category list nothing was appended, so the guard leaves an
                        // empty string.
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                            sb.deleteCharAt(sb.length() - 1);
                        }
                    } else {
                        // Without categories, an include-all flag of 1 shows the all-applicable
                        // label.
                        if (result.productSelectionRule.getIsIncludeAll() == 1) {
                            sb.append(ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.all_applicable));
                        } else {
                            // Collects every item's key, and the type of the last item is used for
                            // the whole set. Both are written back onto the selection rule.
                            List<Long> entityKeys = new ArrayList<>();
                            String entityType = null;
                            for (SdkShoppingCardProductSelectionRuleItem entity : result.productSelectionRule.getItems()) {
                                entityKeys.add(entity.getEntityKey());
                                entityType = entity.getEntityType();
                            }

                            result.productSelectionRule.setEntityType(entityType);
                            result.productSelectionRule.setEntityKeys(entityKeys);

                            // The entity type picks a label and a local lookup of names for the
                            // keys: products, categories or brands. A type matching none of these
                            // cases leaves the text empty.
                            switch (entityType) {
                                case "product":
                                    // 指定商品
                                    sb.append(ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.product_applicable));
                                    List<SdkProduct> products = ProductDao.getInstance().queryByUids(entityKeys);
                                    for (SdkProduct product : products) {
                                        sb.append(product.getName()).append(", ");
                                    }

                                    // The two deletions remove the ", " left after the last name.
                                    sb.deleteCharAt(sb.length() - 1);
                                    sb.deleteCharAt(sb.length() - 1);
                                    break;
                                case "category":
                                    // 指定分类
                                    sb.append(ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.category_applicable));
                                    List<SdkCategory> categories = CategoryDao.getInstance().queryByUids(entityKeys);
                                    for (SdkCategory category : categories) {
                                        sb.append(category.getName()).append(", ");
                                    }
                                    sb.deleteCharAt(sb.length() - 1);
                                    sb.deleteCharAt(sb.length() - 1);
                                    break;
                                case "productBrand":
                                    // 指定品牌
                                    sb.append(ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.brand_applicable));
                                    List<SdkProductBrand> brands = BrandDataManager.getInstance().queryByUids(entityKeys);
                                    for (SdkProductBrand brand : brands) {
                                        sb.append(brand.getName()).append(", ");
                                    }

                                    sb.deleteCharAt(sb.length() - 1);
                                    sb.deleteCharAt(sb.length() - 1);
                                    break;
                            }
                        }
                    }
                    infoTv.setText(sb.toString());

                    // The start date is the start-use date, falling back to the purchase date.
                    // Only the first ten characters of a longer string are kept, which cuts a
                    // date-time string down to its date part.
                    String startDate = card.getStartUseDateTime();
                    if (startDate != null) {
                        if (startDate.length() > 10) {
                            startDate = startDate.substring(0, 10);
                        }
                    } else {
                        String purchaseDate = card.getPurchaseDateTime();
                        if (purchaseDate.length() > 10) {
                            startDate = purchaseDate.substring(0, 10);
                        }
                    }

                    // A missing expiry is shown as the never-expired label instead of a date.
                    String endDate = card.getExpireDateTime();
                    if (endDate != null) {
                        if (endDate.length() > 10) {
                            endDate = endDate.substring(0, 10);
                        }
                    } else {
                        endDate = ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.never_expired);
                    }

                    // The date range is displayed as "start -- end".
                    expDateTv.setText(startDate + " -- " + endDate);

                    // The balance is the configured currency symbol followed by the
                    // money-formatted amount.
                    remainBalanceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(card.getBalance()));
                } else if (card.getEnable() == 1) {
                    String startDate = card.getStartUseDateTime();
                    if (startDate != null) {
                        if (startDate.length() > 10) {
                            startDate = startDate.substring(0, 10);
                        }
                    } else {
                        String purchaseDate = card.getPurchaseDateTime();
                        if (purchaseDate.length() > 10) {
                            startDate = purchaseDate.substring(0, 10);
                        }
                    }

                    String endDate = card.getExpireDateTime();
                    if (endDate != null) {
                        if (endDate.length() > 10) {
                            endDate = endDate.substring(0, 10);
                        }
                    } else {
                        endDate = ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.never_expired);
                    }

                    nameTv.setText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.shopping_card_unknow));
                    infoTv.setText("");
                    expDateTv.setText(startDate + " -- " + endDate);
                    remainBalanceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(card.getBalance()));
                } else {
                    // Every field is overwritten here, because a recycled row view would otherwise
                    // keep the previous card's text.
                    nameTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.shopping_card_invalid);
                    infoTv.setText("");
                    expDateTv.setText("");
                    remainBalanceTv.setText("");
                }
            }
        }
    }
}
