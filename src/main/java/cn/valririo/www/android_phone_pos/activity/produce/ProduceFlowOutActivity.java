package cn.valririo.www.android_phone_pos.activity.produce;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.config.UserSession;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.product.FlowListActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.ProduceProductVo;

/**
 * The stock out of what a production made (the production's finish dialog, its flow-out button):
 * the products produced, at their quantities, become the stock-out list (sell type 4); the
 * receiving store is picked (request 111) and the list opens in the flow list, which sends the
 * stock out there. Back here, the sale's list and type are as they were, and the screen closes.
 */
public class ProduceFlowOutActivity extends BaseActivity {
    private int sellType;
    private final List<Product> saleProducts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sellType = UserSession.sellingManager.sellType;
        saleProducts.addAll(UserSession.sellingManager.tempProducts);
        UserSession.sellingManager.tempProducts.clear();
        for (ProduceProductVo line : UserSession.produceProductList) {
            UserSession.sellingManager.tempProducts.add(new Product(line.getProduct(), line.getProduceQty()));
        }
        UserSession.produceProductList.clear();
        UserSession.stockCostCache.clear();
        UserSession.sellingManager.sellType = 4;
        ActivityNavigator.startFlowOutActivity(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK) {
            startActivityForResult(ActivityNavigator.intentFor(this, FlowListActivity.class), 20);
            return;
        }
        UserSession.sellingManager.tempProducts.clear();
        UserSession.sellingManager.tempProducts.addAll(saleProducts);
        UserSession.sellingManager.sellType = sellType;
        finish();
    }
}
