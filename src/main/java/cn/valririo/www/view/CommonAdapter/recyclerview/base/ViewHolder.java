/*
 * Wraps one RecyclerView row for CommonRecyclerViewAdapter. createViewHolder inflates the layout
 * and the constructor keeps the row view and the context. getView looks a child up by id the first
 * time it is asked for and caches it. Every setter goes through getView and returns the holder, so
 * an adapter's convert can chain calls such as setText(...).setVisible(...).
 */
package cn.valririo.www.view.CommonAdapter.recyclerview.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a CommonRecyclerViewAdapter: finds the row's views by id (once each) and sets them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache from view id to the child found under the row. An id the row lacks is stored as null,
     * so findViewById runs again on each later call for it.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    /**
     * Read only by setTextColorRes, to turn a colour resource id into a colour.
     */
    private final Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // With attachToRoot false the parent's layout params are used, but the row is not added to
        // the parent; RecyclerView adds it itself later.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * The cast is unchecked: asking for a type the view is not throws ClassCastException where the
     * caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /** Takes View.VISIBLE, View.INVISIBLE or View.GONE. */
    public ViewHolder setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // false maps to GONE, not INVISIBLE, so the hidden view also gives up its space in the
        // layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        view.setTextColor(mContext.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setEnabled(int viewId, boolean enabled) {
        getView(viewId).setEnabled(enabled);
        return this;
    }

    public ViewHolder setActivated(int viewId, boolean activated) {
        getView(viewId).setActivated(activated);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setImageDrawable(int viewId, android.graphics.drawable.Drawable drawable) {
        android.widget.ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }
}
