/*
 * Solves and formats expressions along the same path as the general page: StringLexer with the
 * page's token definitions, then TokenConverter, then BinaryMathExpressionTree with
 * auto-completion on. The helpers read, solve and format build on one another. The number formats
 * are checked on their own.
 */
package com.belrodex.swipe_calculator.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belrodex.swipe_calculator.MismatchedPrecedenceBlockException;
import com.belrodex.swipe_calculator.binarytrees.BinaryExpressionTreeBranch;
import com.belrodex.swipe_calculator.binarytrees.BinaryMathExpressionTree;
import com.belrodex.swipe_calculator.lexer.StringLexer;
import com.belrodex.swipe_calculator.math.DegreeMode;
import com.belrodex.swipe_calculator.math.Element;
import com.belrodex.swipe_calculator.math.FormattingOptions;
import com.belrodex.swipe_calculator.math.NumberFormats;
import com.belrodex.swipe_calculator.math.ParsingOptions;
import com.belrodex.swipe_calculator.math.TokenConverter;

import java.util.EnumSet;

import org.junit.Test;

/**
 * The lexer, parser and operators the general page solves with, as the page joins them.
 */
public class ExpressionParsingTest {
    /**
     * One tree serves every read within a test, and JUnit gives each test its own instance. So Ans
     * in functionsConstantsAndAngleModes follows the earlier solves there: after 7, Ans*2 gives
     * 14, and after the boolean results Ans+1 is expected to give 1.
     */
    private final BinaryMathExpressionTree tree = new BinaryMathExpressionTree();

    private BinaryMathExpressionTree read(String text) throws MismatchedPrecedenceBlockException {
        StringLexer lexer = new StringLexer();
        lexer.setDefinitions(GeneralExpressionCalculatorFragment.TOKEN_DEFINITIONS);
        tree.readTokens(EnumSet.of(ParsingOptions.AUTO_COMPLETE_EXPRESSION), TokenConverter.convertToElements(lexer.ReadTokens(text)));
        return tree;
    }

    private Object solve(String text, DegreeMode mode) throws MismatchedPrecedenceBlockException {
        return read(text).evaluate(mode);
    }

    private double solve(String text) throws MismatchedPrecedenceBlockException {
        // Degrees is the default angle mode here, and the cast holds only for numeric results.
        return (Double) solve(text, DegreeMode.DEGREES);
    }

    private String format(String text, FormattingOptions... options) throws MismatchedPrecedenceBlockException {
        // The set always holds NONE plus each option given, so with no options the formatter gets
        // NONE alone.
        EnumSet<FormattingOptions> set = EnumSet.of(FormattingOptions.NONE);
        for (FormattingOptions option : options) {
            set.add(option);
        }
        return BinaryMathExpressionTree.createFormattedHtmlExpression(read(text).getRoot(), null, set).toString();
    }

    @Test
    public void precedenceAssociativityAndNegation() throws Exception {
        assertEquals(14, solve("2+3*4"), 0);
        assertEquals(20, solve("(2+3)*4"), 0);
        // 10-4-3 is 3 and 16/4/2 is 2, so subtraction and division group to the left; 2^3^2 is 2^9
        // = 512, so powers group to the right.
        assertEquals(3, solve("10-4-3"), 0);
        assertEquals(2, solve("16/4/2"), 0);
        assertEquals(512, solve("2^3^2"), 0);
        BinaryExpressionTreeBranch<Element> root = read("(1+2)*3").getRoot();
        assertNull(root.getParent());
        assertSame(root, root.getLeft().getParent());
        // A minus after an operator or at the start is unary, so 2*-3 is -6.
        assertEquals(-6, solve("2*-3"), 0);
        assertEquals(2, solve("-3+5"), 0);
        assertEquals(1, solve("7 Mod 3"), 0);
        // The e inside 1.5e-3 is read as part of the number, not as the constant.
        assertEquals(1.5e-3, solve("1.5e-3"), 1e-12);
    }

    @Test
    public void functionsConstantsAndAngleModes() throws Exception {
        assertEquals(4, solve("Sqrt 16"), 1e-12);
        // 3 YRoot 8 is the cube root of 8, and 2 Log 8 is the base-2 logarithm of 8.
        assertEquals(2, solve("3 YRoot 8"), 1e-12);
        assertEquals(3, solve("2 Log 8"), 1e-12);
        assertEquals(2, solve("Log10 100"), 1e-12);
        assertEquals(1, solve("ln e"), 1e-12);
        assertEquals(120, solve("5!"), 0);
        assertEquals(90, solve("ArcSin 1"), 1e-9);
        assertEquals(Math.PI, solve("ToRad 180"), 1e-12);
        // A right angle is 100 gradians, and Tan 50 in gradians is the tangent of 45 degrees.
        assertEquals(100, solve("ToGrad 90"), 1e-9);
        assertEquals(0, (Double) solve("Cos (PI/2", DegreeMode.RADIANS), 1e-12);
        assertEquals(1, (Double) solve("Tan 50", DegreeMode.GRADIANS), 1e-12);
        assertEquals(7.0, solve("PI*0+7"), 0);
        assertEquals(14, solve("Ans*2"), 0);
        assertEquals(true, solve("2=2", DegreeMode.DEGREES));
        assertEquals(false, solve("2≠2", DegreeMode.DEGREES));
        assertEquals(1, solve("Ans+1"), 0);
    }

    @Test
    public void unfinishedExpressionsAreCompletedAndBadOnesRejected() throws Exception {
        // Auto-completion closes open parentheses at the end, so 2*(1+2 solves as 2*(1+2) = 6.
        assertEquals(3, solve("(1+2"), 0);
        assertEquals(6, solve("2*(1+2"), 0);
        // Two numbers with no operator between them, and empty input, throw
        // IllegalArgumentException while the tokens are read.
        for (String bad : new String[]{"2 3", ""}) {
            try {
                read(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
                // The page shows this as an error on the card.
            }
        }
        try {
            // A closing parenthesis with no opening one throws MismatchedPrecedenceBlockException
            // instead.
            read("1+2)");
            fail();
        } catch (MismatchedPrecedenceBlockException expected) {
            // The pages show this as a missing parenthesis.
        }
        assertEquals(1, solve("Log"), 1e-12);
        assertEquals(1, solve("0!"), 0);
    }

    @Test
    public void formattingOptionsShapeTheHtml() throws Exception {
        assertTrue(format("2^3", FormattingOptions.USE_SUPERSCRIPT).contains("<sup>3"));
        // Without options the output is the plain typed text.
        assertEquals("2^3", format("2^3"));
        assertEquals("(1+2)*3", format("(1+2)*3", FormattingOptions.EXPLICIT_PARENTHESIS));
        assertTrue(format("Log10 100", FormattingOptions.USE_SUBSCRIPT).contains("<sub>"));
        assertFalse(format("Log10 100").contains("<sub>"));
    }

    @Test
    public void numberFormatsFormatResults() {
        // 12345 is 1.2345 times 10 to the 4th; GROUPED adds thousands separators and FIXED does
        // not; GENERAL shows 1/3 with three decimals.
        assertEquals("1.2345E4", NumberFormats.SCIENTIFIC_NOTATION.formatNumber(12345.0));
        assertEquals("1,234,567.5", NumberFormats.GROUPED.formatNumber(1234567.5));
        assertEquals("1234567.5", NumberFormats.FIXED.formatNumber(1234567.5));
        assertEquals("0.333", NumberFormats.GENERAL.formatNumber(1 / 3.0));
    }
}
