package cn.valririo.www.view;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list the screen owns (mDataList is that same list, not a copy);
 * subclasses make and bind the rows, and a tap on a row goes to the item click listener. A
 * footer row may follow the rows for lists loaded page by page: when it comes into view below the
 * rows while more may follow, the load-more listener is asked for the next page; the screen tells
 * the outcome (loadMoreSuccess, loadMoreEnd, loadMoreFail) and a tap on a failed footer tries again.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Gets the position of the row tapped. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** Asked for the next page. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** The view type of the footer row. */
    public static final int FOOTER_TYPE = Integer.MIN_VALUE;
    private static final int MORE = 0, LOADING = 1, END = 2, FAILED = 3;

    protected List<T> mDataList;
    protected RecyclerView mRecyclerView;
    protected OnItemClickListener mOnItemClickListener;

    public BaseRecyclerViewAdapter(List<T> dataList, RecyclerView recyclerView) {
        mDataList = dataList;
        mRecyclerView = recyclerView;
    }

    public abstract RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);

    public abstract int getViewType(int position);

    public abstract void bindHolder(RecyclerView.ViewHolder holder, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private boolean showFooter;
    private int footerType;
    private int loadState = MORE;
    private OnLoadMoreListener onLoadMoreListener;

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /** The footer's look: 1, a line of text (the only look there is). */
    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** A page is being loaded. */
    public void loadMoreStart() {
        setLoadState(LOADING);
    }

    /** A page came in and more may follow. */
    public void loadMoreSuccess() {
        setLoadState(MORE);
    }

    /** The last page came in. */
    public void loadMoreEnd() {
        setLoadState(END);
    }

    /** The page could not be loaded. */
    public void loadMoreFail() {
        setLoadState(FAILED);
    }

    private void setLoadState(int state) {
        loadState = state;
        if (showFooter) {
            notifyItemChanged(getDataCount());
        }
    }

    private int getDataCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    private boolean isFooter(int position) {
        return showFooter && position == getDataCount();
    }

    private void askForMore() {
        if (onLoadMoreListener != null) {
            loadState = LOADING;
            // Not while the list is laid out: the listener changes the footer.
            mRecyclerView.post(onLoadMoreListener::onLoadMore);
        }
    }

    private void bindFooter(RecyclerView.ViewHolder holder) {
        TextView footer = (TextView) holder.itemView;
        android.content.res.Resources res = footer.getResources();
        holder.itemView.setOnClickListener(null);
        switch (loadState) {
            case LOADING:
                footer.setText(res.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.list_footer_loading));
                break;
            case END:
                footer.setText(res.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.list_footer_end));
                break;
            case FAILED:
                footer.setText(res.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.list_footer_failed));
                holder.itemView.setOnClickListener(v -> askForMore());
                break;
            default:
                footer.setText("");
                // Rows above it and more may follow: the next page is asked for.
                if (getDataCount() > 0) {
                    askForMore();
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_TYPE) {
            TextView footer = new TextView(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooter(position)) {
            bindFooter(holder);
            return;
        }
        bindHolder(holder, position);
        // A row whose binding set its own tap listener keeps it (the item listener would replace it).
        if (!holder.itemView.hasOnClickListeners()) {
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(pos);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return FOOTER_TYPE;
        }
        return getViewType(position);
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (showFooter ? 1 : 0);
    }

    /** Told of a long press on a row, by its position. */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    protected OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /** The list the adapter shows from now on (the screen's own list, not a copy). */
    public void setDataList(List<T> dataList) {
        mDataList = dataList;
    }
}
