package com.belrodex.swipe_calculator.binarytrees;

import com.belrodex.swipe_calculator.MismatchedPrecedenceBlockException;
import com.belrodex.swipe_calculator.math.DegreeMode;
import com.belrodex.swipe_calculator.math.Element;
import com.belrodex.swipe_calculator.math.Elements;
import com.belrodex.swipe_calculator.math.FormattingOptions;
import com.belrodex.swipe_calculator.math.FunctionArgumentSeperator;
import com.belrodex.swipe_calculator.math.NumberElement;
import com.belrodex.swipe_calculator.math.Operator;
import com.belrodex.swipe_calculator.math.OperatorType;
import com.belrodex.swipe_calculator.math.ParsingOptions;
import com.belrodex.swipe_calculator.math.PrecedenceBlock;
import com.belrodex.swipe_calculator.math.VariableElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;

/**
 * A small class that extends BinaryExpressionTree for parsing mathematical equations
 */

public class BinaryMathExpressionTree extends BinaryExpressionTree<Element> {
    /**
     * A stack which stores the results of multiple
     * expressions in LIFO order, so the previous answer
     * can be accessed with results.peek().  It starts
     * with a result of 0.0.  Note that answers
     * are not typed when stored.
     */
    Stack<Object> results = new Stack<Object>() {
        {
            // Seeding 0.0 gives getLastResult() a value before any evaluation. Entries may be
            // Double or Boolean, depending on which evaluate overload pushed them.
            push(0.0);
        }
    };

    /**
     * Get the last result of an equation.
     *
     * @return The last calculated result, or null if there are none yet.
     */
    public Object getLastResult() {
        // Null only if the stack has been emptied, because the seed value keeps it non-empty
        // otherwise.
        if (results.size() > 0) {
            return results.peek();
        }
        return null;
    }

    private <T> T as(Class<T> type, Object obj) {
        // isInstance is false for null, so a null obj also yields null instead of throwing.
        if (!type.isInstance(obj)) {
            return null;
        }
        return type.cast(obj);
    }

    /**
     * Null items are skipped, and a separator goes before each non-null item at index 1 or later.
     * With separator ", " and children [a, null, b] the output is "a, b".
     */
    public static StringBuilder createFormattedHtmlExpression(List<BinaryExpressionTreeBranch<Element>> children, StringBuilder builder, String seperator, EnumSet<FormattingOptions> formattingOptions) {
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) != null) {
                BinaryMathExpressionTree.createFormattedHtmlExpression(children.get(i), builder, formattingOptions);
            }
            if (seperator != null && i + 1 < children.size() && children.get(i + 1) != null) {
                builder.append(seperator);
            }
        }
        return builder;
    }

    /**
     * Processes a mathematical expression from a branch and
     * appends it's formatted, textual version to a builder.
     *
     * @param rootBranch        The root branch to calculate a representation from.
     * @param currentBuilder    The builder to append to, or null to create a new one.
     * @param formattingOptions The options used to format the expression.
     * @return The builder containing the textual, formatted form of the expression.
     */
    public static StringBuilder createFormattedHtmlExpression(BinaryExpressionTreeBranch<Element> rootBranch, StringBuilder currentBuilder, EnumSet<FormattingOptions> formattingOptions) {
        if (rootBranch == null) {
            throw new IllegalArgumentException("rootBranch cannot be null.");
        }
        if (currentBuilder == null) {
            currentBuilder = new StringBuilder();
        }

        // Only Operator and NumberElement values produce text; other element types append nothing.
        final Element element = rootBranch.getValue();

        if (element instanceof Operator) {
            Operator operator = (Operator) element;
            // The formatter receives the whole branch, not just the operator. Operators without
            // their own formatter share DEFAULT_FORMATTER.
            if (operator.hasFormatter()) {
                operator.formatHtml(rootBranch, currentBuilder, formattingOptions);
            } else {
                Element.DEFAULT_FORMATTER.formatHtml(rootBranch, currentBuilder, formattingOptions);
            }
        } else if (element instanceof NumberElement) {
            currentBuilder.append(element.toString());
        }

        return currentBuilder;
    }

    public boolean isBooleanExpression() {
        // Matches by identity against the shared Elements constants, so an equal but separate
        // operator object does not count. A tree with no root makes getRoot() return null, and
        // this line then throws NullPointerException.
        Element rootOperator = getRoot().getValue();
        return rootOperator == Elements.EQUALS_OPERATOR || rootOperator == Elements.NOT_EQUALS_OPERATOR;
    }

    /**
     * Uses the shunting yard algorithm to implement a parser
     * for converting an infix notation expression into a postfix
     * notation expression, also known as reverse Polish notation.
     *
     * @param parsingOptions Specifies various options to adjust the parsing behavior.
     * @param elements       An array of <code>Element</code> objects to be parsed.
     * @return A LinkedList containing the reverse Polish notation of the input elements.
     */
    private Queue<Element> convertToPostfixNotation(EnumSet<ParsingOptions> parsingOptions, Element[] elements) throws MismatchedPrecedenceBlockException {
        // Unlike readTokens(Element[]), this accepts VariableElement operands. With
        // AUTO_COMPLETE_EXPRESSION it also tolerates unclosed opening blocks and a trailing
        // operator.
        Queue<Element> outputQueue = new LinkedList<>();
        Stack<Element> operatorStack = new Stack<>();

        elements:
        for (int i = 0; i < elements.length; i++) {
            Element element = elements[i];

            Operator currentOperator = element instanceof Operator ? ((Operator) element) : null;

            // If the token is a number, then add it to the output queue.
            if (element instanceof NumberElement || element instanceof VariableElement || (currentOperator != null && currentOperator.getNumberOfArguments() == 0)) {
                // Numbers, variables and zero-argument operators are treated as operands and go
                // straight to output.
                outputQueue.add(element);
            } else if (currentOperator != null) {
                // If the token is an operator, o1, then:
                while (currentOperator.getOperatorType() != OperatorType.FUNCTION
                        && operatorStack.size() > 0
                        && as(Operator.class, operatorStack.peek()) != null) {
                    // while there is an operator token, o2, at the top of the stack
                    Operator topOperator = (Operator) operatorStack.peek();
                    // and either o1 is left-associative and its precedence is less than or equal to that of o2,
                    if (currentOperator.isLeftAssociative() && currentOperator.getPrecedence() <= topOperator.getPrecedence()) {
                        // Functions skip this loop and are pushed without popping anything. A
                        // left-associative o1 of equal precedence pops o2 first, so x o y o z
                        // becomes x y o z o.
                        operatorStack.pop();
                        outputQueue.add(topOperator);
                        // ...or o1 is right associative and has precedence less than that of o2,
                    } else if (currentOperator.getPrecedence() < topOperator.getPrecedence()) {
                        // Any left-associative case that pops has already been taken above, so
                        // only a right-associative o1 pops here. At equal precedence nothing is
                        // popped, so x o y o z becomes x y z o o.
                        operatorStack.pop();
                        outputQueue.add(topOperator);
                    } else
                        // For an operator at the end of the input, add its default operand.
                        if (i + 1 >= elements.length) {
                            // Reached only when o1 is the last token and popping has stopped. If
                            // the top is an opening block, this throws unless
                            // AUTO_COMPLETE_EXPRESSION is set. Otherwise getDefaultValue(1) is
                            // queued as o1's missing right operand, so a trailing x o1 y o2 ends
                            // as x y d o2 o1, where d is the default.
                            if (operatorStack.peek() instanceof PrecedenceBlock) {
                                if (!parsingOptions.contains(ParsingOptions.AUTO_COMPLETE_EXPRESSION)) {
                                    throw new MismatchedPrecedenceBlockException();
                                }
                            } else {
                                outputQueue.add(currentOperator.getDefaultValue(1));
                            }
                            break;
                        } else {
                            break;
                        }
                }
                // At the end of iteration push o1 onto the operator stack.
                operatorStack.push(currentOperator);
            }
            // If the token is a left parenthesis, then push it onto the stack.
            else if (element instanceof PrecedenceBlock) {
                PrecedenceBlock block = (PrecedenceBlock) element;

                if (block.isBlockBeginner()) {
                    operatorStack.push(block);
                } else {
                    // If the token is a right parenthesis:
                    // Until the token at the top of the stack is a left parenthesis, pop operators off the stack onto the output queue
                    while (operatorStack.size() != 0) {
                        // Operators go to output until the matching opening block is reached. That
                        // block is discarded, and continue elements moves on to the next token of
                        // the outer loop.
                        PrecedenceBlock topOperator = as(PrecedenceBlock.class, operatorStack.peek());
                        if (topOperator != null && topOperator.isBlockBeginner()) {
                            // Pop the left parenthesis from the stack,
                            operatorStack.pop();
                            // but not onto the output queue.
                            continue elements;
                        }
                        outputQueue.add(operatorStack.pop());
                    }
                    // The stack emptying before an opening block is found ends here, with or
                    // without AUTO_COMPLETE_EXPRESSION.
                    throw new MismatchedPrecedenceBlockException();
                }
            } else if (element instanceof FunctionArgumentSeperator) {
                do {
                    // A separator flushes the current argument's operators. Unlike a closing
                    // block, it leaves the opening block on the stack for the closing block to
                    // match later.
                    PrecedenceBlock topOperator = as(PrecedenceBlock.class, operatorStack.peek());
                    if (topOperator != null && topOperator.isBlockBeginner()) {
                        continue elements;
                    }
                    outputQueue.add(operatorStack.pop());
                } while (operatorStack.size() != 0);
                throw new MismatchedPrecedenceBlockException();
            }
        }
        // pop the remaining items from the operator stack to the output queue.
        while (operatorStack.size() > 0) {
            // If the operator token on the top of the stack is a brace, then there are mismatched brackets and an error should be raised.
            Element topStack = operatorStack.pop();
            // A leftover opening block was never closed. AUTO_COMPLETE_EXPRESSION drops it as if
            // it were closed at the end; otherwise it is an error.
            if (topStack instanceof PrecedenceBlock) {
                if (!parsingOptions.contains(ParsingOptions.AUTO_COMPLETE_EXPRESSION)) {
                    throw new MismatchedPrecedenceBlockException();
                }
            } else {
                outputQueue.add(topStack);
            }
        }
        return outputQueue;
    }

    /**
     * Converts and builds in one pass with no AUTO_COMPLETE_EXPRESSION handling, so every
     * unmatched block throws. Child branches get no parent link here.
     */
    public void readTokens(Element[] elements) throws MismatchedPrecedenceBlockException {
        Queue<Element> outputQueue = new LinkedList<>();
        Stack<Element> operatorStack = new Stack<>();

        elements:
        for (Element element : elements) {
            Operator currentOperator = element instanceof Operator ? ((Operator) element) : null;

            // If the token is a number, then add it to the output queue.
            if (element instanceof NumberElement || (currentOperator != null && currentOperator.getNumberOfArguments() == 0)) {
                outputQueue.add(element);
            } else if (currentOperator != null) {
                // If the token is an operator, o1, then:
                while (currentOperator.getOperatorType() != OperatorType.FUNCTION
                        && operatorStack.size() > 0
                        && as(Operator.class, operatorStack.peek()) != null) {
                    // while there is an operator token, o2, at the top of the stack
                    Operator topOperator = (Operator) operatorStack.peek();
                    // and either o1 is left-associative and its precedence is less than or equal to that of o2,
                    if (currentOperator.isLeftAssociative() && currentOperator.getPrecedence() <= topOperator.getPrecedence()) {
                        operatorStack.pop();
                        outputQueue.add(topOperator);
                        // ...or o1 is right associative and has precedence less than that of o2,
                    } else if (currentOperator.getPrecedence() < topOperator.getPrecedence()) {
                        operatorStack.pop();
                        outputQueue.add(topOperator);
                    } else
                        break;
                }
                // At the end of iteration push o1 onto the operator stack.
                operatorStack.push(currentOperator);
            } else if (element instanceof PrecedenceBlock) {
                PrecedenceBlock block = (PrecedenceBlock) element;

                if (block.isBlockBeginner()) {
                    operatorStack.push(block);
                } else {
                    // If the token is a right parenthesis:
                    // Until the token at the top of the stack is a left parenthesis, pop operators off the stack onto the output queue
                    while (operatorStack.size() != 0) {
                        PrecedenceBlock topOperator = as(PrecedenceBlock.class, operatorStack.peek());
                        if (topOperator != null && topOperator.isBlockBeginner()) {
                            // Pop the left parenthesis from the stack,
                            operatorStack.pop();
                            // but not onto the output queue.
                            continue elements;
                        }
                        outputQueue.add(operatorStack.pop());
                    }
                    throw new MismatchedPrecedenceBlockException();
                }
            } else if (element instanceof FunctionArgumentSeperator) {
                do {
                    PrecedenceBlock topOperator = as(PrecedenceBlock.class, operatorStack.peek());
                    if (topOperator != null && topOperator.isBlockBeginner()) {
                        continue elements;
                    }
                    outputQueue.add(operatorStack.pop());
                } while (operatorStack.size() != 0);
                throw new MismatchedPrecedenceBlockException();
            }
        }
        // pop the remaining items from the operator stack to the output queue.
        while (operatorStack.size() > 0) {
            // If the operator token on the top of the stack is a brace, then there are mismatched brackets and an error should be raised.
            Element topStack = operatorStack.pop();
            if (topStack instanceof PrecedenceBlock) {
                throw new MismatchedPrecedenceBlockException();
            }
            outputQueue.add(topStack);
        }

        // Now we have to generate a binary expression tree from the postfix output.

        // First, clear the current tree.  This will delete all
        // operators, functions, and numbers currently in the tree.
        clear();
        // Then, create a new local stack for temporarily storing
        // operands as we create function elements.
        Stack<BinaryExpressionTreeBranch<Element>> branchStack = new Stack<>();
        // clear() has already stripped the old tree, so a failure from here on leaves the old root
        // in place with no children.
        try {
            // For each element in the postfix expression:
            BinaryExpressionTreeBranch<Element> newBranch, lastBranch = null;

            for (Element e : outputQueue) {
                Operator operator = as(Operator.class, e);

                // If the element is a number, then push
                // it to the branchStack as a new tree branch.
                if (e instanceof NumberElement || (operator != null && operator.getNumberOfArguments() == 0)) {
                    branchStack.push(new BinaryExpressionTreeBranch<>(e));
                }
                // If the element is an operation:
                else if (operator != null) {
                    int numOfArgs = operator.getNumberOfArguments();

                    // Create a new function operator element with the operator as its value.
                    newBranch = new BinaryExpressionTreeBranch<>(e);

                    // Place the previous number of operands on the stack
                    // as children of the new operator branch.
                    ArrayList<BinaryExpressionTreeBranch<Element>> children = new ArrayList<>(numOfArgs);
                    // Pops return the last operand first, and the reverse below restores source
                    // order. For 2 3 - the children become [2, 3], with 2 on the left.
                    for (int i = numOfArgs - 1; i >= 0; i--) {
                        BinaryExpressionTreeBranch<Element> child = branchStack.pop();
                        children.add(child);
                    }
                    Collections.reverse(children);
                    newBranch.setChildren(children);

                    if (lastBranch != null) {
                        // The operator branch built just before this one becomes its parent;
                        // operand branches are given no parent in this method.
                        newBranch.setParent(lastBranch);
                    }
                    lastBranch = newBranch;

                    // Push the operator to the stack
                    branchStack.push(newBranch);

                }
            }
        } catch (EmptyStackException e) {
            /**
             * If this error is raised, it's because we either didn't
             * have enough elements to perform an operation, or because
             * we didn't have enough elements to fill the stack at the
             * end of the conversion.  Essentially, the stack was emptied
             * at some point when it was still being accessed.
             */

            throw new IllegalArgumentException("Input elements could not be converted into an expression tree. You are missing one or more operands.", e);
        }

        // If the stack does not hold exactly one branch, then the user has invalid input.
        if (branchStack.size() == 1) {
            // Exactly one branch must remain. Extra operands, such as 2 3 with no operator, leave
            // two branches and are rejected.
            setRoot(branchStack.pop());
        } else {
            throw new IllegalArgumentException("Input elements cannot be converted to a binary expression tree.");
        }
    }

    /**
     * Conversion runs before clear(), so a MismatchedPrecedenceBlockException leaves the current
     * tree untouched. A failure while building the tree leaves it cleared.
     */
    public void readTokens(EnumSet<ParsingOptions> parsingOptions, Element... elements) throws MismatchedPrecedenceBlockException {
        Queue<Element> outputQueue = convertToPostfixNotation(parsingOptions, elements);

        // Now we have to generate a binary expression tree from the postfix output.

        // First, clear the current tree.  This will delete all
        // operators, functions, and numbers currently in the tree.
        clear();

        setRoot(convertPostfixExpressionToExpressionTree(parsingOptions, outputQueue));
    }

    private BinaryExpressionTreeBranch<Element> convertPostfixExpressionToExpressionTree(EnumSet<ParsingOptions> parsingOptions, Queue<Element> postfixExpression) {
        // Create a new local stack for temporarily storing
        // operands as we create function elements.
        Stack<BinaryExpressionTreeBranch<Element>> branchStack = new Stack<>();
        try {
            // For each element in the postfix expression:
            BinaryExpressionTreeBranch<Element> newBranch, lastBranch = null;

            for (Element e : postfixExpression) {
                Operator operator = as(Operator.class, e);

                // If the element is a number, then push
                // it to the branchStack as a new tree branch.
                if (e instanceof NumberElement || e instanceof VariableElement || (operator != null && operator.getNumberOfArguments() == 0)) {
                    branchStack.push(new BinaryExpressionTreeBranch<>(e));
                }
                // If the element is an operation:
                else if (operator != null) {
                    int numOfArgs = operator.getNumberOfArguments();

                    // Create a new function operator element with the operator as its value.
                    newBranch = new BinaryExpressionTreeBranch<>(e);

                    // Place the previous number of operands on the stack
                    // as children of the new operator branch.
                    ArrayList<BinaryExpressionTreeBranch<Element>> children = new ArrayList<>(numOfArgs);
                    // Slots are filled from the last argument backwards. For a two-argument
                    // operator with one branch on the stack under AUTO_COMPLETE_EXPRESSION: at i =
                    // 0 the default getDefaultValue(1) is used, at i = 1 the branch is popped, and
                    // after the reverse the children are [branch, default].
                    for (int i = 0; i < numOfArgs; i++) {
                        BinaryExpressionTreeBranch<Element> child;
                        if (branchStack.size() < (numOfArgs - i) && parsingOptions.contains(ParsingOptions.AUTO_COMPLETE_EXPRESSION)) {
                            child = new BinaryExpressionTreeBranch<>(operator.getDefaultValue(numOfArgs - (i + 1)));
                        } else {
                            // Without AUTO_COMPLETE_EXPRESSION a short stack throws
                            // EmptyStackException here, which is reported below as
                            // IllegalArgumentException.
                            child = branchStack.pop();
                        }
                        // Overwritten if this branch is later popped as a child of another
                        // operator, so each non-root branch ends up pointing at the operator that
                        // encloses it.
                        child.setParent(newBranch);
                        children.add(child);
                    }
                    Collections.reverse(children);
                    newBranch.setChildren(children);

                    if (lastBranch != null) {
                        lastBranch.setParent(newBranch);
                    }
                    lastBranch = newBranch;

                    // Push the operator to the stack
                    branchStack.push(newBranch);
                }
            }
        } catch (EmptyStackException e) {
            /**
             * If this error is raised, it's because we either didn't
             * have enough elements to perform an operation, or because
             * we didn't have enough elements to fill the stack at the
             * end of the conversion.  Essentially, the stack was emptied
             * at some point when it was still being accessed.
             */
            throw new IllegalArgumentException("Input elements could not be converted into an expression tree. You are missing one or more operands.", e);
        }

        // If the stack does not hold exactly one branch, then the user has invalid input.
        if (branchStack.size() == 1) {
            return branchStack.pop();
        } else {
            throw new IllegalArgumentException("Input elements cannot be converted to a binary expression tree.");
        }
    }

    private double evaluateGeneralPostfixExpression(DegreeMode inputDegreeFormat, Queue<Element> inputQueue) {
        Stack<Element> stack = new Stack<>();
        for (Element e : inputQueue) {
            // Only NumberElement and Operator tokens are expected; any other element fails the
            // Operator cast.
            if (e instanceof NumberElement) {
                stack.push(e);
            } else {
                Operator op = (Operator) e;
                int numArgs = op.getNumberOfArguments();
                double[] elements = new double[numArgs];
                // Operands are filled from the end of the array, so 5 2 - passes {5, 2} in source
                // order.
                for (int i = numArgs - 1; i >= 0; i--) {
                    elements[i] = ((NumberElement) stack.pop()).getValue();
                }
                Element result = new NumberElement(0, op.calculate(this, inputDegreeFormat, elements));
                stack.push(result);
            }
        }
        // Only the top value is returned, and anything below it is ignored. An empty queue throws
        // EmptyStackException.
        return ((NumberElement) stack.pop()).getValue();
    }

    private double evaluateGeneralPostfixExpression(DegreeMode inputDegreeFormat, Map<CharSequence, Double> variableValues, Queue<Element> inputQueue) {
        Stack<Element> stack = new Stack<>();
        for (Element e : inputQueue) {
            if (e instanceof NumberElement) {
                stack.push(e);
            } else if (e instanceof VariableElement) {
                VariableElement variableElement = (VariableElement) e;
                if (variableValues.containsKey(variableElement.getCharacter())) {
                    // A variable absent from variableValues evaluates as 0.0.
                    stack.push(new NumberElement(0, variableValues.get(variableElement.getCharacter()).doubleValue()));
                } else {
                    stack.push(new NumberElement(0, 0.0));
                }
            } else {
                Operator op = (Operator) e;
                int numArgs = op.getNumberOfArguments();
                double[] elements = new double[numArgs];
                for (int i = numArgs - 1; i >= 0; i--) {
                    elements[i] = ((NumberElement) stack.pop()).getValue();
                }
                Element result = new NumberElement(0, op.calculate(this, inputDegreeFormat, elements));
                stack.push(result);
            }
        }
        return ((NumberElement) stack.pop()).getValue();
    }

    public double evaluate(DegreeMode degreeMode, Map<CharSequence, Double> variableValues) {
        if (getRoot() == null) {
            throw new IllegalStateException("You must read Element objects into the expression tree before you evaluate it.");
        }
        // Evaluates the current tree, not the original tokens, by rebuilding a postfix queue from
        // it.
        List<Element> postfixTraversal = getItemizedPostfixTraversal(getRoot());
        Queue<Element> outputQueue = new LinkedList<>(postfixTraversal);
        Double result = evaluateGeneralPostfixExpression(degreeMode, variableValues, outputQueue);
        results.push(result);

        // The cast holds because a Double was just pushed.
        return (Double) results.peek();
    }

    public Object evaluate(DegreeMode degreeMode) throws IllegalStateException {
        if (getRoot() == null) {
            throw new IllegalStateException("You must read Element objects into the expression tree before you evaluate it.");
        }
        List<Element> postfixTraversal = getItemizedPostfixTraversal(getRoot());
        Queue<Element> outputQueue = new LinkedList<>(postfixTraversal);
        // Checked on the tree before evaluation, because the numeric result alone cannot tell
        // whether it should be reported as a Boolean.
        boolean boolExpr = this.isBooleanExpression();
        Double d = evaluateGeneralPostfixExpression(degreeMode, outputQueue);
        // d == 1 unboxes d, so the result is true only for exactly 1.0. In that case results holds
        // a Boolean rather than a Double.
        results.push(boolExpr ? d == 1 : d);

        return results.peek();
    }

}
