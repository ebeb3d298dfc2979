/*
 * Shows each pay method's display name as a selectable row and keeps the picked rows in a list of
 * adapter positions, in click order. In single mode a click replaces the one pick and tells the
 * SelectionListener whether the new method is in the surcharge group. In combined mode up to two
 * picks are kept, and a combinable method replaces an earlier combinable pick. Each click first
 * asks ItemClickCallback.onItemClick, which can veto it, and ends with allowSelect. setCombinePay
 * and setAllEnabled change what every row shows and rebind them.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ResourceUtil;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import app.config.UserSession;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.ViewHolder> {
    /**
     * onItemClick runs before any selection change, and returning false cancels the click.
     * allowSelect is called only after the selection has been updated, and its result is ignored.
     */
    public interface ItemClickCallback {
        boolean onItemClick(int pos);

        boolean allowSelect(int pos);
    }

    /**
     * Used only in single mode, once per accepted click. The surcharge group is the listed codes,
     * any code in UserSession.customerPayWhitelist, or a method whose hasSurcharge() is true.
     */
    public interface SelectionListener {

        void onSurchargeSelected();

        void onNormalSelected();
    }

    private List<SdkCustomerPayMethod> payMethods;
    /**
     * Holds positions in click order, so index 0 is the oldest pick. It holds one entry in single
     * mode and at most two in combined mode. getSelectedPositions hands out this same list, so
     * callers see later changes.
     */
    private List<Integer> selectedPositions = new ArrayList<>(4);
    private ItemClickCallback itemCallback;
    /**
     * 记录当前支持组合付款的position
     */
    private List<Integer> openPayPositions = new ArrayList<>(4);
    /**
     * Applied to every row in onBindViewHolder, except surcharge-group rows in combined mode,
     * which stay disabled whatever this is.
     */
    private boolean allEnabled = true;
    /**
     * Switches the click handler between one pick and two picks, and turns on disabling of
     * surcharge rows. Changed through setCombinePay.
     */
    private boolean combinePay;
    private SelectionListener listener;

    public PayMethodAdapter(List<SdkCustomerPayMethod> payMethods, ItemClickCallback itemCallback) {
        this.payMethods = payMethods;
        this.itemCallback = itemCallback;

        //找出当前所有支持组合支付的position
        for (int i = 0; i < payMethods.size(); i++) {
            if (isCombinable(payMethods.get(i))) {
                openPayPositions.add(i);
            }
        }
    }

    /**
     * Returns the first selected position, in click order, whose method is combinable, or -1 if
     * there is none. For example, with picks [3, 1] where only 1 is combinable, the result is 1.
     */
    public int findSelectedPayPosition() {
        int selectedPos = -1;
        for (Integer pos : selectedPositions) {
            if (isCombinable(payMethods.get(pos))) {
                selectedPos = pos;
                break;
            }
        }

        return selectedPos;
    }

    @Override
    public int getItemCount() {
        Logger.log("size = " + payMethods.size());
        return payMethods.size();
    }

    /**
     * True for the listed codes or when the method's general open-pay flag is set. The
     * constructor, findSelectedPayPosition, the click handler and setCombinePay all use this same
     * test.
     */
    public boolean isCombinable(SdkCustomerPayMethod sdkCustomerPayMethod) {
        int code = sdkCustomerPayMethod.getCode();

        return code == 11 || code == 13 || code == 14 || code == 15 || code == -1100 || code == -10004 || sdkCustomerPayMethod.isGeneralOpenPay();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.nameTv.setText(payMethods.get(position).getDisplayName());

        // The listener keeps the position it was bound with, so it acts on that row until the row
        // is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!itemCallback.onItemClick(position)) {
                    return;
                }

                Logger.log("combinePay = " + combinePay);
                Logger.log("position = " + position);
                if (combinePay) {
                    // With two picks, tapping a picked row drops it. Tapping any other row
                    // replaces one of the two picks.
                    if (selectedPositions.size() == 2) {
                        Logger.log("222 position = " + position);
                        if (selectedPositions.contains(position)) {
                            int removeIdx = selectedPositions.indexOf(position);
                            selectedPositions.remove(removeIdx);

                            notifyItemChanged(position);
                        } else {
                            Logger.log("code = " + payMethods.get(position).getCode());
                            // The oldest pick is evicted by default, but a combinable pick is
                            // evicted instead when there is one. For example, with picks [2, 5]
                            // where 5 is combinable, tapping 7 gives [2, 7].
                            Integer removePosition = selectedPositions.get(0);
                            int selectedPayPos = findSelectedPayPosition();
                            if (selectedPayPos != -1) {
                                removePosition = selectedPayPos;
                            }
                            Logger.logTagged("dev", "removePosition ::: " + removePosition);

                            // removePosition is an Integer, so this calls remove(Object) and
                            // removes that value, not the element at that index.
                            selectedPositions.remove(removePosition);

                            if (removePosition != null) {
                                notifyItemChanged(removePosition);
                            }

                            selectedPositions.add(position);
                            notifyItemChanged(position);
                        }
                    } else {
                        // With one pick, tapping a method with the same code does nothing. If both
                        // methods are combinable, the new one replaces the old. Otherwise the new
                        // one is added as the second pick: with [4] combinable, tapping 6 (not
                        // combinable) gives [4, 6].
                        Integer selectedPayPosition = selectedPositions.get(0);
                        SdkCustomerPayMethod selectedSdkCustomerPayMethod = payMethods.get(selectedPayPosition);
                        SdkCustomerPayMethod currentSdkCustomerPayMethod = payMethods.get(position);
                        if (selectedSdkCustomerPayMethod.getCode().equals(currentSdkCustomerPayMethod.getCode())) {
                            return;
                        }

                        //如果之前已经选中的可以组合支付，且现在点击的也是可以组合支付的，则去掉之前选中的
                        if (isCombinable(selectedSdkCustomerPayMethod) && isCombinable(currentSdkCustomerPayMethod)) {
                            // selectedPayPosition is an Integer, so this removes by value.
                            selectedPositions.remove(selectedPayPosition);

                            notifyItemChanged(selectedPayPosition);
                        }

                        selectedPositions.add(position);
                        notifyItemChanged(position);
                    }
                } else {
                    if (selectedPositions.size() > 0) {
                        //清除原来的选择
                        Integer oldPosition = selectedPositions.get(0);
                        // Here the int overload removes index 0, which is the previous single
                        // pick.
                        selectedPositions.remove(0);

                        if (oldPosition != null) {
                            notifyItemChanged(oldPosition);
                        }
                    }

                    selectedPositions.add(position);
                    notifyItemChanged(position);

                    Integer clickCode = payMethods.get(position).getCode();
                    Logger.log("clickCode = " + clickCode);
                    // The same surcharge test is used in onBindViewHolder to disable these rows in
                    // combined mode.
                    if (clickCode == 12
                            || clickCode == 16
                            || clickCode == 79
                            || clickCode == 78
                            || clickCode == -600
                            || UserSession.customerPayWhitelist.contains(clickCode)
                            || payMethods.get(position).hasSurcharge()
                    ) {
                        if (listener != null) {
                            listener.onSurchargeSelected();
                        }
                    } else {
                        if (listener != null) {
                            listener.onNormalSelected();
                        }
                    }
                }

                itemCallback.allowSelect(position);
            }
        });

        // The selected state of the name view follows membership in selectedPositions on every
        // bind.
        if (selectedPositions.contains(position)) {
            holder.nameTv.setSelected(true);
        } else {
            holder.nameTv.setSelected(false);
        }

        Logger.log("combinePay allEnabled = " + allEnabled);
        //显示不可用状态
        if (combinePay) {
            Integer code = payMethods.get(position).getCode();
            Logger.log("combinePay code = " + code);
            if (code == 12 || code == 16 || code == 79 ||
                    code == 78 || code == -600 || UserSession.customerPayWhitelist.contains(code) || payMethods.get(position).hasSurcharge()) {
                holder.nameTv.setEnabled(false);
                holder.itemView.setEnabled(false);
            } else {
                holder.nameTv.setEnabled(allEnabled);
                holder.itemView.setEnabled(allEnabled);
            }
        } else {
            holder.nameTv.setEnabled(allEnabled);
            holder.itemView.setEnabled(allEnabled);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pay_method, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        Logger.log("onViewAttachedToWindow holder = " + holder);
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        Logger.log("onViewDetachedFromWindow holder = " + holder);
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Rebinds every row so the new enabled state is applied.
     */
    public void setAllEnabled(boolean allEnabled) {

        this.allEnabled = allEnabled;

        notifyItemRangeChanged(0, getItemCount());
    }


    /**
     * Leaving combined mode with two picks keeps one. Combinable entries are removed as the loop
     * meets them, and if none is combinable the oldest pick is removed. For example, [2, 5] with 5
     * combinable becomes [2]. All rows are then rebound, because the disabled state of surcharge
     * rows depends on the mode.
     */
    public void setCombinePay(boolean combinePay) {
        this.combinePay = combinePay;

        if (!combinePay) {
            //从支持组合支付切换到不支持组合支付需要处理
            if (selectedPositions.size() == 2) {

                boolean combineWithPay = false;
                for (int i = 0; i < selectedPositions.size(); i++) {
                    Integer pos = selectedPositions.get(i);
                    SdkCustomerPayMethod sdkCustomerPayMethod = payMethods.get(pos);
                    if (isCombinable(sdkCustomerPayMethod)) {
                        combineWithPay = true;
                        // i is an int, so this removes by index.
                        selectedPositions.remove(i);
                    }
                }

                if (!combineWithPay) {
                    selectedPositions.remove(0);
                }

            }
        }

        notifyDataSetChanged();
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }

    /**
     * Puts a 6 dp gap to the right of every item except the last.
     */
    public static class Decoration extends RecyclerView.ItemDecoration {
        private List<SdkCustomerPayMethod> payMethods;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);

            if (pos == state.getItemCount() - 1) {
                outRect.right = 0;
            } else {
                outRect.right = ResourceUtil.dpToPx(6);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

    }

    /** A screen told of the pay method picked: the view's id is the method's position on the page. */
    public interface OnPayMethodClickListener {
        void onPayMethodClick(View view);
    }

    /** The adapter of a page of pay methods on a screen that listens for the pick itself. */
    public PayMethodAdapter(final android.app.Activity activity, List<SdkCustomerPayMethod> payMethods) {
        // The callback always returns true, so every click goes on to update the selection. Only
        // an Activity that implements OnPayMethodClickListener is told of the click.
        this(payMethods, new ItemClickCallback() {
            @Override
            public boolean onItemClick(int pos) {
                if (activity instanceof OnPayMethodClickListener) {
                    View view = new View(activity);
                    view.setId(pos);
                    ((OnPayMethodClickListener) activity).onPayMethodClick(view);
                }
                return true;
            }

            @Override
            public boolean allowSelect(int pos) {
                return true;
            }
        });
    }
}
