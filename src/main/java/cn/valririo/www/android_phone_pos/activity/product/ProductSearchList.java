package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * The store's enabled products matching the name, barcode or pinyin typed in the screen's keyword_et, one a row of
 * its list (label gives a row's text), to tap one: NoCodeProductActivity and ProductAddBarcodeActivity pick their
 * product with it. A new search forgets the product tapped.
 */
public class ProductSearchList {
    /** A product's row text. */
    public interface Label {
        String of(SdkProduct product);
    }

    private final List<SdkProduct> products = new ArrayList<>();
    private final Activity activity;
    private final ListView list;
    private final Label label;
    private SdkProduct selected;

    /** Lists the products at once; onPick runs once a row is tapped. */
    public ProductSearchList(Activity activity, Label label, Runnable onPick) {
        this.activity = activity;
        this.label = label;
        list = activity.findViewById(R.id.list);
        EditText keywordEt = activity.findViewById(R.id.keyword_et);
        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            selected = products.get(position);
            onPick.run();
        });
        search("");
    }

    /** The product tapped, or null. */
    public SdkProduct getSelected() {
        return selected;
    }

    private void search(String keyword) {
        selected = null;
        products.clear();
        products.addAll(ProductDao.getInstance().searchProducts(keyword, true, 0, 50, 0, false));
        List<String> names = new ArrayList<>();
        for (SdkProduct product : products) {
            names.add(label.of(product));
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
    }
}
