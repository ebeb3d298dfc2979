/*
 * Renders held receipts as an expandable list: each group is one receipt and each child is one of
 * its products, both read by position from the list given to the constructor. Group headers show a
 * trimmed timestamp, a label that differs for the first receipt, and a summed quantity. Child rows
 * show the product name, its quantity and a remark line built from remarks and tags. Time-based
 * products take their quantity from getHangItemTimeQty with the receipt's datetime, in headers and
 * rows alike. View holders are cached in each row's tag, so recycled rows skip the view lookups.
 */
package app.hang;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import log.Logger;
import app.ui.ResourceUtil;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.List;

public class HangReceiptAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, so every position used by the callbacks indexes into the caller's own
     * list, and changes to it must be followed by notifyDataSetChanged.
     */
    private List<HangReceipt> receipts;
    public static final int DEFAULT_SIZE = ResourceUtil.dpToPx(2);
    /**
     * Current selection as a group/child pair; -1 in both means nothing is selected.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public HangReceiptAdapter(List<HangReceipt> receipts) {
        super();
        this.receipts = receipts;
    }

    /**
     * Toggles the selection. A -1 in either argument, or the pair already selected, clears both to
     * -1; any other pair replaces it. Calling with (1, 2) twice first selects and then clears. The
     * list is redrawn either way.
     */
    public void setSelectedProduct(int selectedGroup, int selectedChild) {
        Logger.log("showDelProduct.groupPos = " + selectedGroup + ", childPos = " + selectedChild);
        if (selectedGroup == -1 || selectedChild == -1 || (selectedGroup == this.selectedGroup && selectedChild == this.selectedChild)) {
            this.selectedGroup = -1;
            this.selectedChild = -1;
        } else {
            this.selectedGroup = selectedGroup;
            this.selectedChild = selectedChild;
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_hang_product, null);
        }

        Product product = receipts.get(groupPosition).getProducts().get(childPosition);
        // A missing flag is set to 0 on the model itself, so the product keeps that value after
        // this call.
        if (product.getFlag() == null) {
            product.setFlag(0);
        }

        Logger.log("getChildView product = " + product.getSdkProduct().getName() + ", flag = " + product.getFlag());

        // Reuses the holder cached on a recycled row. bind runs every time because the row may now
        // stand for a different product.
        ProductViewHolder productViewHolder = (ProductViewHolder) convertView.getTag();
        if (productViewHolder == null) {
            productViewHolder = new ProductViewHolder(convertView);
        }
        productViewHolder.bind(groupPosition, childPosition);
        convertView.setTag(productViewHolder);

        // The last product of a receipt gets a different background from the rows above it.
        if (childPosition == receipts.get(groupPosition).getProducts().size() - 1) {
            convertView.setBackgroundResource(R.drawable.transparent_clickable);
        } else {
            convertView.setBackgroundResource(R.drawable.setting_item_bg);
        }

        return convertView;
    }

    /**
     * Looks up the three text views once per row view and fills them from the product at the bound
     * position; the positions are recorded only at the end of bind.
     */
    private class ProductViewHolder {
        int groupPos = -1;
        int childPos = -1;
        TextView nameView;
        TextView qtyView;
        TextView remarkView;

        ProductViewHolder(View view) {
            this.nameView = view.findViewById(R.id.name_tv);
            this.qtyView = view.findViewById(R.id.qty_tv);
            this.remarkView = view.findViewById(R.id.remark_tv);
        }

        void bind(int groupPos, int childPos) {
            Product product = receipts.get(groupPos).getProducts().get(childPos);
            SdkProduct sdkProduct = product.getSdkProduct();
            nameView.setText(sdkProduct.getName());

            BigDecimal qty = product.getQty();
            if (sdkProduct.isTimeProduct()) {
                qty = product.getHangItemTimeQty(receipts.get(groupPos).getDatetime());
            }
            qtyView.setText("x" + NumberUtil2.formatDecimal(qty));

            String remark = product.getRemarks();
            List<SdkProductAttribute> tags = product.getTags();

            // The remark line is hidden only when there are neither remarks nor tags.
            if (StringUtil.isEmpty(remark) && !ListUtil.isNotEmpty(tags)) {
                remarkView.setText("");
                remarkView.setVisibility(View.GONE);
            } else {
                StringBuffer tagsStr = new StringBuffer(20);
                if (ListUtil.isNotEmpty(tags)) {
                    int size = tags.size();
                    for (int i = 0; i < size; i++) {
                        SdkProductAttribute attribute = tags.get(i);
                        // The attribute value must parse as a number, or the BigDecimal
                        // constructor throws NumberFormatException. Positive values get a plus
                        // sign, negative ones keep their own minus, and zero adds nothing.
                        BigDecimal d = new BigDecimal(attribute.getAttributeValue());
                        String val = "";
                        if (d.signum() == 1) {
                            val = "(+" + NumberUtil2.formatDecimal(d) + ")";
                        } else if (d.signum() == -1) {
                            val = "(" + NumberUtil2.formatDecimal(d) + ")";
                        }
                        // A selected count above 1 replaces the price part: a tag with value 2
                        // shows as name(+2) when picked once, but as nameX3 when picked three
                        // times.
                        if (attribute.getSelectedQty() > 1) {
                            val = "X" + attribute.getSelectedQty();
                        }
                        tagsStr.append(attribute.getAttributeName() + val);
                        if (i != size - 1) {
                            tagsStr.append(",");
                        }
                    }
                }

                // Remarks come first, followed by a comma and then the joined tags.
                String r = "";
                if (!StringUtil.isEmpty(remark)) {
                    r = remark + ", ";
                }
                r += tagsStr;

                remarkView.setText(ResourceUtil.getString(R.string.remark) + ": " + r);
                remarkView.setVisibility(View.VISIBLE);
            }
            this.groupPos = groupPos;
            this.childPos = childPos;
        }

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Logger.log("groupPosition = " + groupPosition + ", getChildrenCount = "
                + receipts.get(groupPosition).getProducts().size());
        return receipts.get(groupPosition).getProducts().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        Logger.log("getGroupCount = " + receipts.size());
        return receipts.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so an id does not follow a
        // receipt if the list is reordered.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_hang_order_title, null);
        }
        GroupViewHolder groupViewHolder = (GroupViewHolder) convertView.getTag();
        if (groupViewHolder == null) {
            groupViewHolder = new GroupViewHolder(convertView);
        }
        // Binding is skipped when the holder was last bound to this same group position.
        if (groupViewHolder.groupPos != groupPosition) {
            groupViewHolder.bind(groupPosition);
            convertView.setTag(groupViewHolder);
        }
        convertView.setEnabled(false);
        return convertView;
    }

    class GroupViewHolder {
        int groupPos = -1;
        TextView infoView;
        TextView guiderInfoView;

        GroupViewHolder(View view) {
            infoView = view.findViewById(R.id.info_tv);
            guiderInfoView = view.findViewById(R.id.guider_info_tv);
        }

        void bind(int groupPosition) {
            HangReceipt hangReceipt = receipts.get(groupPosition);
            String type = ResourceUtil.getString(R.string.hang_list_add);
            // Only the receipt at position 0 gets the commit label; every later one gets the add
            // label.
            if (groupPosition == 0) {
                type = ResourceUtil.getString(R.string.hang_list_commit);
            }
            // Sums the quantities of the receipt's products, with time-based ones counted through
            // the same time-quantity call the rows use.
            BigDecimal qty = BigDecimal.ZERO;
            for (Product product : hangReceipt.getProducts()) {
                if (product.getSdkProduct().isTimeProduct()) {
                    qty = qty.add(product.getHangItemTimeQty(hangReceipt.getDatetime()));
                } else {
                    qty = qty.add(product.getQty());
                }
            }

            String date = hangReceipt.getDatetime();
            // Keeps characters 5 through 15, so the stored datetime must be at least 16 characters
            // long or substring throws.
            date = date.substring(5, 16);
            // The total is truncated to an int for display, so 1.5 plus 2 shows as 3.
            String info = String.format(ResourceUtil.getString(R.string.sale_info_text), date, type, Integer.valueOf(qty.intValue()));
            infoView.setText(info);
            guiderInfoView.setVisibility(View.GONE);
            this.groupPos = groupPosition;
        }

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
