package com.belrodex.swipe_calculator.math;

import com.belrodex.swipe_calculator.binarytrees.BinaryExpressionTreeBranch;

import java.util.EnumSet;

/**
 * Formatter of an operator. Allows certain operators to be formatted in a particular way based on the subexpressions passed in.
 */
public interface OperatorFormatter {
    /**
     * Appends the HTML for the given operator branch to builder, following the requested options.
     */
    void formatHtml(BinaryExpressionTreeBranch<Element> operator, StringBuilder builder, EnumSet<FormattingOptions> options);
}
