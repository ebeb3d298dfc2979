package stock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.CurrencyConfig;
import app.config.UserSession;
import app.repo.CaseProductItemDao;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StockCost;

/**
 * The materials (stock costs) of a produced product, from its recipe (the store's case items:
 * caseProductUid the produced product, one row per material), and the list of products offered
 * for production, where a tap puts one more of the product on the production list.
 */
public class StockCostQuery {
    private final Activity activity;
    private final ListView listView;
    private final List<SdkProduct> products;

    public StockCostQuery(Activity activity, ListView listView, List<SdkProduct> products) {
        this.activity = activity;
        this.listView = listView;
        this.products = products;
    }

    /** The materials one unit of the product uses up, each a copy the caller may change. */
    public static ArrayList<StockCost> queryStockCosts(Context context, long productUid) {
        List<SdkCaseProductItemForRetail> items = CaseProductItemDao.getInstance()
                .query("caseProductUid=?", new String[]{String.valueOf(productUid)});
        ArrayList<StockCost> costs = new ArrayList<>(items.size());
        for (SdkCaseProductItemForRetail item : items) {
            StockCost cost = new StockCost();
            cost.setProductUid(item.getCaseItemProductUid());
            cost.setProductUnitQuantity(item.getCaseItemProductQuantity());
            costs.add(cost);
        }
        return costs;
    }

    /** Lists the products; a tap adds one of it to the production list with its materials. */
    public void show() {
        listView.setAdapter(new CommonAdapter<SdkProduct>(activity, products, R.layout.adapter_produce_product) {
            @Override
            public void convert(ViewHolder holder, SdkProduct product, int position) {
                holder.setText(R.id.product_name_tv, product.getName());
                holder.setText(R.id.price_tv, CurrencyConfig.symbol + NumberUtil2.format(product.getSellPrice()));
                ProduceProductVo line = findLine(product.getUid());
                holder.setText(R.id.produce_qty_tv, line == null ? "" : NumberUtil2.formatNumber(line.getProduceQty()));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addProduct(products.get(position));
                ((CommonAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    private static ProduceProductVo findLine(long productUid) {
        for (ProduceProductVo line : UserSession.produceProductList) {
            if (line.getProductUid() == productUid) {
                return line;
            }
        }
        return null;
    }

    /** One more of the product to produce; its materials are kept for that quantity. */
    private void addProduct(SdkProduct product) {
        ProduceProductVo line = findLine(product.getUid());
        if (line == null) {
            line = new ProduceProductVo();
            line.setProduct(product);
            line.setProductUid(product.getUid());
            line.setProduceQty(BigDecimal.ZERO);
            UserSession.produceProductList.add(line);
        }
        line.setProduceQty(line.getProduceQty().add(BigDecimal.ONE));
        ArrayList<StockCost> costs = queryStockCosts(activity, product.getUid());
        for (StockCost cost : costs) {
            cost.setProductUnitQuantity(cost.getProductUnitQuantity().multiply(line.getProduceQty()));
        }
        UserSession.stockCostCache.put(product.getUid(), costs);
    }
}
