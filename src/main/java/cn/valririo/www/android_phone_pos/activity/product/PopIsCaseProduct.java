/*
 * Shows a popup naming a product and listing the names of its case products, joined with ", ". The
 * OK button simply closes the popup; nothing is returned to the caller.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

import deadline.statebutton.StateButton;

import java.util.List;

public class PopIsCaseProduct extends PopBaseActivity {
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.info_tv)
    TextView infoTv;
    @Bind(R.id.ok_btn)
    StateButton okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_is_case_product);
        ButterKnife.bind(this);
        // The caller must put a Product under "product"; the value is read without any null check.
        Product product = (Product) getIntent().getSerializableExtra("product");
        SdkProduct sdkProduct = product.getSdkProduct();
        // The product's name fills the placeholder in the title string resource.
        titleTv.setText(getString(R.string.is_case_product_title, sdkProduct.getName()));

        List<Product> caseProducts = sdkProduct.getCaseProducts();
        StringBuilder stringBuilder = new StringBuilder(64);
        // Every name is followed by a separator, so the text always ends with an extra ", " when
        // the list is not empty.
        for (Product caseProduct : caseProducts) {
            stringBuilder.append(caseProduct.getSdkProduct().getName())
                    .append(", ");
        }

        // Deleting the last two characters removes that trailing ", ". For example, "A, B, "
        // becomes "A, B". An empty list leaves the builder empty and it is left as is.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        infoTv.setText(stringBuilder.toString());

    }

    @OnClick(R.id.ok_btn)
    public void onViewClicked() {
        // Closing goes through the base class's closePop, so no result is set here.
        closePop();
    }
}
