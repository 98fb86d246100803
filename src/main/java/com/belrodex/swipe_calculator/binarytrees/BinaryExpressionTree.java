package com.belrodex.swipe_calculator.binarytrees;

import java.util.ArrayList;
import java.util.List;

/**
 * A generic expressiontree for use with any data type.
 *
 * A BinaryExpressionTreeBranch represents a single node in a binary expression tree.  This object maintains
 * a pointer to the root BinaryExpressionTreeBranch<T> object.  Typically, this is the only BinaryExpressionTreeBranch<T>
 * you will use (in addition to the BinaryExpressionTreeBranch<T> object that holds the root element).
 */

public class BinaryExpressionTree<T> {
    /**
     * Null until a root is set; clear() checks for null, but most callers that start from
     * getRoot() do not.
     */
    private BinaryExpressionTreeBranch<T> root;

    /**
     * Create an empty BinaryExpressionTree<T> object.
     */
    public BinaryExpressionTree() {
    }

    /**
     * Create a BinaryExpressionTree<T> starting from (and including) the root element
     *
     * @param rootBranch The root element of this expression tree.
     */
    public BinaryExpressionTree(BinaryExpressionTreeBranch<T> rootBranch) {
        setRoot(rootBranch);
    }

    /**
     * Get the root branch of the expression tree.
     * @return The root branch.
     */
    public BinaryExpressionTreeBranch<T> getRoot() {
        return root;
    }

    /**
     * Set the root element of this expression tree.
     * @param rootBranch The branch you want to be the root.
     */
    public void setRoot(BinaryExpressionTreeBranch<T> rootBranch) {
        root = rootBranch;
    }

    /**
     * Get a postfix traversal of all the elements in the tree starting from the given branch.
     *
     * @param currentBranch The branch to start from.
     */
    public static <T> List<T> getItemizedPostfixTraversal(BinaryExpressionTreeBranch<T> currentBranch) {
        // Children come before their parent: a "-" branch over 5 and 2 gives [5, 2, -]. Only the
        // left and right slots are visited. currentBranch must not be null.
        List<T> children = new ArrayList<>();
        BinaryExpressionTreeBranch<T> left = currentBranch.getLeft();
        if (left != null) {
            children.addAll(getItemizedPostfixTraversal(left));
        }

        BinaryExpressionTreeBranch<T> right = currentBranch.getRight();
        if (right != null) {
            children.addAll(getItemizedPostfixTraversal(right));
        }
        children.add(currentBranch.getValue());
        return children;
    }

    /**
     * Gets an infix traversal of all the elements in the tree starting from the root element.
     * @param currentBranch The current branch.
     * @return An ArrayList that contains the infix traversal of the tree.
     */
    public static <T> List<T> getItemizedInfixTraversal(BinaryExpressionTreeBranch<T> currentBranch) {
        // Left subtree, then this value, then the right subtree: a "-" branch over 5 and 2 gives
        // [5, -, 2]. currentBranch must not be null.
        List<T> children = new ArrayList<>();
        BinaryExpressionTreeBranch<T> left = currentBranch.getLeft();
        if (left != null) {
            children.addAll(getItemizedInfixTraversal(left));
        }
        children.add(currentBranch.getValue());
        BinaryExpressionTreeBranch<T> right = currentBranch.getRight();
        if (right != null) {
            children.addAll(getItemizedInfixTraversal(right));
        }
        return children;
    }

    /**
     * Gets all of the elements (as BinaryExpressionTreeBranch objects) in a postfix traversal.
     * @param currentBranch The current branch you wish to traverse postfix from.
     * @return A list of the elements in the postfix traversal, each element being a BinaryExpressionTreeBranch.
     */
    protected List<BinaryExpressionTreeBranch<T>> getPostfixTraversal(BinaryExpressionTreeBranch<T> currentBranch) {
        // Returns the branch objects rather than their values, so callers can relink them, as
        // clear() does.
        List<BinaryExpressionTreeBranch<T>> children = new ArrayList<>();
        BinaryExpressionTreeBranch<T> left = currentBranch.getLeft();
        if (left != null) {
            children.addAll(getPostfixTraversal(left));
        }

        BinaryExpressionTreeBranch<T> right = currentBranch.getRight();
        if (right != null) {
            children.addAll(getPostfixTraversal(right));
        }
        children.add(currentBranch);
        return children;
    }


    /**
     * Gets all of the elements (as BinaryExpressionTreeBranch objects) in an infix traversal.
     * @param currentBranch The current branch you wish to traverse infix from.
     * @return A list of the elements in the infix traversal, each element being a BinaryExpressionTreeBranch.
     */
    protected List<BinaryExpressionTreeBranch<T>> getInfixTraversal(BinaryExpressionTreeBranch<T> currentBranch) {
        List<BinaryExpressionTreeBranch<T>> children = new ArrayList<>();
        BinaryExpressionTreeBranch<T> left = currentBranch.getLeft();
        if (left != null) {
            children.addAll(getInfixTraversal(left));
        }
        children.add(currentBranch);
        BinaryExpressionTreeBranch<T> right = currentBranch.getRight();
        if (right != null) {
            children.addAll(getInfixTraversal(right));
        }
        return children;
    }

    /**
     * Cuts every left and right link reachable from the root but keeps the root field, so
     * getRoot() afterwards returns the old root with no children. Parent links are left as they
     * were.
     */
    public void clear() {
        if (root != null) {
            // The whole list is built before any link is cut; cutting links during the walk would
            // end it at the first cleared branch.
            List<BinaryExpressionTreeBranch<T>> children = getInfixTraversal(root);
            for (int i = children.size()-1; i >= 0; i--) {
                BinaryExpressionTreeBranch<T> child = children.get(i);
                child.setLeft(null);
                child.setRight(null);
            }
        }
    }
}
