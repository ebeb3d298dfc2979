/*
 * Shows the enabled suppliers in a searchable list and returns the one the user taps as the
 * "supplier" extra with RESULT_OK, or RESULT_CANCELED when the screen is closed. onCreate reads
 * the caller's extras and calls loadSuppliers. loadSuppliers refills the shared suppliers list
 * from the local supplier table and can narrow it for a product. The adapter built by
 * setupRecyclerView wraps that same list, so each refill must be followed by notifyDataSetChanged.
 * When the product has local supplier ranges, the narrowing waits for a server query and finishes
 * in handleProductRangeResult. Bus responses in onHttpResponse can also replace the list.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.AppConfig;
import app.repo.ProductSupplierRangeDao;
import app.repo.SupplierDao;
import app.ui.ResourceUtil;

import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ProductSupplierRangeApi;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkProductSupplierRange;
import cn.valririo.www.vo.SdkProductSupplierRangeSearch;
import cn.valririo.www.vo.SdkSupplier;

import com.android.volley.VolleyError;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PopFlowSupplierSelectActivity extends PopBaseActivity {

  @Bind(R.id.empty_view)
  EmptyView emptyView;

  @Bind(R.id.supplier_recycler_view)
  RecyclerView supplierRecyclerView;

  @Bind(R.id.keyword_et)
  EditText keywordEt;

  @Bind(R.id.search_ll)
  LinearLayout searchLl;

  @Bind(R.id.back_iv)
  ImageView backIv;

  private FlowSuppliersAdapter supplierAdapter;
  /**
   * Backing list shared with supplierAdapter; it is cleared and refilled in place, never
   * reassigned, so the adapter keeps pointing at the current data.
   */
  private List<SdkSupplier> suppliers = new ArrayList<>();
  /**
   * The caller's current choice, handed to the adapter so that row is shown as selected.
   */
  private SdkSupplier selectedSupplier;
  private boolean addBackView = true;

  /**
   * 0 means no value was passed; productUid 0 skips all range filtering in loadSuppliers.
   */
  private Long productUid = 0L, supplierUid = 0L;

  /**
   * Caller tag; together with the matching AppConfig flag it turns on single-supplier mode.
   */
  private String tagFrom = "";

  /**
   * 加载供应商列表
   */
  private void loadSuppliers(String keywords) {
    List<SdkSupplier> list;
    // An empty keyword lists every enabled supplier. Otherwise names containing the keyword
    // anywhere match, so "ab" becomes the pattern %ab%.
    if (TextUtils.isEmpty(keywords)) {
      list = SupplierDao.getInstance().query("enable=?", new String[]{"1"});
    } else {
      list = SupplierDao.getInstance().query("enable=? AND name LIKE ?", new String[]{"1", "%" + keywords + "%"});
    }

    // Cleared before any branch adds to it. In the server branch the list stays empty until the
    // response arrives.
    suppliers.clear();

    if (productUid != 0) {
      // The local range rows only decide whether to ask the server; the filtering itself uses the
      // ranges the server returns.
      List<SdkProductSupplierRange> rangeList = ProductSupplierRangeDao.getInstance().query("productUid=? ", new String[]{productUid.toString()});
      if (ListUtil.isNotEmpty(rangeList)) {
        showLoading();
        // Runs asynchronously. The unfiltered query result is captured as list and handed to
        // handleProductRangeResult, which fills the field.
        ProductSupplierRangeApi.api.queryPageByProductUid(productUid, 1, 1, "pos/v1/productSupplieRrange/queryPageByProductUid")
            .onSuccess(data -> handleProductRangeResult(list, data))
            .onError(e -> handleProductRangeError(e));
      } else if (("FlowInNew".equals(tagFrom) && AppConfig.flowInNewSingleSupplier) || ("outboundProduct".equals(tagFrom) && AppConfig.outboundProductSingleSupplier)) {
        // Single-supplier mode with no local ranges keeps at most the one supplier whose uid
        // equals supplierUid. If none matches, the list stays empty and the empty view shows.
        for (SdkSupplier supplier : list) {
          if (supplier.getUid() == supplierUid) {
            suppliers.add(supplier);
            break;
          }
        }

        updateListVisibility();
      } else {
        // A product with no ranges outside single-supplier mode shows every supplier that matched
        // the query.
        suppliers.addAll(list);
        updateListVisibility();
      }
    } else {
      suppliers.addAll(list);
      updateListVisibility();
    }
  }

  /**
   * 适配配置
   */
  private void setupRecyclerView() {
    LinearLayoutManager llm = new LinearLayoutManager(this);
    supplierRecyclerView.setLayoutManager(llm);
    supplierRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(2, ResourceUtil.getDimen(R.dimen.main_product_padding)));

    supplierAdapter = new FlowSuppliersAdapter(suppliers, supplierRecyclerView);
    supplierAdapter.setSelectedSupplier(selectedSupplier);
    supplierRecyclerView.setAdapter(supplierAdapter);

    // A tap marks the row as selected, returns that supplier to the caller and closes the screen.
    supplierAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // The position indexes the same list the adapter displays, so it always points at the
        // tapped supplier.
        SdkSupplier supplier = suppliers.get(position);
        supplierAdapter.setSelectedSupplier(supplier);
        supplierAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("supplier", supplier);
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });
  }

  /**
   * The parameter suppliers is the full local query result and shadows the field; matches are
   * added through this.suppliers.
   */
  private void handleProductRangeResult(List<SdkSupplier> suppliers, ApiRespondData data) {
    dismissLoading();

    if (data.isSuccess()) {
      SdkProductSupplierRangeSearch result = (SdkProductSupplierRangeSearch) data.getResult();

      List<SdkProductSupplierRange> bingList = result.getSdkProductSupplierRanges();
      // If the server returns no ranges, nothing is added and the list and search visibility are
      // left unchanged.
      if (ListUtil.isNotEmpty(bingList)) {
        for (SdkSupplier supplier : suppliers) {

          // In single-supplier mode the preselected supplier is kept even when no range names it.
          // Any other supplier needs a range whose supplierUid matches its uid.
          if (supplier.getUid() == supplierUid && (("FlowInNew".equals(tagFrom) && AppConfig.flowInNewSingleSupplier) || ("outboundProduct".equals(tagFrom) && AppConfig.outboundProductSingleSupplier))) {
            this.suppliers.add(supplier);
          } else {
            for (SdkProductSupplierRange range : bingList) {
              if (supplier.getUid() == range.getSupplierUid()) {
                this.suppliers.add(supplier);
              }
            }
          }
        }

        supplierAdapter.notifyDataSetChanged();
        updateListVisibility();
        // The search bar is shown or hidden only while no keyword is typed, so its visibility
        // follows the unfiltered count.
        if (TextUtils.isEmpty(keywordEt.getText())) {
          updateSearchVisibility();
        }
      }
    } else {
      ManagerApp.getInstance().showToast(data.getMessage());
    }
  }

  private void handleProductRangeError(VolleyError error) {
    dismissLoading();

    ManagerApp.getInstance().showToast(R.string.net_error_warning);
  }

  private void updateListVisibility() {
    if (ListUtil.isNotEmpty(suppliers)) {
      supplierRecyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    } else {
      supplierRecyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  private void updateSearchVisibility() {
    // The search bar appears only with 10 or more suppliers; for example, 9 hides it and 10 shows
    // it.
    if (suppliers.size() < 10) {
      searchLl.setVisibility(View.GONE);
    } else {
      searchLl.setVisibility(View.VISIBLE);
    }
  }

  @OnClick({R.id.close_ib, R.id.back_iv})
  public void onClick(View view) {
    // Back and close both cancel without a result extra.
    switch (view.getId()) {
      case R.id.back_iv:
      case R.id.close_ib:
        setResult(Activity.RESULT_CANCELED);
        finish();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pop_flow_supplier_select);
    ButterKnife.bind(this);
    // A missing tag_from leaves tagFrom null. The checks call equals on the string literals, so
    // null just means single-supplier mode is off.
    if (getIntent() != null) {
      selectedSupplier = (SdkSupplier) getIntent().getSerializableExtra("supplier");
      addBackView = getIntent().getBooleanExtra("addBackView", true);
      productUid = getIntent().getLongExtra("productUid", 0L);
      supplierUid = getIntent().getLongExtra("supplierUid", 0L);
      tagFrom = getIntent().getStringExtra("tag_from");
    }

    // The list is filled before the adapter exists. The synchronous branches of loadSuppliers
    // never touch the adapter, and the search bar visibility is decided from this first count.
    loadSuppliers("");
    updateSearchVisibility();
    setupRecyclerView();

    backIv.setVisibility(addBackView ? View.VISIBLE : View.GONE);

    emptyView.setEmptyText(getString(R.string.add_supplier_first));

    keywordEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        //根据输入内容查找供应商
        loadSuppliers(s.toString());
        supplierAdapter.notifyDataSetChanged();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  /**
   * Only responses whose tag is in requestTags are handled. On success the returned supplier array
   * replaces the list; an empty or null array shows the empty view.
   */
  @Subscribe
  public void onHttpResponse(ApiRespondData apiRespondData) {
    String tag = apiRespondData.getTag();
    if (!requestTags.contains(tag)) {
      return;
    }

    if (apiRespondData.isSuccess()) {
      SdkSupplier[] pageResult = (SdkSupplier[]) apiRespondData.getResult();
      if (pageResult == null || pageResult.length == 0) {
        this.showToastById(R.string.add_supplier_first);
        supplierRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
      } else {
        suppliers.clear();
        suppliers.addAll(Arrays.asList(pageResult));
        supplierAdapter.notifyDataSetChanged();

        supplierRecyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
      }
      dismissLoading();
    } else {
      supplierRecyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
      dismissLoading();

      // Without a VolleyError the server answered with an error message, which is shown. A
      // VolleyError means the request itself failed: a dialog is shown while active is set,
      // otherwise a toast.
      if (apiRespondData.getVolleyError() == null) {
        showToast(apiRespondData.getAllErrorMessage());
      } else {
        if (active) {
          NetWarningDialogFragment.newInstance().show(PopFlowSupplierSelectActivity.this);
        } else {
          showToastById(R.string.net_error_warning);
        }
      }
    }
  }
}
