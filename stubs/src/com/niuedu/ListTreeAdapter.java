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
 * is a frame the subclass inflates the node's layout into (e), then binds (c).
 */
public abstract class ListTreeAdapter<VH extends ListTreeAdapter.ListTreeViewHolder, T> extends RecyclerView.Adapter<VH> {
    /** The tree shown. */
    public final TreeNodeFactory<T> a;

    public ListTreeAdapter(TreeNodeFactory<T> tree) {
        a = tree;
    }

    /** Inflates the row layout viewType into parent and returns the holder of parent. */
    protected abstract VH e(ViewGroup parent, int viewType);

    /** Binds the row at this position. */
    protected abstract void c(VH holder, int position);

    @Override
    public int getItemCount() {
        return a.getPlaneSize();
    }

    @Override
    public int getItemViewType(int position) {
        return a.getNodeByPlaneIndex(position).getLayoutResId();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return e(row, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        TreeNode<T> node = a.getNodeByPlaneIndex(position);
        float density = holder.itemView.getResources().getDisplayMetrics().density;
        holder.itemView.setPadding((int) (node.getDepth() * 20 * density), 0, 0, 0);
        c(holder, position);
    }

    /** A row. b and a are told when the row starts and ends opening or closing its children (every node stays open here, so they are not called). */
    public static class ListTreeViewHolder extends RecyclerView.ViewHolder {
        public ListTreeViewHolder(View itemView) {
            super(itemView);
        }

        public void b() {
        }

        public void a() {
        }
    }
}
