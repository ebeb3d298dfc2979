package tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a tree: each node made is added under its parent, or as a root when it has none. The
 * tree is shown as a flat list (its "plane"): every node after its parent, children in the order
 * they were made.
 */
public class TreeNodeFactory<T> {
    private final List<TreeNode<T>> roots = new ArrayList<>();
    private List<TreeNode<T>> plane;

    public TreeNode<T> createNode(TreeNode<T> parent, T value, int layoutResId) {
        TreeNode<T> node = new TreeNode<>(parent, value, layoutResId);
        if (parent == null) {
            roots.add(node);
        } else {
            parent.addChild(node);
        }
        plane = null;
        return node;
    }

    private List<TreeNode<T>> plane() {
        if (plane == null) {
            plane = new ArrayList<>();
            addToPlane(roots);
        }
        return plane;
    }

    private void addToPlane(List<TreeNode<T>> nodes) {
        for (TreeNode<T> node : nodes) {
            plane.add(node);
            addToPlane(node.getChildren());
        }
    }

    /** The number of rows. */
    public int getPlaneSize() {
        return plane().size();
    }

    public TreeNode<T> getNodeByPlaneIndex(int index) {
        return plane().get(index);
    }

    public List<TreeNode<T>> getNodeChildren(TreeNode<T> node) {
        return node.getChildren();
    }

    /**
     * Checks (or unchecks) every descendant of the node at this row; returns how many rows that
     * is (they follow the row).
     */
    public int updateSubtreeState(int index, boolean checked) {
        return setSubtree(getNodeByPlaneIndex(index).getChildren(), checked ? 1 : 0);
    }

    private int setSubtree(List<TreeNode<T>> nodes, int state) {
        int count = 0;
        for (TreeNode<T> node : nodes) {
            node.setCheckState(state);
            count += 1 + setSubtree(node.getChildren(), state);
        }
        return count;
    }
}
