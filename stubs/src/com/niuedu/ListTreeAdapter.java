package com.niuedu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import tree.TreeNode;
import tree.TreeNodeFactory;

/**
 * Stand-in for the tree-list library's adapter (com.niuedu ListTreeAdapter, not served): shows a
 * tree.TreeNodeFactory as a list, every node expanded, each row indented by its depth. Each row
 * is a frame the subclass inflates the node's layout into (onCreateNodeView), then binds
 * (onBindNodeViewHolder).
 */
public abstract class ListTreeAdapter<VH extends ListTreeAdapter.ListTreeViewHolder, T> extends RecyclerView.Adapter<VH> {
    /** The tree shown. */
    public final TreeNodeFactory<T> tree;

    public ListTreeAdapter(TreeNodeFactory<T> tree) {
        this.tree = tree;
    }

    /** Inflates the row layout viewType into parent and returns the holder of parent. */
    protected abstract VH onCreateNodeView(ViewGroup parent, int viewType);

    /** Binds the row at this position. */
    protected abstract void onBindNodeViewHolder(VH holder, int position);

    @Override
    public int getItemCount() {
        return tree.getPlaneSize();
    }

    @Override
    public int getItemViewType(int position) {
        return tree.getNodeByPlaneIndex(position).getLayoutResId();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return onCreateNodeView(row, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        TreeNode<T> node = tree.getNodeByPlaneIndex(position);
        float density = holder.itemView.getResources().getDisplayMetrics().density;
        holder.itemView.setPadding((int) (node.getDepth() * 20 * density), 0, 0, 0);
        onBindNodeViewHolder(holder, position);
    }

    /** A row. onToggleStart and onToggleEnd are told when the row starts and ends opening or closing its children (every node stays open here, so they are not called). */
    public static class ListTreeViewHolder extends RecyclerView.ViewHolder {
        public ListTreeViewHolder(View itemView) {
            super(itemView);
        }

        public void onToggleStart() {
        }

        public void onToggleEnd() {
        }
    }
}
