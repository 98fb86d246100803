/*
 * Defines the abstract base for calculator operators: an Element that also stores precedence,
 * associativity, a display name, an argument count and whether it is binary or a function.
 * Subclasses must supply calculate, which receives the tree, the degree mode and the argument
 * values. By default an operator reports no custom formatter, its formatHtml does nothing, and any
 * missing argument falls back to a zero number element. Subclasses can override these three to
 * render or fill arguments their own way.
 */
package com.belrodex.swipe_calculator.math;

import com.belrodex.swipe_calculator.binarytrees.BinaryExpressionTreeBranch;
import com.belrodex.swipe_calculator.binarytrees.BinaryMathExpressionTree;

import java.util.EnumSet;

/**
 * Implements OperatorFormatter so any operator can be asked to format itself, while hasFormatter
 * tells callers whether that call does anything.
 */
public abstract class Operator extends Element implements OperatorFormatter {

    // Element Properties
    private int precedence;
    private boolean leftAssociative;
    private String operatorName;
    private int numOfArgs;
    private OperatorType operatorType;

    protected Operator(int startLocation, String operatorName, int precedence, boolean leftAssociative, int numberOfArguments, OperatorType type) {
        super(startLocation);
        this.precedence = precedence;
        this.leftAssociative = leftAssociative;
        this.operatorName = operatorName;
        this.numOfArgs = numberOfArguments;
        this.operatorType = type;
    }

    // Element Properties End
    public boolean hasFormatter(){
        return false;
    }
    public void formatHtml(BinaryExpressionTreeBranch<Element> operator, StringBuilder builder, EnumSet<FormattingOptions> options){
        //Do nothing
    }
    /**
     * The same zero-valued NumberElement at position 0 is returned whatever argPos is passed.
     */
    public Element getDefaultValue(int argPos){
        return new NumberElement(0, 0.0);
    }
    public abstract double calculate(BinaryMathExpressionTree tree, DegreeMode degreeMode, double... args);

    public OperatorType getOperatorType() {
        return operatorType;
    }

    public int getNumberOfArguments() {
        return numOfArgs;
    }

    public int getPrecedence() {
        return precedence;
    }

    public boolean isLeftAssociative() {
        return leftAssociative;
    }

    public String getOperatorName() {
        return this.operatorName;
    }

    @Override
    public String toString() {
        return this.getOperatorName();
    }
}
