package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PriceUtil;
import cn.valririo.www.vo.SdkProduct;

/**
 * One copy of a price label (weighed goods): as a plain label, the price given per weight unit.
 */
public class PriceLabelPrintTask extends LabelPrintTask {

    public PriceLabelPrintTask(LabelPrintProduct labelPrintProduct) {
        super(labelPrintProduct, false);
    }

    @Override
    protected String priceLine(SdkProduct sdkProduct) {
        if (sdkProduct.isWeighting()) {
            return NumberUtil2.formatMoney(sdkProduct.getSellPrice()) + "/" + PriceUtil.getWeightUnit();
        }
        return super.priceLine(sdkProduct);
    }
}
