/*
 * Shows tickets as groups and their lines as children of an expandable list, drawing each row as a
 * plain TextView rather than an inflated layout. The two lists are parallel: itemGroups.get(i)
 * holds the lines of tickets.get(i), so both must have the same size and order. Ids are positions
 * and are not stable.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * The lines of a ticket's detail, grouped by ticket: the sale first, then its refunds; a group
 * shows the ticket's kind and number, a line its name, quantity and amount.
 */
public class HistoryOrderItemAdapter extends BaseExpandableListAdapter {
    private final List<Ticket> tickets;
    private final List<List<SdkTicketItem>> itemGroups;

    public HistoryOrderItemAdapter(List<Ticket> tickets, List<List<SdkTicketItem>> itemGroups) {
        this.tickets = tickets;
        this.itemGroups = itemGroups;
    }

    @Override
    public int getGroupCount() {
        return tickets.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return itemGroups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return tickets.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return itemGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are plain positions, which is why hasStableIds answers false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; any other view is replaced with a
        // new one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        Ticket ticket = tickets.get(groupPosition);
        // A refund flag of 1 labels the group as a return receipt, and any other value labels it
        // as a sale; the ticket number follows the label.
        boolean refund = ticket.getSdkTicket().getRefund() == 1;
        tv.setText(parent.getContext().getString(refund ? R.string.back_receipt : R.string.sale_receipt)
                + " " + ticket.getSdkTicket().getSn());
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        SdkTicketItem item = itemGroups.get(groupPosition).get(childPosition);
        // The line's sell amount is preferred, with its total as the fallback. When both are null,
        // the row shows only the name and quantity.
        BigDecimal amount = item.getSellAmount() != null ? item.getSellAmount() : item.getTotalAmount();
        tv.setText(item.getSdkProduct().getName() + " x" + NumberUtil2.format(item.getQuantity())
                + (amount == null ? "" : "  " + NumberUtil2.format(amount)));
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
