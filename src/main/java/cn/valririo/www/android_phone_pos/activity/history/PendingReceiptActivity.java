package cn.valririo.www.android_phone_pos.activity.history;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.history.HistoryOrderAdapter;
import app.repo.OrderItemDao;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The receipts kept on this till and not uploaded yet (the sale screen's menu): the tickets whose sent state is
 * 0, 2 or 4, newest first, as the sales history shows them; a row opens the ticket's detail.
 */
public class PendingReceiptActivity extends BaseActivity {
    private Cursor cursor;
    private HistoryOrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_receipt);
        ListView receiptLs = findViewById(R.id.receipt_ls);
        adapter = new HistoryOrderAdapter(this, null, false);
        receiptLs.setAdapter(adapter);
        receiptLs.setOnItemClickListener((parent, view, position, id) -> ActivityNavigator.toTicketDetail(this, id, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        cursor = OrderItemDao.getInstance().searchCursor("sentState IN (?, ?, ?)", new String[]{"0", "2", "4"});
        adapter.changeCursor(cursor);
        findViewById(R.id.empty_tv).setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
