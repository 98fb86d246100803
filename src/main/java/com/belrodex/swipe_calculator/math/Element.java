package com.belrodex.swipe_calculator.math;

import com.belrodex.swipe_calculator.binarytrees.BinaryExpressionTreeBranch;
import com.belrodex.swipe_calculator.binarytrees.BinaryMathExpressionTree;

import java.util.EnumSet;

/**
 * Represents a piece of data in a math expression, such
 * as a number, constant, or operator.
 */
public abstract class Element {
    /**
     * The default {@link OperatorFormatter}, which formats operators,
     * functions and numbers as HTML.
     */
    public static final OperatorFormatter DEFAULT_FORMATTER = new OperatorFormatter() {
        @Override
        public void formatHtml(BinaryExpressionTreeBranch<Element> rootBranch, StringBuilder currentBuilder, EnumSet<FormattingOptions> formattingOptions) {
            Element element = rootBranch.getValue();
            // Elements that are neither an Operator nor a NumberElement append nothing.
            if (element instanceof Operator) {
                Operator operator = (Operator) element;

                // Special case for functions.
                if (operator.getOperatorType() == OperatorType.FUNCTION) {
                    currentBuilder.append(operator.getOperatorName());
                    // A function with no arguments is written as its bare name, without
                    // parentheses.
                    if (operator.getNumberOfArguments() == 1) {
                        currentBuilder.append("(");
                        // A one-argument function formats only its left child.
                        BinaryMathExpressionTree.createFormattedHtmlExpression(rootBranch.getLeft(), currentBuilder, formattingOptions);
                        currentBuilder.append(")");
                    } else if (operator.getNumberOfArguments() > 1) {
                        currentBuilder.append("(");
                        // With more than one argument, all children are joined with ", ", giving
                        // name(a, b).
                        BinaryMathExpressionTree.createFormattedHtmlExpression(rootBranch.getChildren(), currentBuilder, ", ", formattingOptions);
                        currentBuilder.append(")");
                    }
                } else {
                    // Operators are written infix as left, name, right. A missing side is skipped,
                    // so a one-child operator comes out as prefix or postfix.
                    if (rootBranch.hasLeft()) {
                        formatBranch(rootBranch.getLeft(), currentBuilder, formattingOptions);
                    }
                    currentBuilder.append(operator.getOperatorName());
                    if (rootBranch.hasRight()) {
                        formatBranch(rootBranch.getRight(), currentBuilder, formattingOptions);
                    }
                }
            } else if (element instanceof NumberElement) {
                currentBuilder.append(element.toString());
            }
        }

        /**
         * Formats a branch for HTML. An explicit parenthesis will be added if the branch has two children
         * and the formatting options contain {@link FormattingOptions#EXPLICIT_PARENTHESIS}.
         *
         * @param branch            The branch to format.
         * @param builder           The StringBuilder to append to.
         * @param formattingOptions The formatting options.
         */
        private void formatBranch(BinaryExpressionTreeBranch<Element> branch, StringBuilder builder, EnumSet<FormattingOptions> formattingOptions) {
            // Only branches with both children get parentheses. Leaves and one-child branches stay
            // bare even when EXPLICIT_PARENTHESIS is set.
            if (branch.hasLeft() && branch.hasRight() && formattingOptions.contains(FormattingOptions.EXPLICIT_PARENTHESIS)) {
                builder.append("(");
                BinaryMathExpressionTree.createFormattedHtmlExpression(branch, builder, formattingOptions);
                builder.append(")");
            } else {
                BinaryMathExpressionTree.createFormattedHtmlExpression(branch, builder, formattingOptions);
            }
        }
    };

    /**
     * The index of this Element.
     */
    private int index;

    /**
     * The index is set only here and never changed afterwards.
     */
    protected Element(int index) {
        this.index = index;
    }

    /**
     * @return The index of this Element.
     */
    public int getIndex() {
        return index;
    }
}
