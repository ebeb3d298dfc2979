/*
 * Supplies the kiosk product grid with one cell per combo group in the list it was given. Each
 * call to getView builds a vertical cell holding the combo's name and, below it, its price after
 * the currency symbol. Both touch handlers hand the listener only the cell's position, so the
 * listener must look the combo up in the same list.
 */
package hysadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import adapter.ComboGroupListener;
import app.config.CurrencyConfig;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkPromotionComboGroup;

/** The kiosk's combos in the product grid: name and price; a tap asks to pick the combo's options, a long press takes the combo picked out of the sale. */
public class ComboAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is kept as given, so the positions sent to the listener index straight
     * into it.
     */
    private final List<SdkPromotionComboGroup> combos;
    private final ComboGroupListener listener;

    public ComboAdapter(Context context, List<SdkPromotionComboGroup> combos, ComboGroupListener listener) {
        this.context = context;
        this.combos = combos;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return combos.size();
    }

    @Override
    public Object getItem(int position) {
        return combos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names the same combo only while the list order
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is built on every call and convertView is never reused.
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        SdkPromotionComboGroup combo = combos.get(position);
        TextView nameTv = new TextView(context);
        nameTv.setText(combo.getComboName());
        TextView priceTv = new TextView(context);
        priceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(combo.getComboPrice()));
        cell.addView(nameTv);
        cell.addView(priceTv);
        // Only the position is passed on; the other two arguments are always null.
        cell.setOnClickListener(v -> listener.onAddClick(position, null, null));
        // Returning true consumes the long press, so the tap handler does not also fire.
        cell.setOnLongClickListener(v -> {
            listener.onSelect(position);
            return true;
        });
        return cell;
    }
}
