/*
 * Holds one shared instance of each grammar element: arithmetic and comparison operators, named
 * functions, constants, the parenthesis block markers and the comma argument separator. Each
 * operator is an anonymous Operator subclass whose calculate method gets its result from the
 * operands array and, for angle functions, the current DegreeMode. Some also override
 * getDefaultValue to supply a NumberElement when an operand is absent, and some override
 * hasFormatter and formatHtml to write HTML for their tree branch. Those formatters recurse back
 * into BinaryMathExpressionTree.createFormattedHtmlExpression for their children. getElement turns
 * an ElementTypes value into the matching instance.
 */
package com.belrodex.swipe_calculator.math;

import com.belrodex.swipe_calculator.Util;
import com.belrodex.swipe_calculator.binarytrees.BinaryExpressionTreeBranch;
import com.belrodex.swipe_calculator.binarytrees.BinaryMathExpressionTree;

import java.util.EnumSet;

/**
 * Defines basic elements in the Math Expression grammar.
 */
public final class Elements {


    /**
     * Operator to calculate factorials.
     */
    public final static Operator FACTORIAL_OPERATOR = new Operator(0, "!", 4, true, 1, OperatorType.BINARY) {

        // Reads only operands[0] and hands the factorial computation to Util.Math.factorial.
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            return Util.Math.factorial(operands[0]);
        }

    };


    /**
     * Operator representing a negation.
     */
    public final static Operator NEGATION_OPERATOR = new Operator(0, "-", 4, false, 1, OperatorType.BINARY) {

        // Unary minus: only operands[0] is read and its sign is flipped, so an operand of 4 yields
        // -4.
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            return -operands[0];
        }

        @Override
        public boolean hasFormatter() {
            return true;
        }

        // Writes the operator symbol first, then the single operand, which this branch keeps in
        // its left child.
        @Override
        public void formatHtml(BinaryExpressionTreeBranch<Element> operator, StringBuilder sb, EnumSet<FormattingOptions> formattingOptions) {

            sb.append(operator.getValue().toString());

            // A negation node with no left child prints as just the symbol.
            if (operator.hasLeft()) {

                // Parentheses are added only when the option is set and the operand is itself a
                // two-child subtree, so negating 1+2 gives "-(1+2)" while negating 5 gives "-5".
                boolean addParens = formattingOptions.contains(FormattingOptions.EXPLICIT_PARENTHESIS)
                        && operator.getLeft().hasLeft() &&
                        operator.getLeft().hasRight();

                if (addParens) {
                    sb.append("(");
                }

                // The recursive call appends straight into the same builder, so the paren appends
                // on either side must stay in this order.
                BinaryMathExpressionTree.createFormattedHtmlExpression(operator.getLeft(), sb, formattingOptions);

                if (addParens) {
                    sb.append(")");
                }
            }

        }
    };


    /**
     * Operator representing addition.
     */
    public final static Operator PLUS_OPERATOR = new Operator(0, "+", 2, true, 2, OperatorType.BINARY) {
        // Adds the first (left) operand to the second.
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            return operands[0] + operands[1];
        }
    };


    /**
     * Operator representing subtraction.
     */
    public final static Operator MINUS_OPERATOR = new Operator(0, "-", 2, true, 2, OperatorType.BINARY) {
        // Order matters: operands[0] is the minuend, so operands {7, 2} give 5.
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            return operands[0] - operands[1];
        }
    };


    /**
     * Operator representing multiplication.
     */
    public static final Operator TIMES_OPERATOR = new Operator(0, "*", 3, true, 2, OperatorType.BINARY) {
        // Plain double multiplication; overflow gives Infinity rather than an exception.
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            return operands[0] * operands[1];
        }

        // Index 0 defaults to 0 and index 1 defaults to 1, so a missing right factor leaves the
        // left value unchanged (5 * 1 = 5); any other index also falls back to 0.
        @Override
        public Element getDefaultValue(int operandIndex) {
            Element value;

            switch (operandIndex) {
                case 0:
                    value = new NumberElement(0, 0.0);
                    break;
                case 1:
                    value = new NumberElement(0, 1.0);
                    break;
                default:
                    value = new NumberElement(0, 0.0);
                    break;
            }

            return value;
        }
    };


    /**
     * Operator representing division.
     */
    public static final Operator DIVIDE_OPERATOR = new Operator(0, "/", 3, true, 2, OperatorType.BINARY) {
        // Double division, so a zero divisor gives Infinity, or NaN for 0/0, and no exception is
        // thrown.
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            return operands[0] / operands[1];
        }

        // Same defaults as multiplication: a missing divisor becomes 1, so 8 / (missing) evaluates
        // to 8 / 1 = 8.
        @Override
        public Element getDefaultValue(int operandIndex) {
            Element value;

            switch (operandIndex) {
                case 0:
                    value = new NumberElement(0, 0.0);
                    break;
                case 1:
                    value = new NumberElement(0, 1.0);
                    break;
                default:
                    value = new NumberElement(0, 0.0);
                    break;
            }

            return value;
        }
    };


    /**
     * Operator representing exponentiation.
     */
    public static final Operator POWER_OPERATOR = new Operator(0, "^", 4, false, 2, OperatorType.BINARY) {
        // Math.pow with the base in operands[0] and the exponent in operands[1], so {2, 10} gives
        // 1024.
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            return Math.pow(operands[0], operands[1]);
        }

        @Override
        public boolean hasFormatter() {
            return true;
        }

        // Renders base, then exponent, either as a superscript or with a caret depending on
        // USE_SUPERSCRIPT.
        @Override
        public void formatHtml(BinaryExpressionTreeBranch<Element> operator, StringBuilder sb, EnumSet<FormattingOptions> formattingOptions) {

            // The base goes through formatBranch, which may wrap it in parentheses.
            formatBranch(operator.getLeft(), sb, formattingOptions);

            // The exponent is treated as a compound expression when the right child has its own
            // right child, as in 2^(3+1).
            boolean containExpression = operator.hasRight() && operator.getRight().hasRight();

            // The opening format carries either the superscript tags or a caret, and %s receives
            // the optional "(".
            String superscriptFormat = formattingOptions.contains(FormattingOptions.USE_SUPERSCRIPT) ? "<small><sup>%s" : "^%s";

            sb.append(String.format(superscriptFormat, containExpression ? "(" : ""));

            // For 2^(3+1) without superscript this produces "2^(3+1)"; with superscript it
            // produces "2<small><sup>(3+1)</sup></small>".
            BinaryMathExpressionTree.createFormattedHtmlExpression(operator.getRight(), sb, formattingOptions);

            // The closing format must mirror the opening one, so the tags or bare parenthesis
            // balance what was written before the exponent.
            superscriptFormat = formattingOptions.contains(FormattingOptions.USE_SUPERSCRIPT) ? "%s</sup></small>" : "%s";
            sb.append(String.format(superscriptFormat, containExpression ? ")" : ""));

        }

        // Wraps a branch in parentheses only when it has both children and EXPLICIT_PARENTHESIS is
        // set; otherwise it formats the branch unchanged.
        private void formatBranch(BinaryExpressionTreeBranch<Element> branch, StringBuilder sb, EnumSet<FormattingOptions> formattingOptions) {

            if (branch.hasLeft() && branch.hasRight() && formattingOptions.contains(FormattingOptions.EXPLICIT_PARENTHESIS)) {
                sb.append("(");
                BinaryMathExpressionTree.createFormattedHtmlExpression(branch, sb, formattingOptions);
                sb.append(")");
            } else {
                BinaryMathExpressionTree.createFormattedHtmlExpression(branch, sb, formattingOptions);
            }

        }

    };


    /**
     * A block start signifier (used for parenthesis).
     */
    public final static PrecedenceBlock OPEN_BLOCK = new PrecedenceBlock(0, '(', true);


    /**
     * A block end signifier (used for parenthesis).
     */
    public final static PrecedenceBlock CLOSE_BLOCK = new PrecedenceBlock(0, ')', false);


    /**
     * Comparison used for equals operator.
     */
    public static final Operator EQUALS_OPERATOR = new Operator(0, "=", 0, false, 2, OperatorType.BINARY) {
        // Returns 1 for equal and 0 for unequal, as a double, so the result can feed further
        // arithmetic.
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            // An exact == comparison with no tolerance; NaN compared with anything, including
            // itself, gives 0.
            return (operands[0] == operands[1]) ? 1 : 0;
        }
    };


    /**
     * Comparison used for not equals operator.
     */
    public static final Operator NOT_EQUALS_OPERATOR = new Operator(0, "!=", 0, false, 2, OperatorType.BINARY) {
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            // The exact inverse of the equality check, so NaN operands give 1 here.
            return (operands[0] != operands[1]) ? 1 : 0;
        }
    };


    /**
     * A sine function.
     */
    public static final Operator SIN_FUNC = new Operator(0, "Sin", 4, false, 1, OperatorType.FUNCTION) {
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            // The argument is first converted from the current degree mode to radians, because
            // Math.sin expects radians.
            return Math.sin(Util.Math.toRadians(degreeMode, operands[0]));
        }
    };


    /**
     * A cosine function.
     */
    public static final Operator COS_FUNC = new Operator(0, "Cos", 4, false, 1, OperatorType.FUNCTION) {
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            // Same conversion as sine before calling Math.cos.
            return Math.cos(Util.Math.toRadians(degreeMode, operands[0]));
        }
    };


    /**
     * A tangent function.
     */
    public static final Operator TAN_FUNC = new Operator(0, "Tan", 4, false, 1, OperatorType.FUNCTION) {
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            // Same conversion as sine before calling Math.tan.
            return Math.tan(Util.Math.toRadians(degreeMode, operands[0]));
        }
    };


    /**
     * An arc sine function.
     */
    public static final Operator ASIN_FUNC = new Operator(0, "ArcSin", 4, false, 1, OperatorType.FUNCTION) {
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            // Math.asin returns radians, so the result is passed with DegreeMode.RADIANS and the
            // current mode to Util.Math.toDegreeMode.
            return Util.Math.toDegreeMode(degreeMode, DegreeMode.RADIANS, Math.asin(operands[0]));
        }
    };


    /**
     * An arc cosine function.
     */
    public static final Operator ACOS_FUNC = new Operator(0, "ArcCos", 4, false, 1, OperatorType.FUNCTION) {
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            // Math.acos also returns radians and is converted through the same
            // Util.Math.toDegreeMode call.
            return Util.Math.toDegreeMode(degreeMode, DegreeMode.RADIANS, Math.acos(operands[0]));
        }
    };


    /**
     * An arc tangent function.
     */
    public static final Operator ATAN_FUNC = new Operator(0, "ArcTan", 4, false, 1, OperatorType.FUNCTION) {
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            // Math.atan returns radians and goes through the same conversion as the other inverse
            // functions.
            return Util.Math.toDegreeMode(degreeMode, DegreeMode.RADIANS, Math.atan(operands[0]));
        }
    };


    /**
     * A square root function.
     */
    public static final Operator SQRT_FUNC = new Operator(0, "Sqrt", 4, false, 1, OperatorType.FUNCTION) {
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            // Math.sqrt gives NaN for a negative operand and does not throw.
            return Math.sqrt(operands[0]);
        }

        @Override
        public boolean hasFormatter() {
            return true;
        }

        // Writes the radical sign, then the children inside parentheses, joined by ", ".
        @Override
        public void formatHtml(BinaryExpressionTreeBranch<Element> operator, StringBuilder sb, EnumSet<FormattingOptions> formattingOptions) {
            sb.append("\u221A(");
            // This overload takes the branch's children list plus a separator, rather than a
            // single branch.
            BinaryMathExpressionTree.createFormattedHtmlExpression(operator.getChildren(), sb, ", ", formattingOptions);
            sb.append(")");
        }
    };


    /**
     * A Yth root function.
     */
    public static final Operator YROOT_FUNC = new Operator(0, "YRoot", 4, false, 2, OperatorType.BINARY) {
        // The root degree is operands[0] and the radicand is operands[1]; operands {3, 8} give
        // pow(8, 1/3) = 2.
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            // A degree of 0 makes the exponent 1.0/0, which is Infinity in double arithmetic.
            return Math.pow(operands[1], 1.0 / operands[0]);
        }

        @Override
        public Element getDefaultValue(int operandIndex) {

            Element value;

            // A missing degree defaults to 1, so the radicand comes back unchanged; a missing
            // radicand and any other index default to 0.
            switch (operandIndex) {
                case 0:
                    value = new NumberElement(0, 1.0);
                    break;
                case 1:
                    value = new NumberElement(0, 0.0);
                    break;
                default:
                    value = new NumberElement(0, 0.0);
                    break;
            }

            return value;
        }

        @Override
        public boolean hasFormatter() {
            return true;
        }

        // Prints the degree (the left child) as a small index before the radical sign, then the
        // radicand (the right child) inside parentheses.
        @Override
        public void formatHtml(BinaryExpressionTreeBranch<Element> operator, StringBuilder sb, EnumSet<FormattingOptions> formattingOptions) {

            BinaryExpressionTreeBranch<Element> leftSide = operator.getLeft();

            // With no left child, a literal '1' is written in place of the index.
            if (leftSide != null) {

                // Only checked against zero: any children mean the degree is a subexpression, so
                // it is parenthesised inside the small index.
                final int childCount = leftSide.getChildCount();

                if (formattingOptions.contains(FormattingOptions.USE_SUPERSCRIPT)) {
                    sb.append("<sup>");
                }

                sb.append("<small>");

                if (childCount > 0) {
                    sb.append('(');
                    BinaryMathExpressionTree.createFormattedHtmlExpression(leftSide, sb, formattingOptions);
                    sb.append(')');
                } else {
                    BinaryMathExpressionTree.createFormattedHtmlExpression(leftSide, sb, formattingOptions);
                }

                sb.append("</small>");

                if (formattingOptions.contains(FormattingOptions.USE_SUPERSCRIPT)) {
                    sb.append("</sup>");
                }
            } else {
                // No tags are written in this case, whatever the options.
                sb.append('1');
            }

            // The radicand always comes from the right child, whether or not a degree was printed.
            sb.append("\u221A(");
            BinaryMathExpressionTree.createFormattedHtmlExpression(operator.getRight(), sb, formattingOptions);
            sb.append(")");

        }

    };


    /**
     * Base-10 logarithm of operands[0]; Math.log10 gives -Infinity for 0 and NaN for negative
     * input.
     */
    public static final Operator LOG_10_FUNC = new Operator(0, "Log10", 4, false, 1, OperatorType.FUNCTION) {
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            return Math.log10(operands[0]);
        }

        @Override
        public boolean hasFormatter() {
            return true;
        }

        // Writes "Log", then "10" (as a subscript when USE_SUBSCRIPT is set), then the argument
        // from the left child in parentheses, for example "Log10(100)".
        @Override
        public void formatHtml(BinaryExpressionTreeBranch<Element> operator, StringBuilder sb, EnumSet<FormattingOptions> formattingOptions) {

            sb.append("Log");

            if (formattingOptions.contains(FormattingOptions.USE_SUBSCRIPT)) {
                sb.append("<small><sub>");
            }

            sb.append("10");

            if (formattingOptions.contains(FormattingOptions.USE_SUBSCRIPT)) {
                sb.append("</sub></small>");
            }

            sb.append("(");


            BinaryMathExpressionTree.createFormattedHtmlExpression(operator.getLeft(), sb, formattingOptions);

            sb.append(")");

        }

    };


    /**
     * Logarithm with its base in operands[0] and its argument in operands[1].
     */
    public static final Operator LOG_FUNC = new Operator(0, "Log", 4, true, 2, OperatorType.BINARY) {
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            // Uses the change-of-base rule: operands {2, 8} give log10(8) / log10(2) = 3. A base
            // of 1 makes the divisor 0.
            return Math.log10(operands[1]) / Math.log10(operands[0]);
        }

        // The base (index 0) and the argument (index 1) default to 10; any other index defaults to 0.
        @Override
        public Element getDefaultValue(int operandIndex) {

            Element value;

            switch (operandIndex) {
                case 0:
                case 1:
                    value = new NumberElement(0, 10);
                    break;
                default:
                    value = new NumberElement(0, 0);
                    break;
            }

            return value;
        }

        @Override
        public boolean hasFormatter() {
            return true;
        }

        // The base is taken from the left child's value string as is, not through the recursive
        // formatter, so only the right child (the argument) is formatted as a subtree.
        @Override
        public void formatHtml(BinaryExpressionTreeBranch<Element> operator, StringBuilder sb, EnumSet<FormattingOptions> formattingOptions) {

            sb.append("Log");

            if (formattingOptions.contains(FormattingOptions.USE_SUBSCRIPT)) {
                sb.append("<small><sub>");
            }

            // This call assumes a left child is present, because getLeft() is dereferenced
            // directly.
            sb.append(operator.getLeft().getValue().toString());


            if (formattingOptions.contains(FormattingOptions.USE_SUBSCRIPT)) {
                sb.append("</sub></small>");
            }

            sb.append("(");

            BinaryMathExpressionTree.createFormattedHtmlExpression(operator.getRight(), sb, formattingOptions);

            sb.append(")");

        }

    };


    /**
     * A natural log function.
     */
    public static final Operator LN_FUNC = new Operator(0, "ln", 4, true, 1, OperatorType.FUNCTION) {
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            // Math.log is the natural logarithm; 0 gives -Infinity and negative input gives NaN.
            return Math.log(operands[0]);
        }
    };


    /**
     * Value of constant e.
     */
    public static final Operator E_FUNC = new Operator(0, "e", 0, true, 0, OperatorType.FUNCTION) {
        // Takes no operands and returns Math.E whatever the arguments or degree mode.
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            return Math.E;
        }
    };


    /**
     * Value of constant PI.
     */
    public static final Operator PI_FUNC = new Operator(0, "PI", 0, true, 0, OperatorType.FUNCTION) {
        // Takes no operands and returns Math.PI whatever the arguments or degree mode.
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            return Math.PI;
        }

        @Override
        public boolean hasFormatter() {
            return true;
        }

        // Writes the Greek letter pi in place of the name "PI".
        @Override
        public void formatHtml(BinaryExpressionTreeBranch<Element> operator, StringBuilder sb, EnumSet<FormattingOptions> formattingOptions) {
            sb.append("\u03C0");
        }

    };


    /**
     * A marker for the end of an argument in a function that takes multiple arguments separated by a comma.
     */
    public static final FunctionArgumentSeperator COMMA = new FunctionArgumentSeperator(0, ",");


    /**
     * Modulus operator.
     */
    public static final Operator MOD_OPERATOR = new Operator(0, "Mod", 3, true, 2, OperatorType.BINARY) {

        // Remainder of operands[0] divided by operands[1].
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {

            // Java's % on doubles keeps the sign of the dividend, so -7 % 3 gives -1.0, and a zero
            // divisor gives NaN.
            return operands[0] % operands[1];

        }


        @Override
        public boolean hasFormatter() {
            return false;
        }

        // Every operand index defaults to 1, so a missing divisor evaluates as x % 1.
        @Override
        public Element getDefaultValue(int operandIndex) {

            return new NumberElement(0, 1);

        }

        @Override
        public void formatHtml(BinaryExpressionTreeBranch<Element> operator, StringBuilder sb, EnumSet<FormattingOptions> formattingOptions) {

            BinaryExpressionTreeBranch<Element> left = operator.getLeft();
            BinaryExpressionTreeBranch<Element> right = operator.getRight();

            boolean leftContainsMultiple = left.hasLeft() && left.hasRight();
            boolean rightContainsMultiple = right.hasLeft() && right.hasRight();

            sb.append("Rem(");

            // Construct numerator
            if (formattingOptions.contains(FormattingOptions.USE_SUPERSCRIPT)) {
                sb.append("<sup>");
            }

            if (leftContainsMultiple) {
                sb.append("(");
            }

            BinaryMathExpressionTree.createFormattedHtmlExpression(left, sb, formattingOptions);

            if (leftContainsMultiple) {
                sb.append(")");
            }

            if (formattingOptions.contains(FormattingOptions.USE_SUPERSCRIPT)) {
                sb.append("</sup>");
            }


            sb.append("/");

            // Construct denominator
            if (formattingOptions.contains(FormattingOptions.USE_SUBSCRIPT)) {
                sb.append("<sub>");
            }

            if (rightContainsMultiple) {
                sb.append("(");
            }

            BinaryMathExpressionTree.createFormattedHtmlExpression(right, sb, formattingOptions);

            if (rightContainsMultiple) {
                sb.append(")");
            }

            if (formattingOptions.contains(FormattingOptions.USE_SUBSCRIPT)) {
                sb.append("</sub>");
            }

            sb.append(")");

        }

    };


    /**
     * Converts the argument to a radian value.
     */
    public static final Operator TO_RAD_FUNC = new Operator(0, "ToRad", 4, true, 1, OperatorType.FUNCTION) {
        // Delegates to Util.Math.toRadians with the current degree mode.
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            return Util.Math.toRadians(degreeMode, operands[0]);
        }
    };


    /**
     * Converts the argument to a degree value.
     */
    public static final Operator TO_DEG_FUNC = new Operator(0, "ToDeg", 4, true, 1, OperatorType.FUNCTION) {
        // Delegates to Util.Math.toDegrees with the current degree mode.
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            return Util.Math.toDegrees(degreeMode, operands[0]);
        }
    };


    /**
     * Converts the argument to a gradian value.
     */
    public static final Operator TO_GRAD_FUNC = new Operator(0, "ToGrad", 4, true, 1, OperatorType.FUNCTION) {
        // Delegates to Util.Math.toGrads with the current degree mode.
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {
            return Util.Math.toGrads(degreeMode, operands[0]);
        }
    };


    /**
     * The last result of the expression tree; booleans count as 1 or 0.
     */
    public static final Operator ANS_FUNC = new Operator(0, "Ans", 4, true, 0, OperatorType.FUNCTION) {
        // Reads the tree's stored last result instead of any operand.
        @Override
        public double calculate(BinaryMathExpressionTree mathExpressionTree, DegreeMode degreeMode, double... operands) {

            Object obj = mathExpressionTree.getLastResult();

            // Stays 0 when there is no last result, or when it is neither a Double nor a Boolean.
            Double val = 0d;

            if (obj != null) {
                if (obj instanceof Double) {
                    val = (Double) obj;
                } else if (obj instanceof Boolean) {
                    val = (Boolean) obj ? 1d : 0d;
                }
            }

            return val;
        }
    };


    /**
     * Private so the class cannot be instantiated; all of its members are static.
     */
    private Elements() {

    }

    /**
     * Returns the corresponding element instance for a given element type.
     *
     * @param elementType The element type to look up.
     * @return	The matching element instance, or null if there is none.
     */
    public static Element getElement(ElementTypes elementType) {

        // Every call returns the same shared instance for a given type. Switching on a null
        // elementType throws NullPointerException.
        switch (elementType) {
            case PLUS_OPERATOR:
                return PLUS_OPERATOR;
            case MINUS_OPERATOR:
                return MINUS_OPERATOR;
            case NEGATION_OPERATOR:
                return NEGATION_OPERATOR;
            case TIMES_OPERATOR:
                return TIMES_OPERATOR;
            case DIVIDE_OPERATOR:
                return DIVIDE_OPERATOR;
            case POWER_OPERATOR:
                return POWER_OPERATOR;
            case OPEN_BLOCK:
                return OPEN_BLOCK;
            case CLOSE_BLOCK:
                return CLOSE_BLOCK;
            case EQUALS_OPERATOR:
                return EQUALS_OPERATOR;
            case NOT_EQUALS_OPERATOR:
                return NOT_EQUALS_OPERATOR;
            case SIN_FUNC:
                return SIN_FUNC;
            case COS_FUNC:
                return COS_FUNC;
            case TAN_FUNC:
                return TAN_FUNC;
            case ASIN_FUNC:
                return ASIN_FUNC;
            case ACOS_FUNC:
                return ACOS_FUNC;
            case ATAN_FUNC:
                return ATAN_FUNC;
            case SQRT_FUNC:
                return SQRT_FUNC;
            case YROOT_FUNC:
                return YROOT_FUNC;
            case LOG_10_FUNC:
                return LOG_10_FUNC;
            case E_FUNC:
                return E_FUNC;
            case PI_FUNC:
                return PI_FUNC;
            case COMMA:
                return COMMA;
            // The MOD_FUNC type maps to MOD_OPERATOR; the two names differ, but this is the only
            // case that returns it.
            case MOD_FUNC:
                return MOD_OPERATOR;
            case TO_RAD_FUNC:
                return TO_RAD_FUNC;
            case TO_DEG_FUNC:
                return TO_DEG_FUNC;
            case TO_GRAD_FUNC:
                return TO_GRAD_FUNC;
            case ANS_FUNC:
                return ANS_FUNC;
            case LN_FUNC:
                return LN_FUNC;
            case LOG_FUNC:
                return LOG_FUNC;
            case FACTORIAL_OPERATOR:
                return FACTORIAL_OPERATOR;
            // Any ElementTypes value not listed above yields null, so callers must check the
            // result.
            default:
                return null;
        }

    }


}
