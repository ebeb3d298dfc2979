/*
 * Edits a map from order line to serial-number list, passed in and returned under the same extra.
 * openSnInput sends a copy of one line's list to the pop-up. onActivityResult puts the returned
 * list back under the matching key and may open the next line, and back hands the whole map to the
 * caller. items is filled from the map's key set and lookups use indexOf, so an Item that comes
 * back must equal the one sent, or its list is dropped.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.web_order.Item;

/**
 * The serial numbers of an online order's lines (request 321): each line of "productSnMap" with how many of its
 * quantity are chosen; a line tapped opens its serial-number pop-up (PopSnProductInput), whose "next" goes on to
 * the next line not yet full. The map goes back under "productSnMap": RESULT_OK by the OK button (the order is
 * then checked out), RESULT_CANCELED on back.
 */
public class ProductSnSelectActivity extends BaseActivity {
    /**
     * Request code for the pop-up; onActivityResult ignores any other.
     */
    private static final int REQUEST_SN_INPUT = 322;

    private HashMap<Item, ArrayList<String>> productSnMap;
    private final List<Item> items = new ArrayList<>();
    private ArrayAdapter<Item> adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_sn_select);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.product_sn_select);
        // A missing extra becomes an empty map, so the list is empty and OK returns an empty map.
        productSnMap = (HashMap<Item, ArrayList<String>>) getIntent().getSerializableExtra("productSnMap");
        if (productSnMap == null) {
            productSnMap = new HashMap<>();
        }
        // Rows follow the HashMap's key iteration order, not the order in which the lines were
        // added.
        items.addAll(productSnMap.keySet());
        adapter = new ArrayAdapter<Item>(this, android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The second line is chosen/quantity, e.g. 2 serials for quantity 3 gives 2/3;
                // intValue drops any fraction of the quantity.
                Item item = items.get(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getProductName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(snCount(item) + "/" + item.getProductQuantity().intValue());
                return view;
            }
        };
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> openSnInput(items.get(position)));
        findViewById(R.id.left_iv).setOnClickListener(v -> back(RESULT_CANCELED));
        findViewById(R.id.ok_btn).setOnClickListener(v -> back(RESULT_OK));
    }

    /**
     * A line with no list yet counts as 0.
     */
    private int snCount(Item item) {
        ArrayList<String> sns = productSnMap.get(item);
        return sns == null ? 0 : sns.size();
    }

    private void openSnInput(Item item) {
        Intent intent = new Intent(this, PopSnProductInput.class);
        intent.putExtra("product", item);
        ArrayList<String> sns = productSnMap.get(item);
        // A copy is sent, so the stored list changes only when the pop-up's result is put back.
        intent.putExtra("productSns", sns == null ? new ArrayList<String>() : new ArrayList<>(sns));
        startActivityForResult(intent, REQUEST_SN_INPUT);
    }

    /**
     * Both outcomes return the map, so a caller also receives edits made before a cancel.
     */
    private void back(int resultCode) {
        Intent data = new Intent();
        data.putExtra("productSnMap", productSnMap);
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected boolean onBackKeyPressed() {
        back(RESULT_CANCELED);
        return true;
    }

    @Override
    public void onBackPressed() {
        back(RESULT_CANCELED);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of this request with data and a code of RESULT_OK or 1 are used; anything
        // else, such as RESULT_CANCELED, leaves the map as it is.
        if (requestCode != REQUEST_SN_INPUT || data == null || (resultCode != RESULT_OK && resultCode != 1)) {
            return;
        }
        int position = items.indexOf((Item) data.getSerializableExtra("product"));
        if (position < 0) {
            return;
        }
        // The new list replaces the old one under the key object already in items. A missing
        // productSns extra would store null, which snCount reads as 0.
        productSnMap.put(items.get(position), (ArrayList<String>) data.getSerializableExtra("productSns"));
        adapter.notifyDataSetChanged();
        // Code 1 moves on: the loop starts at the next row, wraps round and ends with the row just
        // edited. Example: with 3 rows and position 1, it checks rows 2, 0, then 1, and opens the
        // first whose count is below its quantity. If all rows are full, nothing opens.
        if (resultCode == 1) {
            for (int i = 1; i <= items.size(); i++) {
                Item next = items.get((position + i) % items.size());
                if (snCount(next) < next.getProductQuantity().intValue()) {
                    openSnInput(next);
                    return;
                }
            }
        }
    }
}
