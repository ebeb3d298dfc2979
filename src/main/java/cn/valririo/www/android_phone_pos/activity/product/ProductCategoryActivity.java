/*
 * Lets the user pick a product category from a list, drilling into sub-categories, and returns the
 * pick to the caller as the "categoryOption" extra. onCreate reads the current choice from the
 * intent, loads categories from CategoryDao and shows them. showCategories swaps the shown list
 * and installs a fresh CategoryAdapter, which reads displayedCategories and selectedCategoryOption
 * while drawing rows. parentUid records the category drilled into, so back navigation returns to
 * the full list before leaving. A bus refresh event of type 10 reloads the list, and the right
 * icon opens the add-category screen.
 */
package cn.valririo.www.android_phone_pos.activity.product;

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

import app.config.AppConfig;
import app.config.UserSession;
import app.repo.CategoryDao;
import app.ui.ActivityNavigator;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import log.Logger;

/**
 * 类描述：商品分类选择
 */
public class ProductCategoryActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.ctg_ls)
    ListView ctgLs;

    private List<SdkCategoryOption> allCategories;
    /**
     * 展示的品类
     */
    private List<SdkCategoryOption> displayedCategories;
    private CategoryAdapter categoryAdapter;
    /**
     * Uid of the last tapped row. It is set when drilling into that row's children, cleared by
     * going back, and passed to the add-category screen.
     */
    private Long parentUid;

    /**
     * The caller's current choice, or null if no extra was given; rows equal to it are drawn
     * activated.
     */
    private SdkCategoryOption selectedCategoryOption;


    private void loadCategories() {
        allCategories = CategoryDao.getInstance().queryAll();
        showCategories(allCategories);
    }

    /**
     * A new adapter is installed instead of notifying the old one, so the ListView redraws every
     * row from the new list.
     */
    private void showCategories(List<SdkCategoryOption> categories) {
        displayedCategories = categories;
        categoryAdapter = new CategoryAdapter();
        ctgLs.setAdapter(categoryAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 118 returning RESULT_OK shows the cancelable add-category success
        // notice; any other result is ignored.
        if (requestCode == 118) {
            if (resultCode == RESULT_OK) {
                WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.hys_add_category_success_notice);
                dialogFragment.setCancelable(true);
                dialogFragment.show(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_ctg);
        ButterKnife.bind(this);
        //注册eventBus
        registerBus();

        selectedCategoryOption = (SdkCategoryOption) getIntent().getSerializableExtra("categoryOption");

        titleTv.setText(R.string.category);
        allCategories = CategoryDao.getInstance().queryAll();
        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkCategoryOption displayedCategory = displayedCategories.get(position);
                parentUid = displayedCategory.getSdkCategory().getUid();
                Logger.log("onItemClick position = " + position);
                Logger.log("parentUid = " + parentUid);
                // A null or zero uid counts as having no children, so the row is returned at once
                // without a child query.
                if (parentUid == null || parentUid.compareTo(0L) == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("categoryOption", (Serializable) displayedCategories.get(position));
                    ProductCategoryActivity.this.setResult(RESULT_OK, intent);
                    ProductCategoryActivity.this.finish();
                } else {
                    // Example: tapping a row with uid 5 queries the children of 5. If any come
                    // back, the title takes that row's display name and the list shows them;
                    // otherwise the row itself is returned.
                    List<SdkCategoryOption> list = CategoryDao.getInstance().queryChildren(parentUid);
                    if (ListUtil.isNotEmpty(list)) {
                        String name = displayedCategories.get(position).geteShopDisplayName();
                        titleTv.setText(name);
                        showCategories(list);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("categoryOption", (Serializable) displayedCategories.get(position));
                        ProductCategoryActivity.this.setResult(RESULT_OK, intent);
                        ProductCategoryActivity.this.finish();
                    }
                }
            }
        });
        showCategories(allCategories);
        rightIv.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through onTitleLeftClick so it first leaves a drilled-in level, and returning
        // true keeps the default finish from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(leftIv);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 订阅刷新消息方法
     */
    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        int type = event.getType();
        Logger.log("onRefreshEvent type = " + type);
        switch (type) {
            case 10:
                // The subscriber may be called off the main thread, while replacing the list
                // adapter must run on it. The reload shows the full list even if a sub-level was
                // open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadCategories();
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public void onTitleLeftClick(View v) {
        // From any drilled-in depth this jumps straight back to the full list and title and clears
        // parentUid. Only at the top level does the base class handle the click.
        if (parentUid != null && parentUid != 0L) {
            titleTv.setText(R.string.category);
            showCategories(allCategories);
            parentUid = null;
        } else {
            super.onTitleLeftClick(v);
        }
    }

    @OnClick({R.id.right_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.right_iv:
                // Without AppConfig.hasAuth a toast is shown and no screen opens.
                if (!AppConfig.hasAuth) {
                    showToast(getString(R.string.has_no_auth));
                    return;
                }
                // parentUid is null at the top level and holds the tapped uid after drilling in,
                // so the add screen receives the level being shown.
                ActivityNavigator.startAddCategory(ProductCategoryActivity.this, parentUid);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 商品品类listview的adapter类
     */
    class CategoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CategoryAdapter() {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder as a tag; a fresh view gets a new holder, which
            // setTag stores at the end of this method.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_product_add_ctg, parent, false);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            // Rebinding is skipped when the holder already shows this position, so its name and
            // icon are kept.
            if (holder.position != position) {
                holder.bindData(position);
            }

            SdkCategoryOption categoryOption = displayedCategories.get(position);
            // Activation is set on every call so a recycled view never keeps the previous row's
            // state. Only rows equal to the caller's choice are activated.
            if (selectedCategoryOption != null) {
                if (selectedCategoryOption.equals(categoryOption)) {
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
            return displayedCategories.size();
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
         * 商品品类adapter的viewHolder类
         */
        class ViewHolder {
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.state_iv)
            ImageView stateIv;

            /**
             * -1 marks a holder not yet bound, so its first getView always calls bindData.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindData(int position) {
                SdkCategoryOption categoryOption = displayedCategories.get(position);
                SdkCategory category = categoryOption.getSdkCategory();
                nameTv.setText(categoryOption.getSdkCategory().getName());
                Long uid = category.getUid();
                // The arrow icon marks rows with children in UserSession.subcategoryOptions; the
                // others get the radio icon. Drilling in onItemClick asks CategoryDao instead.
                List<SdkCategoryOption> categoryOptions = UserSession.subcategoryOptions.get(uid);
                if (ListUtil.isNotEmpty(categoryOptions)) {
                    stateIv.setImageResource(R.drawable.setting_arrow_bg);
                } else {
                    stateIv.setImageResource(R.drawable.product_category_radio_button);
                }
                this.position = position;
            }
        }
    }

}
