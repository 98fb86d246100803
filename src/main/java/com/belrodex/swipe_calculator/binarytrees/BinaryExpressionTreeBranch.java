package com.belrodex.swipe_calculator.binarytrees;

import java.util.ArrayList;

/**
 * This generic class represents a branch in a BinaryExpressionTree object.
 *
 * A BinaryExpressionTreeBranch<T> object represents a single element in an expression tree, and provides
 * methods for getting and setting the branch's left or right child, as well as the parent branch.
 */
public class BinaryExpressionTreeBranch<T> {
    private BinaryExpressionTreeBranch<T> parent;
    private T value;
    /**
     * Slot 0 is the left child and slot 1 the right. Both start as null so getLeft() and
     * getRight() never index past the end. Operators with more than two arguments keep their extra
     * children after slot 1.
     */
    private ArrayList<BinaryExpressionTreeBranch<T>> children = new ArrayList<BinaryExpressionTreeBranch<T>>() {
        {
            add(null);
            add(null);
        }
    };

    /**
     * Create a new BinaryExpressionTreeBranch with a value.
     *
     * @param value The element associated with this branch.
     */
    public BinaryExpressionTreeBranch(T value) {
        setValue(value);
    }

    /**
     * Create a new BinaryExpressionTreeBranch with a value, and with pointers to it's left and right children.
     *
     * @param value The element associated with this branch.
     * @param left  The left child of this branch.
     * @param right The right child of this branch.
     */
    public BinaryExpressionTreeBranch(T value, BinaryExpressionTreeBranch<T> left, BinaryExpressionTreeBranch<T> right) {
        setValue(value);
        setLeft(left);
        setRight(right);
    }

    /**
     * Get the element that this branch represents.
     *
     * @return The value associated with this branch.
     */
    public T getValue() {
        return value;
    }

    /**
     * Get the left branch of this branch (ie, the left of the root of the sub tree)
     *
     * @return The left branch of this sub tree.
     */
    public BinaryExpressionTreeBranch<T> getLeft() {
        return this.children.get(0);
    }

    /**
     * Get the right branch of this branch (ie, the right of the root of the sub tree)
     *
     * @return The right branch of this sub tree.
     */
    public BinaryExpressionTreeBranch<T> getRight() {
        return this.children.get(1);
    }

    /**
     * Whether or not this branch has a left branch.
     *
     * @return True if this branch has a left branch, false otherwise.
     */
    public boolean hasLeft() {
        return this.children.get(0) != null;
    }

    /**
     * Whether or not this branch has a right branch.
     *
     * @return True if this branch has a right branch, false otherwise.
     */
    public boolean hasRight() {
        return this.children.get(1) != null;
    }

    /**
     * Returns the live list, not a copy, so changing it changes this branch.
     */
    public ArrayList<BinaryExpressionTreeBranch<T>> getChildren() {
        return children;
    }

    public int getChildCount() {
        // Counts only non-null slots, so a new leaf reports 0 even though its list holds two
        // entries.
        int c = 0;
        for (BinaryExpressionTreeBranch<T> child : children) {
            if (child != null) {
                c++;
            }
        }
        return c;
    }

    public void setChildren(ArrayList<BinaryExpressionTreeBranch<T>> children) {
        if (children == null) {
            throw new IllegalArgumentException("children cannot be null");
        }
        // The given list is stored without copying and padded with nulls to at least two entries
        // so slot 1 always exists. Longer lists keep every entry.
        this.children = children;
        while (this.children.size() < 2) {
            this.children.add(null);
        }
    }

    /**
     * Set the value associated with this branch.
     *
     * @param value The new value to associate with this branch.
     */
    public void setValue(T value) {
        this.value = value;
    }

    /**
     * Sets the left branch of this item.
     *
     * @param left The branch to make the new left branch.
     */
    public void setLeft(BinaryExpressionTreeBranch<T> left) {
        // The add path runs only if the list was emptied through getChildren(), since construction
        // and setChildren keep at least two slots.
        if (children.size() > 0) {
            this.children.set(0, left);
        } else {
            this.children.add(left);
        }
    }

    public BinaryExpressionTreeBranch<T> getParent() {
        return this.parent;
    }

    /**
     * setLeft, setRight and setChildren do not change this, so callers have to keep it in step
     * themselves.
     */
    public void setParent(BinaryExpressionTreeBranch<T> parent) {
        this.parent = parent;
    }

    /**
     * Sets the right branch of this item.
     *
     * @param right The branch to make the new right branch.
     */
    public void setRight(BinaryExpressionTreeBranch<T> right) {
        if (children.size() > 1) {
            this.children.set(1, right);
        }
    }

    /**
     * Creates a new Expression tree with this branch as the root.
     *
     * @return The new BinaryExpressionTree root at this branch.
     */
    public BinaryExpressionTree<T> toTree() {
        // The new tree holds this same branch; nothing is copied.
        return new BinaryExpressionTree<T>(this);
    }
}
