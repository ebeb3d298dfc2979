package tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree shown as a list: its value, the layout its row uses, its parent and children,
 * and whether its row is checked (1) or not (0).
 */
public class TreeNode<T> {
    private final TreeNode<T> parent;
    private final T value;
    private final int layoutResId;
    private final List<TreeNode<T>> children = new ArrayList<>();
    private boolean hasChildren;
    private int checkState;

    TreeNode(TreeNode<T> parent, T value, int layoutResId) {
        this.parent = parent;
        this.value = value;
        this.layoutResId = layoutResId;
    }

    void addChild(TreeNode<T> child) {
        children.add(child);
    }

    List<TreeNode<T>> getChildren() {
        return children;
    }

    /**
     * Whether the row shows an expander.
     */
    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public T getData() {
        return value;
    }

    public TreeNode<T> getParent() {
        return parent;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    /** 0 for a root, 1 for its children ... */
    public int getDepth() {
        int depth = 0;
        for (TreeNode<T> p = parent; p != null; p = p.parent) {
            depth++;
        }
        return depth;
    }

    private boolean expanded;

    /** Whether its children's rows show under it (the list shows every node; the flag is kept for the caller). */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** How many nodes hang directly under it. */
    public int getChildCount() {
        return children.size();
    }
}
