package tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a tree: each node made is added under its parent, or as a root when it has none.
 */
public class TreeNodeFactory<T> {
    private final List<TreeNode<T>> roots = new ArrayList<>();

    public TreeNode<T> createNode(TreeNode<T> parent, T value, int layoutResId) {
        TreeNode<T> node = new TreeNode<>(parent, value, layoutResId);
        if (parent == null) {
            roots.add(node);
        } else {
            parent.addChild(node);
        }
        return node;
    }
}
