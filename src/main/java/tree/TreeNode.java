package tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree shown as a list: its value, the layout its row uses, its parent and children.
 */
public class TreeNode<T> {
    private final TreeNode<T> parent;
    private final T value;
    private final int layoutResId;
    private final List<TreeNode<T>> children = new ArrayList<>();
    private boolean hasChildren;

    TreeNode(TreeNode<T> parent, T value, int layoutResId) {
        this.parent = parent;
        this.value = value;
        this.layoutResId = layoutResId;
    }

    void addChild(TreeNode<T> child) {
        children.add(child);
    }

    /**
     * Whether the row shows an expander.
     */
    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }
}
