package jc;

import tree.TreeNodeFactory;

/**
 * The category tree a stock-taking scope is picked from. While locked, its rows ignore taps.
 */
public class CategoryTree<T> extends TreeNodeFactory<T> {
    private boolean locked;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
