/*
 * Drives an expression calculator screen: each key press is run through a state machine of
 * StateNode objects that decides whether the token may follow the current one. Accepted tokens go
 * onto writtenText while stateStack and parenStack record the node and the parenthesis depth after
 * each token, and backspace pops all three together. After each input, update joins the tokens,
 * lexes and parses them into a BinaryMathExpressionTree, shows a formatted HTML version on the
 * last results card and sends the current node's KeyboardState to the keyboard fragments. Solving
 * evaluates the tree, writes the result into the current card and appends a fresh card. The node
 * graph is built by a background AsyncTask, and the click, long-click and paste paths do nothing
 * until it reports completion.
 */
package com.belrodex.swipe_calculator.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.Html;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.belrodex.swipe_calculator.Fragment;
import com.belrodex.swipe_calculator.IKeyboardButton;
import com.belrodex.swipe_calculator.MismatchedPrecedenceBlockException;
import com.belrodex.swipe_calculator.MutableInt;
import com.belrodex.swipe_calculator.OnClickNotifier;
import com.belrodex.swipe_calculator.OnFragmentCreatedListener;
import com.belrodex.swipe_calculator.OnKeyboardStateChangedListener;
import com.belrodex.swipe_calculator.OnKeyboardStateChangedNotifier;
import com.belrodex.swipe_calculator.OnLongClickNotifier;
import com.belrodex.swipe_calculator.R;
import com.belrodex.swipe_calculator.Util;
import com.belrodex.swipe_calculator.adapters.MathKeyboardPagerAdapter;
import com.belrodex.swipe_calculator.binarytrees.BinaryMathExpressionTree;
import com.belrodex.swipe_calculator.lexer.StringLexer;
import com.belrodex.swipe_calculator.lexer.StringedTokenDefinition;
import com.belrodex.swipe_calculator.lexer.TokenDefinitionCollection;
import com.belrodex.swipe_calculator.math.DegreeMode;
import com.belrodex.swipe_calculator.math.Element;
import com.belrodex.swipe_calculator.math.FormattingOptions;
import com.belrodex.swipe_calculator.math.NumberElement;
import com.belrodex.swipe_calculator.math.NumberFormats;
import com.belrodex.swipe_calculator.math.ParsingOptions;
import com.belrodex.swipe_calculator.math.TokenConverter;
import com.belrodex.swipe_calculator.statemachine.AnyValueCondition;
import com.belrodex.swipe_calculator.statemachine.Condition;
import com.belrodex.swipe_calculator.statemachine.StateNode;
import com.belrodex.swipe_calculator.statemachine.Transition;
import com.belrodex.swipe_calculator.views.MonitoringEditText;
import com.belrodex.swipe_calculator.views.OnTextOperationPerformedListener;
import com.belrodex.swipe_calculator.views.TextOperation;
import com.belrodex.swipe_calculator.views.VerticalViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.util.Pair;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;

/**
 * A calculator fragment.
 */
public class GeneralExpressionCalculatorFragment extends Fragment implements View.OnClickListener, MathNumbersKeyboardFragment.OnKeyboardButtonClickedListener, OnKeyboardStateChangedNotifier, View.OnLongClickListener
{
    /**
     * Card rows of three strings, indexed by ResultsArrayAdapter.EQUATION_TEXT,
     * FORMATTED_EQUATION_TEXT and RESULT_TEXT; onCreateView adds a blank card here each time it
     * runs and hands the list to the adapter only when there is no saved state.
     */
    ArrayList<String[]> cardValues = new ArrayList<>();
    /**
     * Animation wrapper around the ResultsArrayAdapter; the card setters and addNewCard reach the
     * inner adapter through getDecoratedBaseAdapter and a cast.
     */
    SwingBottomInAnimationAdapter resultsAdapter;
    /**
     * The last item of this list is the card being edited; getCount() - 1 is used as its position
     * throughout.
     */
    ListView resultsScrollView;

    private OnKeyboardStateChangedListener keyboardStateChangedListener;

    public static final String
            LOG_TAG = "GENERAL_EXPRESSION_CALCULATOR_FRAGMENT", BUNDLE_EQUATION = "equation",
            BUNDLE_DEGREE_MODE = "degreeMode",
            BUNDLE_WRITTEN_TEXT = "writtenText",
            BUNDLE_STATE_STACK = "stateStack",
            BUNDLE_PAREN_STACK = "parenStack",
            BUNDLE_RESULTS_LIST = "resultsList";
    /**
     * The equals operator, displays as "=", used for comparing expressions.
     */
    public static final String EQUALS_OPERATOR = "=";
    /**
     * Each of these string constants is used both as a transition key in the state machine tables
     * and as a lexer pattern in TOKEN_DEFINITIONS, so the text written by a key press must be
     * exactly the text the lexer recognises.
     */
    public static final String NOT_EQUALS_OPERATOR = "≠";
    /**
     * Function names that take an argument; the function transition tables move to a node that
     * accepts a number, a unary minus or an opening parenthesis next.
     */
    public static final String SQRT = "Sqrt";
    public static final String YROOT = "YRoot";
    public static final String SIN = "Sin";
    public static final String COS = "Cos";
    public static final String TAN = "Tan";
    public static final String ARC_SIN = "ArcSin";
    public static final String ARC_COS = "ArcCos";
    public static final String ARC_TAN = "ArcTan";
    /**
     * LOG appears in the operator tables rather than the function tables, so it is entered between
     * two operands like "+".
     */
    public static final String LOG = "Log";
    public static final String LOG_10 = "Log10";
    public static final String LN = "ln";
    public static final String MOD = "Mod";
    /**
     * ANS, PI and E_FUNC form the argument-less group: after one of them only an operator (or ")"
     * inside parentheses) is accepted.
     */
    public static final String ANS = "Ans";
    public static final String PI = "PI";
    public static final String FACTORIAL_OPERATOR = "!";
    /**
     * Lower-case "e" is listed twice in TOKEN_DEFINITIONS, once with word boundaries around it,
     * both mapped to the E_FUNC token name.
     */
    private static final String E_FUNC = "e";
    public static final String TO_GRAD = "ToGrad";
    public static final String TO_RAD = "ToRad";
    public static final String TO_DEG = "ToDeg";

    /**
     * Node fields are assigned only by StateMachineSetup.init on the background thread; lookups by
     * the rest of the class go through nodeMap with the NODE_ keys.
     */
    StateNode<CharSequence, MutableInt, KeyboardState> rootNode;
    StateNode<CharSequence, MutableInt, KeyboardState> openParenNode;
    StateNode<CharSequence, MutableInt, KeyboardState> closeParenNodeInParen;
    StateNode<CharSequence, MutableInt, KeyboardState> closeParenNode;
    StateNode<CharSequence, MutableInt, KeyboardState> numbersNode;
    StateNode<CharSequence, MutableInt, KeyboardState> numbersInParenNode;
    StateNode<CharSequence, MutableInt, KeyboardState> numbersAfterDecimalNode;
    StateNode<CharSequence, MutableInt, KeyboardState> numbersInParenAfterDecimalNode;
    StateNode<CharSequence, MutableInt, KeyboardState> operatorsNode;
    StateNode<CharSequence, MutableInt, KeyboardState> operatorsInParenNode;
    StateNode<CharSequence, MutableInt, KeyboardState> decimalNode;
    StateNode<CharSequence, MutableInt, KeyboardState> decimalInParenNode;
    StateNode<CharSequence, MutableInt, KeyboardState> unaryOperatorsNode;
    StateNode<CharSequence, MutableInt, KeyboardState> unaryOperatorsInParenNode;
    StateNode<CharSequence, MutableInt, KeyboardState> functionsNode;
    StateNode<CharSequence, MutableInt, KeyboardState> functionsInParenNode;
    StateNode<CharSequence, MutableInt, KeyboardState> argumentlessFuncNode;
    StateNode<CharSequence, MutableInt, KeyboardState> argumentlessFuncInParenNode;
    /**
     * Created and started in onCreateView; its isComplete flag gates input handling and
     * getStateNode.
     */
    StateMachineSetup stateMachineSetupProvider;
    private Context context;
    /**
     * Static, so every instance of this fragment shares one map; each run of init puts freshly
     * built nodes under the same keys, replacing the previous ones.
     */
    static Map<Integer, StateNode<CharSequence, MutableInt, KeyboardState>> nodeMap = new HashMap<>();
    /**
     * AUTO_COMPLETE_EXPRESSION is passed to every readTokens call made by computeTree and solve.
     */
    private final EnumSet<ParsingOptions> parsingOptions = EnumSet.of(ParsingOptions.AUTO_COMPLETE_EXPRESSION);
    /**
     * Starts as NONE and is rebuilt from preferences in each onResume.
     */
    EnumSet<FormattingOptions> formattingOptions = EnumSet.of(FormattingOptions.NONE);
    /**
     * Changed by the angle-mode spinner, passed to evaluate in solve and saved to the bundle as
     * its index.
     */
    DegreeMode degreeMode = DegreeMode.DEGREES;
    /**
     * Replaced from preferences in onResume; solve uses it to turn a numeric answer into text.
     */
    NumberFormats numberFormat = NumberFormats.GENERAL;

    @Override
    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener listener)
    {
        // A null listener is ignored, so the previously set listener stays in place.
        if (listener != null)
        {
            keyboardStateChangedListener = listener;
        }
    }

    @Override
    public float getDesiredPageWidth(Context context)
    {
        // The width is stored as a string resource and parsed with Float.parseFloat, which throws
        // NumberFormatException if the resource is not a float; without a context the full width
        // 1f is returned.
        if (context != null)
        {
            return Float.parseFloat(context.getResources().getString(R.string.fragment_general_calculator_page_width));
        } else
        {
            return 1f;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // All preference lookups below fall back to defaults: formatting, superscript and
        // subscript default to on and the number format to GENERAL.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean allowFormatting = preferences.getBoolean(getString(R.string.pref_general_calculator_allow_formatting), true);
        // A fresh set each resume means a preference switched off since the last resume takes
        // effect instead of lingering in the old set.
        formattingOptions = EnumSet.of(FormattingOptions.NONE);
        if (allowFormatting)
        {
            // NONE is dropped as soon as any formatting is allowed, so the set never mixes NONE
            // with real options.
            formattingOptions.remove(FormattingOptions.NONE);
            formattingOptions.add(FormattingOptions.EXPLICIT_PARENTHESIS);
            // Superscript and subscript are only consulted when formatting is allowed; with
            // formatting off the set stays {NONE} regardless of them.
            boolean allowSuperscript = preferences.getBoolean(getString(R.string.pref_general_calculator_superscript_characters), true);
            if (allowSuperscript)
            {
                formattingOptions.add(FormattingOptions.USE_SUPERSCRIPT);
            }
            boolean allowSubscript = preferences.getBoolean(getString(R.string.pref_general_calculator_subscript_characters), true);
            if (allowSubscript)
            {
                formattingOptions.add(FormattingOptions.USE_SUBSCRIPT);
            }
        }
        // The stored string must be an exact NumberFormats constant name; NumberFormats.valueOf
        // throws IllegalArgumentException for anything else.
        numberFormat = NumberFormats.valueOf(preferences.getString(getString(R.string.pref_general_calculator_number_format), NumberFormats.GENERAL.toString()));
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * One lexer instance serves update, solve and paste handling; its token definitions are
     * installed in the constructor.
     */
    StringLexer lexer = new StringLexer();
    /**
     * One entry per accepted token in input order, for example "1", "2", "+", "Sin", "(" for the
     * keys 1 2 + Sin (; getEquationText joins these into the lexer input.
     */
    Stack<String> writtenText = new Stack<>();
    /**
     * Node keys, one pushed per accepted token on top of a base NODE_ROOT entry; the top is the
     * current node whose transitions decide the next accepted key.
     */
    Stack<Integer> stateStack = new Stack<Integer>()
    {
        {
            push(NODE_ROOT);
        }
    };
    /**
     * Parenthesis depth after each accepted token, pushed and popped together with stateStack; the
     * base entry is depth 0, so after "(" from the root the stack is [0, 1].
     */
    Stack<Integer> parenStack = new Stack<Integer>()
    {
        {
            push(0);
        }
    };
    /**
     * A single tree reused by computeTree and solve; each call reads a new token array into it.
     */
    BinaryMathExpressionTree expressionTree = new BinaryMathExpressionTree();
    /**
     * Shared by every node that may open a parenthesis; the depth is carried in the MutableInt the
     * caller passes in, not in the transition.
     */
    @SuppressWarnings("unchecked")
    final static Transition<CharSequence, MutableInt>
            openParenTransition = new Transition<>("(", new Condition<MutableInt>()
    {
        @Override
        public Integer getTransition(MutableInt data)
        {
            // The caller copies the new depth onto parenStack only when the transition is
            // accepted, so a rejected key leaves the depth unchanged.
            data.setValue(data.getValue() + 1);
            return NODE_OPEN_PAREN;
        }
    });

    /**
     * Retrieves the state node for the given reference.
     *
     * @param nodeRef The node reference. This corresponds to the key for {@link #nodeMap}
     * @return The node, or null if the state machine is not set up yet or the reference is unknown.
     */
    private StateNode<CharSequence, MutableInt, KeyboardState> getStateNode(int nodeRef)
    {
        // Before setup finishes this returns null, and every caller treats a null node as "no
        // transition", so key presses are dropped rather than failing.
        if (stateMachineSetupProvider.isComplete())
        {
            if (nodeMap.containsKey(nodeRef))
            {
                return nodeMap.get(nodeRef);
            } else
            {
                return null;
            }
        } else
        {
            return null;
        }
    }

    /**
     * Returns the integer reference to the provided node
     *
     * @param node The node to retrieve the reference for
     * @return The integer reference of the provided node, or -1 if it is not found.
     */
    private int findNodeReference(StateNode<CharSequence, MutableInt, KeyboardState> node)
    {
        // Reverse lookup over nodeMap; with each node registered under one key, the first entry
        // whose value equals the node is its key, and -1 covers null or unregistered nodes.
        if (node != null && nodeMap.containsValue(node))
        {
            for (Map.Entry<Integer, StateNode<CharSequence, MutableInt, KeyboardState>> entry : nodeMap.entrySet())
            {
                if (node.equals(entry.getValue()))
                {
                    return entry.getKey();
                }
            }
        }
        return -1;
    }

    /**
     * The target depends on the depth after decrementing: with "((" open the depth is 2, the first
     * ")" gives 1 and NODE_CLOSE_PAREN_IN_PAREN (which still accepts ")"), the second gives 0 and
     * NODE_CLOSE_PAREN, which only accepts operators.
     */
    @SuppressWarnings("unchecked")
    final static Transition<CharSequence, MutableInt>
            closeParenTransition = new Transition<>(")", new Condition<MutableInt>()
    {

        @Override
        public Integer getTransition(MutableInt data)
        {
            data.setValue(data.getValue() - 1);
            if (data.getValue() <= 0)
            {
                return NODE_CLOSE_PAREN;
            }
            return NODE_CLOSE_PAREN_IN_PAREN;
        }
    });

    VerticalViewPager keyboardPager;
    MathKeyboardPagerAdapter viewAdapter;

    /**
     * Both keyboard fields are set once, by the pager adapter callback in onCreateView; until then
     * they are null.
     */
    private MathNumbersKeyboardFragment firstKeyboard;
    private MathAdvancedKeyboardFragment secondKeyboard;

    /**
     * These are the keys of nodeMap and the values kept in stateStack. stateStack is saved to the
     * instance bundle as these integers, so renumbering changes what a restored stack means. Each
     * value must stay unique.
     */
    public static final int
            NODE_ROOT = 0,
            NODE_NUMBERS = 1,
            NODE_NUMBERS_IN_PAREN = 3,
            NODE_NUMBERS_AFTER_DECIMAL = 8,
            NODE_NUMBERS_IN_PAREN_AFTER_DECIMAL = 9,
            NODE_OPERATORS = 2,
            NODE_OPERATORS_IN_PAREN = 4,
            NODE_OPEN_PAREN = 5,
            NODE_CLOSE_PAREN = 6,
            NODE_CLOSE_PAREN_IN_PAREN = 13,
            NODE_DECIMAL = 7,
            NODE_DECIMAL_IN_PAREN = 10,
            NODE_UNARY_OPERATORS = 11,
            NODE_UNARY_OPERATORS_IN_PAREN = 12,
            NODE_FUNCTIONS = 14,
            NODE_FUNCTIONS_IN_PAREN = 15,
            NODE_ARGUMENTLESS_FUNC = 16,
            NODE_ARGUMENTLESS_FUNC_IN_PAREN = 17;
    /**
     * Transition tables shared by the nodes built in init. Each digit table leads to its own
     * numbers node so a run of digits stays in one state; the after-decimal tables lead to nodes
     * without a "." transition, so a second decimal point is rejected. Every table has an
     * in-parenthesis twin whose target also accepts ")". In both operator tables "!" leads back to
     * a numbers node, so after a factorial the keyboard offers what it offers after a number.
     */
    static final Transition[]
            nodeNumbersTransitions = new Transition[]{
            new Transition<>("0", new AnyValueCondition<>(NODE_NUMBERS)),
            new Transition<>("1", new AnyValueCondition<>(NODE_NUMBERS)),
            new Transition<>("2", new AnyValueCondition<>(NODE_NUMBERS)),
            new Transition<>("3", new AnyValueCondition<>(NODE_NUMBERS)),
            new Transition<>("4", new AnyValueCondition<>(NODE_NUMBERS)),
            new Transition<>("5", new AnyValueCondition<>(NODE_NUMBERS)),
            new Transition<>("6", new AnyValueCondition<>(NODE_NUMBERS)),
            new Transition<>("7", new AnyValueCondition<>(NODE_NUMBERS)),
            new Transition<>("8", new AnyValueCondition<>(NODE_NUMBERS)),
            new Transition<>("9", new AnyValueCondition<>(NODE_NUMBERS))},
            nodeNumbersInParenTransitions = new Transition[]{
                    new Transition<>("0", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN)),
                    new Transition<>("1", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN)),
                    new Transition<>("2", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN)),
                    new Transition<>("3", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN)),
                    new Transition<>("4", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN)),
                    new Transition<>("5", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN)),
                    new Transition<>("6", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN)),
                    new Transition<>("7", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN)),
                    new Transition<>("8", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN)),
                    new Transition<>("9", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN))
            }, nodeNumbersAfterDecimalTransitions = new Transition[]
            {
                    new Transition<>("0", new AnyValueCondition<>(NODE_NUMBERS_AFTER_DECIMAL)),
                    new Transition<>("1", new AnyValueCondition<>(NODE_NUMBERS_AFTER_DECIMAL)),
                    new Transition<>("2", new AnyValueCondition<>(NODE_NUMBERS_AFTER_DECIMAL)),
                    new Transition<>("3", new AnyValueCondition<>(NODE_NUMBERS_AFTER_DECIMAL)),
                    new Transition<>("4", new AnyValueCondition<>(NODE_NUMBERS_AFTER_DECIMAL)),
                    new Transition<>("5", new AnyValueCondition<>(NODE_NUMBERS_AFTER_DECIMAL)),
                    new Transition<>("6", new AnyValueCondition<>(NODE_NUMBERS_AFTER_DECIMAL)),
                    new Transition<>("7", new AnyValueCondition<>(NODE_NUMBERS_AFTER_DECIMAL)),
                    new Transition<>("8", new AnyValueCondition<>(NODE_NUMBERS_AFTER_DECIMAL)),
                    new Transition<>("9", new AnyValueCondition<>(NODE_NUMBERS_AFTER_DECIMAL))
            }, nodeNumbersInParenAfterDecimalTransitions = new Transition[]{
            new Transition<>("0", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN_AFTER_DECIMAL)),
            new Transition<>("1", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN_AFTER_DECIMAL)),
            new Transition<>("2", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN_AFTER_DECIMAL)),
            new Transition<>("3", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN_AFTER_DECIMAL)),
            new Transition<>("4", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN_AFTER_DECIMAL)),
            new Transition<>("5", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN_AFTER_DECIMAL)),
            new Transition<>("6", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN_AFTER_DECIMAL)),
            new Transition<>("7", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN_AFTER_DECIMAL)),
            new Transition<>("8", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN_AFTER_DECIMAL)),
            new Transition<>("9", new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN_AFTER_DECIMAL))},
            nodeUnaryOperatorsTransitions = new Transition[]{
                    new Transition<>("-", new AnyValueCondition<>(NODE_UNARY_OPERATORS))
            }, nodeUnaryOperatorsInParenTransitions = new Transition[]{
            new Transition<>("-", new AnyValueCondition<>(NODE_UNARY_OPERATORS_IN_PAREN))

    }, nodeFunctionsInParenTransitions = new Transition[]{
            new Transition<>(SQRT, new AnyValueCondition<>(NODE_FUNCTIONS_IN_PAREN)),
            new Transition<>(SIN, new AnyValueCondition<>(NODE_FUNCTIONS_IN_PAREN)),
            new Transition<>(COS, new AnyValueCondition<>(NODE_FUNCTIONS_IN_PAREN)),
            new Transition<>(TAN, new AnyValueCondition<>(NODE_FUNCTIONS_IN_PAREN)),
            new Transition<>(ARC_SIN, new AnyValueCondition<>(NODE_FUNCTIONS_IN_PAREN)),
            new Transition<>(ARC_COS, new AnyValueCondition<>(NODE_FUNCTIONS_IN_PAREN)),
            new Transition<>(ARC_TAN, new AnyValueCondition<>(NODE_FUNCTIONS_IN_PAREN)),
            new Transition<>(TO_RAD, new AnyValueCondition<>(NODE_FUNCTIONS_IN_PAREN)),
            new Transition<>(TO_GRAD, new AnyValueCondition<>(NODE_FUNCTIONS_IN_PAREN)),
            new Transition<>(TO_DEG, new AnyValueCondition<>(NODE_FUNCTIONS_IN_PAREN)),
            new Transition<>(LOG_10, new AnyValueCondition<>(NODE_FUNCTIONS_IN_PAREN)),
            new Transition<>(LN, new AnyValueCondition<>(NODE_FUNCTIONS_IN_PAREN)),

    }, nodeFunctionsTransitions = new Transition[]{
            new Transition<>(SQRT, new AnyValueCondition<>(NODE_FUNCTIONS)),
            new Transition<>(SIN, new AnyValueCondition<>(NODE_FUNCTIONS)),
            new Transition<>(COS, new AnyValueCondition<>(NODE_FUNCTIONS)),
            new Transition<>(TAN, new AnyValueCondition<>(NODE_FUNCTIONS)),
            new Transition<>(ARC_SIN, new AnyValueCondition<>(NODE_FUNCTIONS)),
            new Transition<>(ARC_COS, new AnyValueCondition<>(NODE_FUNCTIONS)),
            new Transition<>(ARC_TAN, new AnyValueCondition<>(NODE_FUNCTIONS)),
            new Transition<>(TO_RAD, new AnyValueCondition<>(NODE_FUNCTIONS)),
            new Transition<>(TO_GRAD, new AnyValueCondition<>(NODE_FUNCTIONS)),
            new Transition<>(TO_DEG, new AnyValueCondition<>(NODE_FUNCTIONS)),
            new Transition<>(LOG_10, new AnyValueCondition<>(NODE_FUNCTIONS)),
            new Transition<>(LN, new AnyValueCondition<>(NODE_FUNCTIONS)),

    }, nodeOperatorsInParenTransitions = new Transition[]{
            new Transition<>("+", new AnyValueCondition<>(NODE_OPERATORS_IN_PAREN)),
            new Transition<>("/", new AnyValueCondition<>(NODE_OPERATORS_IN_PAREN)),
            new Transition<>("*", new AnyValueCondition<>(NODE_OPERATORS_IN_PAREN)),
            new Transition<>("-", new AnyValueCondition<>(NODE_OPERATORS_IN_PAREN)),
            new Transition<>("^", new AnyValueCondition<>(NODE_OPERATORS_IN_PAREN)),
            new Transition<>(MOD, new AnyValueCondition<>(NODE_OPERATORS_IN_PAREN)),
            new Transition<>(YROOT, new AnyValueCondition<>(NODE_OPERATORS_IN_PAREN)),
            new Transition<>(EQUALS_OPERATOR, new AnyValueCondition<>(NODE_OPERATORS_IN_PAREN)),
            new Transition<>(NOT_EQUALS_OPERATOR, new AnyValueCondition<>(NODE_OPERATORS_IN_PAREN)),
            new Transition<>(LOG, new AnyValueCondition<>(NODE_OPERATORS_IN_PAREN)),
            new Transition<>(FACTORIAL_OPERATOR, new AnyValueCondition<>(NODE_NUMBERS_IN_PAREN))
    }, nodeOperatorsTransitions = new Transition[]{
            new Transition<>("+", new AnyValueCondition<>(NODE_OPERATORS)),
            new Transition<>("/", new AnyValueCondition<>(NODE_OPERATORS)),
            new Transition<>("*", new AnyValueCondition<>(NODE_OPERATORS)),
            new Transition<>("-", new AnyValueCondition<>(NODE_OPERATORS)),
            new Transition<>("^", new AnyValueCondition<>(NODE_OPERATORS)),
            new Transition<>(MOD, new AnyValueCondition<>(NODE_OPERATORS)),
            new Transition<>(YROOT, new AnyValueCondition<>(NODE_OPERATORS)),
            new Transition<>(EQUALS_OPERATOR, new AnyValueCondition<>(NODE_OPERATORS)),
            new Transition<>(NOT_EQUALS_OPERATOR, new AnyValueCondition<>(NODE_OPERATORS)),
            new Transition<>(LOG, new AnyValueCondition<>(NODE_OPERATORS)),
            new Transition<>(FACTORIAL_OPERATOR, new AnyValueCondition<>(NODE_NUMBERS))
    }, nodeArgumentlessFunctionsInParenTransitions = new Transition[]{
            new Transition<>(PI, new AnyValueCondition<>(NODE_ARGUMENTLESS_FUNC_IN_PAREN)),
            new Transition<>(ANS, new AnyValueCondition<>(NODE_ARGUMENTLESS_FUNC_IN_PAREN)),
            new Transition<>(E_FUNC, new AnyValueCondition<>(NODE_ARGUMENTLESS_FUNC_IN_PAREN))
    }, nodeArgumentlessFunctionsTransitions = new Transition[]{
            new Transition<>(PI, new AnyValueCondition<>(NODE_ARGUMENTLESS_FUNC)),
            new Transition<>(ANS, new AnyValueCondition<>(NODE_ARGUMENTLESS_FUNC)),
            new Transition<>(E_FUNC, new AnyValueCondition<>(NODE_ARGUMENTLESS_FUNC))
    };

    /**
     * Token definitions for the math lexer.
     */
    static final TokenDefinitionCollection<String> TOKEN_DEFINITIONS = new TokenDefinitionCollection<>(
            new StringedTokenDefinition("(?:[0-9]\\d*)(?:\\.\\d*)?(?:[eE][+\\-]?\\d+)?", "NUMBER"), // Numbers
            new StringedTokenDefinition("\\be\\b", "E_FUNC"), // Constants
            new StringedTokenDefinition("\\+", "PLUS_OPERATOR"), // Operators
            new StringedTokenDefinition("(?<!\\w|\\))-(?=[\\w]|\\(|-)", "NEGATION_OPERATOR"), // Unary negation operator
            new StringedTokenDefinition("\\-", "MINUS_OPERATOR"), // Binary negation operator
            new StringedTokenDefinition("\\*", "TIMES_OPERATOR"), new StringedTokenDefinition("/|\\\\", "DIVIDE_OPERATOR"), new StringedTokenDefinition("\\^", "POWER_OPERATOR"), new StringedTokenDefinition("\\(", "OPEN_BLOCK"), new StringedTokenDefinition("\\)", "CLOSE_BLOCK"), new StringedTokenDefinition(PI, "PI_FUNC"), // Functions
            new StringedTokenDefinition(SIN, "SIN_FUNC"), new StringedTokenDefinition(COS, "COS_FUNC"), new StringedTokenDefinition(TAN, "TAN_FUNC"), new StringedTokenDefinition(MOD, "MOD_FUNC"), new StringedTokenDefinition(SQRT, "SQRT_FUNC"), new StringedTokenDefinition(ARC_SIN, "ASIN_FUNC"), new StringedTokenDefinition(ARC_COS, "ACOS_FUNC"), new StringedTokenDefinition(ARC_TAN, "ATAN_FUNC"), new StringedTokenDefinition(YROOT, "YROOT_FUNC"), new StringedTokenDefinition(LOG_10, "LOG_10_FUNC"), new StringedTokenDefinition(LOG, "LOG_FUNC"), new StringedTokenDefinition(LN, "LN_FUNC"), new StringedTokenDefinition(E_FUNC, "E_FUNC"), new StringedTokenDefinition(TO_RAD, "TO_RAD_FUNC"), new StringedTokenDefinition(TO_GRAD, "TO_GRAD_FUNC"), new StringedTokenDefinition(TO_DEG, "TO_DEG_FUNC"), new StringedTokenDefinition(",", "COMMA"), new StringedTokenDefinition(EQUALS_OPERATOR, "EQUALS_OPERATOR"), new StringedTokenDefinition(NOT_EQUALS_OPERATOR, "NOT_EQUALS_OPERATOR"), new StringedTokenDefinition(ANS, "ANS_FUNC"), new StringedTokenDefinition(FACTORIAL_OPERATOR, "FACTORIAL_OPERATOR"), new StringedTokenDefinition("[a-zA-Z]", "VARIABLE"));

    /**
     * Each instance installs TOKEN_DEFINITIONS on its own lexer. In those definitions "-" becomes
     * NEGATION_OPERATOR when it is not preceded by a word character or ")" and is followed by a
     * word character, "(" or "-", as in "-3" or "(-3", and MINUS_OPERATOR otherwise, as in "2-3".
     */
    public GeneralExpressionCalculatorFragment()
    {
        lexer.setDefinitions(TOKEN_DEFINITIONS);
    }

    /**
     * Entries stay null until the pager reports each keyboard, so callers must skip nulls as
     * setKeyboardState does.
     */
    private org.holoeverywhere.app.Fragment[] getKeyboards() {
        return new org.holoeverywhere.app.Fragment[]{ firstKeyboard, secondKeyboard };
    }

    /**
     * The position is used as a child index of the list view; a negative position, a missing list
     * or an index with no child gives null.
     */
    private EditText getEquationTextView(int position)
    {
        EditText equationTextEditText = null;
        if (position >= 0 && resultsScrollView != null)
        {
            View rowView = resultsScrollView.getChildAt(position);
            if (rowView != null)
            {
                equationTextEditText = (EditText) rowView.findViewById(R.id.equation_text);
            }
        }
        return equationTextEditText;
    }

    private TextView getEquationResultView(int position)
    {
        TextView equationResultTextView = null;
        if (position >= 0 && resultsScrollView != null)
        {
            View rowView = resultsScrollView.getChildAt(position);
            if (rowView != null)
            {
                equationResultTextView = (TextView) rowView.findViewById(R.id.equation_result);
            }
        }
        return equationResultTextView;
    }

    private TextView getFormattedEquationTextView(int position)
    {
        TextView formattedEquationTextView = null;
        if (position >= 0 && resultsScrollView != null)
        {
            View rowView = resultsScrollView.getChildAt(position);
            if (rowView != null)
            {
                formattedEquationTextView = (TextView) rowView.findViewById(R.id.formatted_equation_text);
            }
        }
        return formattedEquationTextView;
    }

    /**
     * Generic form of the lookups above; the unchecked cast means a wrong view type fails with
     * ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T getViewFromList(int position, int resId)
    {
        View item = null;
        if (position >= 0 && resultsScrollView != null)
        {
            View rowView = resultsScrollView.getChildAt(position);
            if (rowView != null)
            {
                item = rowView.findViewById(resId);
            }
        }
        return (T) item;
    }

    /**
     * The current card is the last adapter item, so its position is getCount() - 1 and an empty
     * list gives -1, which the lookup turns into null.
     */
    private EditText getCurrentEquationTextView()
    {
        return getEquationTextView(resultsScrollView.getCount() - 1);
    }

    /**
     * Sets the current text of the "equation text" edit text.
     *
     * @param newText The new text for the edit text, it should NOT be in HTML format.
     */
    private void setCurrentEquationTextViewText(String newText)
    {
        // The last card is the current one. The array is shared by reference with the adapter, so
        // it is edited in place, and notifyDataSetChanged redraws the row.
        int pos = resultsScrollView.getCount() - 1;
        // An empty results list gives pos -1, and the update is skipped.
        if (pos >= 0)
        {
            String[] equationCard = ((ArrayAdapter<String[]>) resultsAdapter.getDecoratedBaseAdapter()).getItem(pos);
            equationCard[ResultsArrayAdapter.EQUATION_TEXT] = newText;
            ((ArrayAdapter<String[]>) resultsAdapter.getDecoratedBaseAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Sets the current text of the "equation result text" edit text.
     *
     * @param newText The new text for the edit text, it should be in HTML format.
     */
    private void setCurrentEquationResultViewText(String newText)
    {
        // Same pattern as the equation text setter, writing the RESULT_TEXT slot of the last card.
        int pos = resultsScrollView.getCount() - 1;
        if (pos >= 0)
        {
            String[] equationCard = ((ArrayAdapter<String[]>) resultsAdapter.getDecoratedBaseAdapter()).getItem(pos);
            equationCard[ResultsArrayAdapter.RESULT_TEXT] = newText;
            ((ArrayAdapter<String[]>) resultsAdapter.getDecoratedBaseAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Sets the current text of the "formatted equation result text" edit text.
     *
     * @param newText The new text for the edit text, it should be in HTML format.
     */
    private void setCurrentFormattedEquationTextViewText(String newText)
    {
        // Same pattern again for the FORMATTED_EQUATION_TEXT slot, which update fills on every
        // change.
        int pos = resultsScrollView.getCount() - 1;
        if (pos >= 0)
        {
            String[] equationCard = ((ArrayAdapter<String[]>) resultsAdapter.getDecoratedBaseAdapter()).getItem(pos);
            equationCard[ResultsArrayAdapter.FORMATTED_EQUATION_TEXT] = newText;
            ((ArrayAdapter<String[]>) resultsAdapter.getDecoratedBaseAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Null when the list is empty or the last card has no child view.
     */
    public TextView getCurrentEquationResultView()
    {
        return getEquationResultView(resultsScrollView.getCount() - 1);
    }

    private TextView getCurrentFormattedEquationTextView()
    {
        return getFormattedEquationTextView(resultsScrollView.getCount() - 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View gridView = inflater.inflate(R.layout.fragment_general_calculator, container, false);
        // This fragment has options in the ActionBar
        setHasOptionsMenu(true);
        this.resultsScrollView = (ListView) gridView.findViewById(R.id.results_list_view);
        // A blank card is appended so a first start has one card to type into; with saved state
        // the adapter is rebuilt from the bundle instead and this list is not shown.
        cardValues.add(new String[]{"", "", ""});
        ResultsArrayAdapter cardsAdapter;
        if (savedInstanceState == null)
        {
            cardsAdapter = new ResultsArrayAdapter(getActivity(), cardValues);
        } else
        {
            // The saved cards come from the nested bundle written by
            // ResultsArrayAdapter.saveToBundle.
            cardsAdapter = getResultsArrayAdapterFromBundle(getActivity(), savedInstanceState.getBundle(BUNDLE_RESULTS_LIST));
        }
        this.resultsAdapter = new SwingBottomInAnimationAdapter(cardsAdapter);
        // The animation adapter needs the list view it animates before being set as that list's
        // adapter.
        resultsAdapter.setAbsListView(resultsScrollView);
        this.resultsScrollView.setAdapter(resultsAdapter);
        this.viewAdapter = new MathKeyboardPagerAdapter(getChildFragmentManager());
        // Deferred wiring for a keyboard that is not resumed yet: when the keyboard later reports
        // creation or resume, this fragment becomes its click and long-click listener and update
        // pushes the current KeyboardState to it.
        final OnFragmentCreatedListener fragmentCreatedListener = new OnFragmentCreatedListener() {
            private void setListenerAndUpdate(org.holoeverywhere.app.Fragment fragment)
            {
                OnClickNotifier clickNotifier = Util.as(OnClickNotifier.class, fragment);
                if (clickNotifier != null)
                {
                    clickNotifier.setOnClickListener(GeneralExpressionCalculatorFragment.this);
                }
                OnLongClickNotifier longClickNotifier = Util.as(OnLongClickNotifier.class, fragment);
                if (longClickNotifier != null)
                {
                    longClickNotifier.setOnLongClickListener(GeneralExpressionCalculatorFragment.this);
                }
                update();
            }

            @Override
            public void fragmentCreated(org.holoeverywhere.app.Fragment fragment) {
                setListenerAndUpdate(fragment);
            }

            @Override
            public void fragmentResumed(org.holoeverywhere.app.Fragment fragment) {
                setListenerAndUpdate(fragment);
            }
        };
        // The pager adapter reports each keyboard fragment as it is created; the null checks below
        // keep only the first instance of each keyboard.
        this.viewAdapter.registerOnFragmentCreatedListener(new MathKeyboardPagerAdapter.FragmentCreatedListener()
        {

            private void setFragmentListeners(Fragment fragment)
            {
                // A resumed keyboard is wired at once; otherwise wiring waits for its created
                // listener, because it is not ready to take listeners or a keyboard state yet.
                if (fragment.isResumed())
                {
                    OnClickNotifier clickNotifier = Util.as(OnClickNotifier.class, fragment);
                    if (clickNotifier != null)
                    {
                        clickNotifier.setOnClickListener(GeneralExpressionCalculatorFragment.this);
                    }
                    OnLongClickNotifier longClickNotifier = Util.as(OnLongClickNotifier.class, fragment);
                    if (longClickNotifier != null)
                    {
                        longClickNotifier.setOnLongClickListener(GeneralExpressionCalculatorFragment.this);
                    }
                    update();
                } else
                {
                    fragment.addOnCreatedListener(fragmentCreatedListener);
                }
            }

            @Override
            public void firstKeyboardCreated(MathNumbersKeyboardFragment fragment)
            {
                if (firstKeyboard == null) {
                    firstKeyboard = fragment;
                    setFragmentListeners(fragment);
                }
            }

            @Override
            public void secondKeyboardCreated(MathAdvancedKeyboardFragment fragment)
            {
                if (secondKeyboard == null) {
                    secondKeyboard = fragment;
                    setFragmentListeners(fragment);
                }
            }
        });
        this.keyboardPager = (VerticalViewPager) gridView.findViewById(R.id.keyboard_pager);
        // With a limit of 2 both keyboard pages stay alive while the other is shown, so both keep
        // receiving keyboard state.
        keyboardPager.setOffscreenPageLimit(2);
        keyboardPager.setAdapter(viewAdapter);
        // The state machine is built off the UI thread; until it completes, clicks and long clicks
        // are ignored and getKeyboardState falls back to its default state.
        stateMachineSetupProvider = new StateMachineSetup();
        stateMachineSetupProvider.execute();
        return gridView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        /**
         * An item on the menu bar containing a spinner. Used to alter the angle mode of this fragment.
         */
        Spinner angleModeSpinner = Util.as(Spinner.class, MenuItemCompat.getActionView(menu.findItem(R.id.spinner_angle_mode)));
        // The spinner only exists when the menu layout supplies it as the item's action view.
        if (angleModeSpinner != null)
        {
            // The visibility is read before the post and restored inside it, after the selection
            // and listener are set.
            int visibility = angleModeSpinner.getVisibility();
            angleModeSpinner.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The spinner's selection is set from degreeMode.getIndex() while the listener
                    // reads DegreeMode.values()[position], so the spinner entries must follow the
                    // enum order and getIndex must equal each constant's position for the two to
                    // agree.
                    angleModeSpinner.setSelection(degreeMode.getIndex());
                    angleModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                        {
                            degreeMode = DegreeMode.values()[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {
                        }
                    });
                    angleModeSpinner.setVisibility(visibility);
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            // Page 1 of the vertical pager is the advanced keyboard; the page change is animated.
            case R.id.action_go_to_advanced_keyboard:
                if (keyboardPager != null)
                {
                    keyboardPager.setCurrentItem(1, true);
                }
                return super.onOptionsItemSelected(item);
            // When the item carries a spinner the selection is handled by the spinner itself, so
            // the click is consumed; without one the item switches to the advanced keyboard page
            // instead.
            case R.id.spinner_angle_mode:
                /**
                 * An item on the menu bar containing a spinner. Used to alter the angle mode of this fragment.
                 */
                Spinner angleModeSpinner = Util.as(Spinner.class, MenuItemCompat.getActionView(item));
                if (angleModeSpinner != null)
                {
                    return true;
                }
                if (keyboardPager != null)
                {
                    keyboardPager.setCurrentItem(1, true);
                }
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Holds the attaching activity.
        this.context = activity;
    }
    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // The stack is saved bottom first, so restoring with addAll in array order rebuilds the
        // same token order.
        bundle.putStringArray(BUNDLE_WRITTEN_TEXT, writtenText.toArray(new String[writtenText.size()]));
        // getStateStack guarantees a non-null stack with at least the root entry before it is
        // copied.
        bundle.putIntegerArrayList(BUNDLE_STATE_STACK, new ArrayList<>(getStateStack()));
        bundle.putIntegerArrayList(BUNDLE_PAREN_STACK, new ArrayList<>(parenStack));
        // The cards are saved from the inner ResultsArrayAdapter's own list, not from cardValues.
        bundle.putBundle(BUNDLE_RESULTS_LIST, ((ResultsArrayAdapter) resultsAdapter.getDecoratedBaseAdapter()).saveToBundle());
        // The angle mode is stored as its index and restored through DegreeMode.values().
        bundle.putInt(BUNDLE_DEGREE_MODE, degreeMode.getIndex());
    }

    @Override
    public void onViewStateRestored(Bundle bundle)
    {
        super.onViewStateRestored(bundle);
        if (bundle != null)
        {
            // A fresh writtenText is created whether or not the bundle holds saved text.
            String[] writtenArray = bundle.getStringArray(BUNDLE_WRITTEN_TEXT);
            writtenText = new Stack<>();
            if (writtenArray != null)
            {
                writtenText.addAll(Arrays.asList(writtenArray));
            } else
            {
                // Just make sure the writtenText is empty.
                writtenText = new Stack<>();
            }
            // Saved states are pushed in saved order on top of whatever stateStack already holds,
            // so the last saved state ends up on top as the current node.
            ArrayList<Integer> stateArray = bundle.getIntegerArrayList(BUNDLE_STATE_STACK);
            if (stateArray != null)
            {
                for (Integer state : stateArray)
                {
                    getStateStack().push(state);
                }
            }
            ArrayList<Integer> parenArray = bundle.getIntegerArrayList(BUNDLE_PAREN_STACK);
            if (parenArray != null)
            {
                // The paren stack is replaced outright; without a saved list the existing one is
                // kept.
                parenStack = new Stack<>();
                parenStack.addAll(parenArray);
            }
            // Degrees are used when the degree mode is missing.
            degreeMode = DegreeMode.values()[bundle.getInt(BUNDLE_DEGREE_MODE, DegreeMode.DEGREES.getIndex())];
        } else
        {
            // Without a bundle the state stack is left empty; getStateStack pushes NODE_ROOT into
            // an empty stack on its next use.
            writtenText = new Stack<>();
            stateStack = new Stack<>();
            parenStack = getDefaultParenStack();
            degreeMode = DegreeMode.DEGREES;
        }
    }

    @Override
    public void keyboardButtonClicked(View view)
    {
        // Keyboard callbacks take the same path as direct clicks.
        onClick(view);
    }

    private Stack<Integer> getDefaultStateStack()
    {
        // Each call builds a new stack holding only NODE_ROOT, so callers never share it.
        Stack<Integer> defaultStateStack = new Stack<Integer>()
        {
            {
                push(NODE_ROOT);
            }
        };
        return defaultStateStack;
    }

    private Stack<Integer> getDefaultParenStack()
    {
        // Each call builds a new stack holding only depth 0.
        Stack<Integer> defaultParenStack = new Stack<Integer>()
        {
            {
                push(0);
            }
        };
        return defaultParenStack;
    }

    private void resetWrittenText()
    {
        writtenText = new Stack<>();
    }

    private void resetStateStack()
    {
        // Clearing the field makes getStateStack build a new root-only stack; the paren stack is
        // rebuilt at depth 0 so the two stay in step.
        stateStack = null;
        parenStack = null;
        parenStack = getDefaultParenStack();
        getStateStack();
    }

    /**
     * Returns a reference to the state stack, creating it or restoring its root state when needed.
     *
     * @return A reference to the state stack.
     */
    private Stack<Integer> getStateStack()
    {
        if (stateStack == null)
        {
            stateStack = getDefaultStateStack();
        } else if (stateStack.size() <= 0)
        {
            // An empty stack gets the root again, so peek in getCurrentState never throws on an
            // empty stack.
            stateStack.push(NODE_ROOT);
        }
        return stateStack;
    }

    private StateNode<CharSequence, MutableInt, KeyboardState> getCurrentState()
    {
        // Returns null before the state machine is set up or when the top key has no node
        // registered.
        return getStateNode(getStateStack().peek());
    }

    /**
     * Clears all the text and resets the state of this fragment. Should be run in the UI thread.
     */
    private void clearText()
    {
        // The existing writtenText stack is cleared in place, while both state stacks are
        // replaced.
        writtenText.clear();
        resetStateStack();
    }

    @Override
    public boolean onLongClick(View v)
    {
        boolean retVal = false;
        if (stateMachineSetupProvider.isComplete())
        {
            switch (v.getId())
            {
                // A long press on backspace clears the whole input rather than one token.
                case R.id.backspace_button:
                    retVal = true;
                    clearText();
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    update();
                    break;
                default:
                    // Other keyboard buttons push their long-press key, which may carry several
                    // ";"-separated tokens handled by pushText.
                    if (v instanceof IKeyboardButton)
                    {
                        retVal = true;
                        IKeyboardButton button = (IKeyboardButton) v;
                        CharSequence text = button.getLongPressKey();
                        pushText(text);
                        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        update();
                    }
                    break;
            }
        }
        return retVal;
    }

    private void addNewCard()
    {
        // The inner adapter's add also trims the list to maxResults, dropping the oldest card
        // first.
        ArrayAdapter<String[]> adapter = (ArrayAdapter<String[]>) resultsAdapter.getDecoratedBaseAdapter();
        adapter.add(new String[]{"", "", ""});
        // Clearing after the add starts the new card from the root state with no tokens.
        clearText();
    }

    /**
     * A null edit text gives an empty element array instead of lexing anything.
     */
    private Element[] getElementsFromEditText(EditText edit)
    {
        Element[] elements;
        if (edit != null)
        {
            Editable editable = edit.getText();
            String text = editable != null ? editable.toString() : "";
            elements = getElementsFromText(text);
        } else
        {
            elements = new Element[0];
        }
        return elements;
    }

    private Element[] getElementsFromText(String text)
    {
        // Lexes the text with the shared lexer and converts the tokens to expression elements.
        return TokenConverter.convertToElements(lexer.ReadTokens(text));
    }

    private String getTextFromTextView(android.widget.TextView textView, String defaultValue)
    {
        // The default is returned when the view or its text is null.
        String string = defaultValue;
        if (textView != null)
        {
            CharSequence charSequence = textView.getText();
            if (charSequence != null)
            {
                string = charSequence.toString();
            }
        }
        return string;
    }

    /**
     * Rebuilds the token stacks from arbitrary text, as after a paste. The text is lexed into
     * elements and each element is fed through the state machine; tokens with no transition from
     * the current node are dropped, so the result holds only the accepted prefix-compatible
     * tokens.
     */
    private void readTextFromString(String text)
    {
        if (stateMachineSetupProvider.isComplete())
        {
            resetStateStack();
            // These locals shadow the fields; the fields are replaced only once the whole text has
            // been read.
            Stack<Integer> stateStack = getDefaultStateStack();
            Stack<Integer> parenStack = getDefaultParenStack();
            Stack<String> writtenText = new Stack<>();
            Element[] elements = getElementsFromText(text);
            for (Element e : elements)
            {
                // Numbers are fed to the state machine one character at a time
                String[] values;
                // Numbers are split into characters because the state machine only has transitions
                // for single digits and ".", so "12" is fed as "1" then "2", moving root to
                // NODE_NUMBERS and staying there.
                if (e instanceof NumberElement)
                {
                    values = new String[e.toString().length()];
                    for (int i = 0; i < values.length; i++)
                    {
                        values[i] = Character.toString(e.toString().charAt(i));
                    }
                } else
                {
                    values = new String[1];
                    values[0] = e.toString();
                }
                for (String s : values)
                {
                    StateNode<CharSequence, MutableInt, KeyboardState> currentState = getStateNode(stateStack.peek());
                    if (currentState != null)
                    {
                        // The depth is copied into a MutableInt the transition may change; it
                        // reaches parenStack only if the token is accepted.
                        MutableInt currentParenLevel = new MutableInt(parenStack.peek());
                        Integer nextState = currentState.getTransition(s, currentParenLevel);
                        if (nextState != null)
                        {
                            stateStack.push(nextState);
                            parenStack.push(currentParenLevel.getValue());
                            writtenText.push(s);
                        }
                    }
                }
            }
            this.writtenText = writtenText;
            this.stateStack = stateStack;
            this.parenStack = parenStack;
            update();
        }
    }

    /**
     * Replays text one character at a time from the root, returning the node stack and the depth
     * stack. For "(1)" the nodes go root, NODE_OPEN_PAREN, NODE_NUMBERS_IN_PAREN, NODE_CLOSE_PAREN
     * with depths 0, 1, 1, 0; characters with no transition are skipped.
     */
    private Pair<Stack<Integer>, Stack<Integer>> createStateStackFromText(String text)
    {
        Stack<Integer> stateStack = getDefaultStateStack();
        Stack<Integer> parenStack = getDefaultParenStack();
        for (char c : text.toCharArray())
        {
            StateNode<CharSequence, MutableInt, KeyboardState> currentState = getStateNode(stateStack.peek());
            if (currentState != null)
            {
                MutableInt currentParenLevel = new MutableInt(parenStack.peek());
                Integer nextState = currentState.getTransition(Character.toString(c), currentParenLevel);
                if (nextState != null)
                {
                    stateStack.push(nextState);
                    parenStack.push(currentParenLevel.getValue());
                }
            }
        }
        return new Pair<>(stateStack, parenStack);
    }

    /**
     * Pushes the specified text onto {@link #writtenText}.
     *
     * @param text The text to add.
     * @return True if the text was not null, false if it was.
     */
    private boolean pushText(CharSequence text)
    {
        if (text != null)
        {
            // Multiple values are separated by semicolons (e.g. 0;1)
            String[] texts = text.toString().split(";");
            StateNode<CharSequence, MutableInt, KeyboardState> currentState = getCurrentState();
            for (String s : texts)
            {
                if (currentState != null)
                {
                    // Each piece starts from the depth on top of parenStack, which includes any
                    // change made by a piece accepted earlier in this call.
                    MutableInt parenthesisState = new MutableInt(parenStack.peek());
                    Integer nextState = currentState.getTransition(s, parenthesisState);
                    if (nextState != null)
                    {
                        getStateStack().push(nextState);
                        writtenText.push(s);
                        parenStack.push(parenthesisState.getValue());
                    }
                }
            }
            // True only means the text was non-null; it does not report whether any piece was
            // accepted.
            return true;
        }
        return false;
    }

    private void deleteLastValue()
    {
        // writtenText may already be empty at the root, so it is popped only when it has entries.
        if (writtenText.size() > 0)
        {
            writtenText.pop();
        }
        // The base root entry and the base depth 0 are never popped, so backspace at the start
        // does nothing; popping the depth entry restores the depth from before the deleted token,
        // e.g. deleting "(" returns to 0.
        if (getStateStack().size() > 1)
        {
            getStateStack().pop();
        }
        if (parenStack.size() > 1)
        {
            parenStack.pop();
        }
    }

    @Override
    public void onClick(View view)
    {
        if (stateMachineSetupProvider.isComplete())
        {
            switch (view.getId())
            {
                case R.id.backspace_button:
                    deleteLastValue();
                    break;
                case R.id.solve_button:
                    // A failed solve leaves the current card and its text in place so the error
                    // shown on the edit text stays visible; only a successful one appends a new
                    // card.
                    boolean isSolved = solve();
                    if (isSolved)
                    {
                        addNewCard();
                    }
                    break;
                default:
                    // Keyboard buttons supply their key text; any other TextView contributes the
                    // text it displays.
                    if (view instanceof IKeyboardButton)
                    {
                        IKeyboardButton button = (IKeyboardButton) view;
                        CharSequence text = button.getKey();
                        pushText(text);
                    } else if (view instanceof android.widget.TextView)
                    {
                        android.widget.TextView textView = (android.widget.TextView) view;
                        CharSequence text = textView.getText();
                        pushText(text);
                    }
                    break;
            }
            // Every handled click gives haptic feedback and refreshes the card and keyboard state,
            // even when the key was rejected.
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            update();
        }
    }

    /**
     * Returns the current KeyboardState for the current state in {@link #stateStack}.
     *
     * @return The KeyboardState of the current state, or a default state if there is no current state.
     */
    private KeyboardState getKeyboardState()
    {
        // The state comes from the node on top of stateStack.
        StateNode<CharSequence, MutableInt, KeyboardState> currentState = getCurrentState();
        KeyboardState keyboardState;
        if (currentState != null)
        {
            keyboardState = currentState.getValue();
        } else
        {
            // Used before the state machine is ready or when the top key has no node.
            keyboardState = new KeyboardState(5);
        }
        return keyboardState;
    }

    private void setKeyboardState(KeyboardState state)
    {
        for (org.holoeverywhere.app.Fragment fragment : getKeyboards())
        {
            // Keyboards not yet created are null and skipped; only fragments that implement the
            // listener receive the state.
            if (fragment != null && fragment instanceof OnKeyboardStateChangedListener)
            {
                ((OnKeyboardStateChangedListener) fragment).onKeyboardStateChanged(state);
            }
        }
    }

    /**
     * Returns the current text of the equation as it is digested by the lexer/parser
     *
     * @return The current text of the equation.
     */
    private String getEquationText()
    {
        StringBuilder builder = new StringBuilder();
        for (String text : writtenText)
        {
            // Multi-character tokens such as "Sin" or "Ans" are padded with spaces so they stay
            // separate words for the lexer, while digits run together into one number; "1", "2",
            // "+", "Sin", "(", "3" becomes "12+ Sin (3" after trimming.
            boolean isLongText = text.length() > 1;
            if (isLongText)
            {
                builder.append(' ');
            }
            builder.append(text);
            if (isLongText)
            {
                builder.append(' ');
            }
        }
        return builder.toString().trim();
    }

    /**
     * Updates the current equation text box, in addition to the keyboard state.
     */
    private void update()
    {
        try
        {
            // The parsed tree's root is rendered to HTML with the current formatting options into
            // the formatted slot of the last card.
            CharSequence htmlText = BinaryMathExpressionTree.createFormattedHtmlExpression(computeTree(parsingOptions, getEquationText()).getRoot(), null, formattingOptions);
            // Parsing errors from incomplete input are expected while typing; in that case the raw
            // equation text is shown in the formatted slot instead.
            setCurrentFormattedEquationTextViewText(htmlText.toString());
        } catch (MismatchedPrecedenceBlockException | IllegalArgumentException | EmptyStackException e)
        {
            // If the text could not be understood, just set the text to the equation as-is.
            setCurrentFormattedEquationTextViewText(getEquationText());
        }
        // The plain equation slot is refreshed on every update, whether or not the parse
        // succeeded.
        setCurrentEquationTextViewText(getEquationText());
        KeyboardState state = getKeyboardState();
        setKeyboardState(state);
    }

    /**
     * Compiles the equation into a tree.
     */
    private BinaryMathExpressionTree computeTree(EnumSet<ParsingOptions> parsingOptions, String equation) throws MismatchedPrecedenceBlockException
    {
        if (equation != null)
        {
            // The same lexing and conversion as getElementsFromText, read into the shared tree,
            // which is then returned.
            Element[] elements = TokenConverter.convertToElements(lexer.ReadTokens(equation));
            expressionTree.readTokens(parsingOptions, elements);
        } else
        {
            // A null equation is reported as IllegalArgumentException, one of the exceptions
            // update catches.
            throw new IllegalArgumentException("equation cannot be null.");
        }
        return expressionTree;
    }

    /**
     * Solves the current equation text.
     *
     * @return True if the statement was able to be solved, false if otherwise.
     */
    private boolean solve()
    {
        Object answer = null;
        String text = getEquationText();
        boolean success = false;
        // Empty input returns false without touching the card, so pressing solve on a blank card
        // adds nothing.
        if (text != null && text.length() > 0)
        {
            Element[] elements = TokenConverter.convertToElements(lexer.ReadTokens(text));
            EditText equationText = getCurrentEquationTextView();
            try
            {
                expressionTree.readTokens(parsingOptions, elements);
                if (equationText != null)
                {
                    // Clears an error left by an earlier failed solve on this card.
                    equationText.setError(null);
                }
            } catch (IllegalArgumentException ex)
            {
                // Unparseable text and unbalanced parentheses each set their own message on the
                // edit text and return false, so no new card is added.
                if (equationText != null)
                {
                    equationText.setError("The text you entered could not be understood by the calculator.");
                }
                return success;
            } catch (MismatchedPrecedenceBlockException e)
            {
                if (equationText != null)
                {
                    equationText.setError("You are missing a parenthesis.");
                }
                return success;
            }
            // Comparisons with "=" or "≠" give a Boolean, shown as its text; any other answer is
            // cast to Double and formatted with the preferred number format.
            answer = expressionTree.evaluate(degreeMode);
            String resultStr;
            if (answer instanceof Boolean)
            {
                resultStr = answer.toString();
            } else
            {
                resultStr = numberFormat.formatNumber((Double) answer);
            }
            // The result goes into the current card; onClick then appends a new card, leaving this
            // one as history.
            setCurrentEquationResultViewText(resultStr);
            success = true;
        }
        return success;
    }

    /**
     * Builds the node graph on a background thread and fills nodeMap, then raises the completion
     * flag polled by the UI thread.
     */
    private class StateMachineSetup extends AsyncTask<Void, Void, Void>
    {

        /**
         * Volatile, so the UI thread sees the flag written by the background thread, and because
         * it is written after init, all writes made by init are visible once it reads true.
         */
        private volatile boolean complete = false;

        @Override
        protected Void doInBackground(Void... params)
        {
            init();
            complete = true;
            return null;
        }

        /**
         * Initializes the state nodes for this calculator fragment.
         */
        void init()
        {
            // Initialize the nodes with their keyboard state flags
            numbersNode = new StateNode<>(new KeyboardState(35));
            // Each node carries the KeyboardState that getKeyboardState returns while that node is
            // on top of stateStack; the numbers passed here are that state's values.
            numbersInParenNode = new StateNode<>(new KeyboardState(43));
            numbersAfterDecimalNode = new StateNode<>(new KeyboardState(3));
            numbersInParenAfterDecimalNode = new StateNode<>(new KeyboardState(11));
            closeParenNode = new StateNode<>(new KeyboardState(2));
            closeParenNodeInParen = new StateNode<>(new KeyboardState(10));
            openParenNode = new StateNode<>(new KeyboardState(213));
            operatorsNode = new StateNode<>(new KeyboardState(213));
            operatorsInParenNode = new StateNode<>(new KeyboardState(213));
            rootNode = new StateNode<>(new KeyboardState(213));
            decimalNode = new StateNode<>(new KeyboardState(1));
            decimalInParenNode = new StateNode<>(new KeyboardState(1));
            unaryOperatorsNode = new StateNode<>(new KeyboardState(213));
            unaryOperatorsInParenNode = new StateNode<>(new KeyboardState(213));
            functionsNode = new StateNode<>(new KeyboardState(21));
            functionsInParenNode = new StateNode<>(new KeyboardState(21));
            argumentlessFuncNode = new StateNode<>(new KeyboardState(2));
            argumentlessFuncInParenNode = new StateNode<>(new KeyboardState(10));

            // Setup each transition
            numbersNode.addTransitions(nodeNumbersTransitions);
            // Outside parentheses a number accepts more digits, a binary operator or ".", but not
            // ")".
            numbersNode.addTransitions(nodeOperatorsTransitions);
            numbersNode.addTransition(".", new AnyValueCondition<>(NODE_DECIMAL));

            numbersInParenNode.addTransitions(nodeNumbersInParenTransitions);
            numbersInParenNode.addTransitions(nodeOperatorsInParenTransitions);
            // Inside parentheses a number also accepts ")", whose transition picks the outer or
            // inner close node from the depth.
            numbersInParenNode.addTransition(closeParenTransition);
            numbersInParenNode.addTransition(".", new AnyValueCondition<>(NODE_DECIMAL_IN_PAREN));

            // After the decimal point there is no "." transition, so "1.2." is rejected at the
            // second point.
            numbersAfterDecimalNode.addTransitions(nodeNumbersAfterDecimalTransitions);
            numbersAfterDecimalNode.addTransitions(nodeOperatorsTransitions);

            numbersInParenAfterDecimalNode.addTransitions(nodeNumbersInParenAfterDecimalTransitions);
            numbersInParenAfterDecimalNode.addTransitions(nodeOperatorsInParenTransitions);
            numbersInParenAfterDecimalNode.addTransition(closeParenTransition);

            // An opening parenthesis accepts a value, another "(", a unary minus or a function,
            // but no operator or ")", so "()" and "(+" are rejected.
            openParenNode.addTransitions(nodeNumbersInParenTransitions);
            openParenNode.addTransition(openParenTransition);
            openParenNode.addTransitions(nodeUnaryOperatorsInParenTransitions);
            openParenNode.addTransitions(nodeFunctionsInParenTransitions);
            openParenNode.addTransitions(nodeArgumentlessFunctionsInParenTransitions);

            // After a binary operator a new operand must begin: a digit, "(", "-", a function or a
            // constant.
            operatorsNode.addTransitions(nodeNumbersTransitions);
            operatorsNode.addTransition(openParenTransition);
            operatorsNode.addTransitions(nodeUnaryOperatorsTransitions);
            operatorsNode.addTransitions(nodeFunctionsTransitions);
            operatorsNode.addTransitions(nodeArgumentlessFunctionsTransitions);

            operatorsInParenNode.addTransitions(nodeNumbersInParenTransitions);
            operatorsInParenNode.addTransition(openParenTransition);
            operatorsInParenNode.addTransitions(nodeUnaryOperatorsInParenTransitions);
            operatorsInParenNode.addTransitions(nodeFunctionsInParenTransitions);
            operatorsInParenNode.addTransitions(nodeArgumentlessFunctionsInParenTransitions);

            // After a closing parenthesis at depth 0 only an operator may follow; a digit is
            // rejected.
            closeParenNode.addTransitions(nodeOperatorsTransitions);
            // Still inside parentheses, a close node also accepts another ")".
            closeParenNodeInParen.addTransitions(nodeOperatorsInParenTransitions);
            closeParenNodeInParen.addTransition(closeParenTransition);

            // A decimal point must be followed by a digit before anything else, so "1.+" is
            // rejected.
            decimalNode.addTransitions(nodeNumbersAfterDecimalTransitions);

            decimalInParenNode.addTransitions(nodeNumbersInParenAfterDecimalTransitions);

            // Unary minus accepts another "-", so repeated negation like "--3" can be entered.
            unaryOperatorsNode.addTransitions(nodeNumbersTransitions);
            unaryOperatorsNode.addTransition(openParenTransition);
            unaryOperatorsNode.addTransitions(nodeUnaryOperatorsTransitions);
            unaryOperatorsNode.addTransitions(nodeFunctionsTransitions);
            unaryOperatorsNode.addTransitions(nodeArgumentlessFunctionsTransitions);

            unaryOperatorsInParenNode.addTransitions(nodeNumbersInParenTransitions);
            unaryOperatorsInParenNode.addTransition(openParenTransition);
            unaryOperatorsInParenNode.addTransitions(nodeUnaryOperatorsInParenTransitions);
            unaryOperatorsInParenNode.addTransitions(nodeFunctionsInParenTransitions);
            unaryOperatorsInParenNode.addTransitions(nodeArgumentlessFunctionsInParenTransitions);

            // A function is followed by its argument: a number, a unary minus or a parenthesised
            // expression.
            functionsNode.addTransitions(nodeNumbersTransitions);
            functionsNode.addTransitions(nodeUnaryOperatorsTransitions);
            functionsNode.addTransition(openParenTransition);

            functionsInParenNode.addTransitions(nodeNumbersInParenTransitions);
            functionsInParenNode.addTransitions(nodeUnaryOperatorsInParenTransitions);
            functionsInParenNode.addTransition(openParenTransition);

            // A constant such as PI is a complete operand, so only an operator, or ")" inside
            // parentheses, may follow it.
            argumentlessFuncNode.addTransitions(nodeOperatorsTransitions);
            argumentlessFuncInParenNode.addTransitions(nodeOperatorsInParenTransitions);
            argumentlessFuncInParenNode.addTransition(closeParenTransition);

            // The root accepts anything that can start an expression: digits, functions, "(",
            // unary minus and constants.
            rootNode.addTransitions(nodeNumbersTransitions);
            rootNode.addTransitions(nodeFunctionsTransitions);
            rootNode.addTransition(openParenTransition);
            rootNode.addTransitions(nodeUnaryOperatorsTransitions);
            rootNode.addTransitions(nodeArgumentlessFunctionsTransitions);

            // Every key a transition can return must be registered here; an unregistered key makes
            // getStateNode return null and all further input is dropped until backspace or clear.
            nodeMap.put(NODE_ROOT, rootNode);
            nodeMap.put(NODE_NUMBERS, numbersNode);
            nodeMap.put(NODE_NUMBERS_IN_PAREN, numbersInParenNode);
            nodeMap.put(NODE_OPERATORS, operatorsNode);
            nodeMap.put(NODE_OPERATORS_IN_PAREN, operatorsInParenNode);
            nodeMap.put(NODE_OPEN_PAREN, openParenNode);
            nodeMap.put(NODE_CLOSE_PAREN, closeParenNode);
            nodeMap.put(NODE_DECIMAL, decimalNode);
            nodeMap.put(NODE_NUMBERS_AFTER_DECIMAL, numbersAfterDecimalNode);
            nodeMap.put(NODE_NUMBERS_IN_PAREN_AFTER_DECIMAL, numbersInParenAfterDecimalNode);
            nodeMap.put(NODE_DECIMAL_IN_PAREN, decimalInParenNode);
            nodeMap.put(NODE_UNARY_OPERATORS, unaryOperatorsNode);
            nodeMap.put(NODE_UNARY_OPERATORS_IN_PAREN, unaryOperatorsInParenNode);
            nodeMap.put(NODE_CLOSE_PAREN_IN_PAREN, closeParenNodeInParen);
            nodeMap.put(NODE_FUNCTIONS, functionsNode);
            nodeMap.put(NODE_FUNCTIONS_IN_PAREN, functionsInParenNode);
            nodeMap.put(NODE_ARGUMENTLESS_FUNC, argumentlessFuncNode);
            nodeMap.put(NODE_ARGUMENTLESS_FUNC_IN_PAREN, argumentlessFuncInParenNode);
        }

        /**
         * Polled from the UI thread before any state lookup or input handling.
         */
        boolean isComplete()
        {
            return complete;
        }

    }

    /**
     * Cards for the results list; it keeps its own values list next to the base adapter's list,
     * and the add and remove overrides change both so saveToBundle saves the cards on screen.
     */
    public class ResultsArrayAdapter extends ArrayAdapter<String[]>
    {

        /**
         * Slots of each card's String[]: raw equation text, formatted equation HTML and result
         * text.
         */
        public static final int
                EQUATION_TEXT = 0,
                FORMATTED_EQUATION_TEXT = 1,
                RESULT_TEXT = 2;
        private final Context context;
        private List<String[]> values;
        /**
         * At most this many cards are kept; adding beyond it removes the oldest.
         */
        private int maxResults = 20;

        /**
         * The key for the results array in a bundle.
         */
        public static final String BUNDLE_KEY_RESULTS = "results";

        /**
         * Initializes the adapter and attaches the specified values to it.
         *
         * @param values The values to attach to this adapter.
         */
        public ResultsArrayAdapter(Context context, List<String[]> values)
        {
            super(values);
            this.context = context;
            // values is a separate ArrayList of the same card arrays, so edits made to a card
            // array in place show up in both lists.
            this.values = new ArrayList<>(values);
        }

        /**
         * Initializes the adapter and attaches the specified values to it.
         *
         * @param values The values to attach to this adapter.
         */
        public ResultsArrayAdapter(Context context, List<String[]> values, int maxResults)
        {
            this(context, values);
            // The check runs after the base constructor, so a non-positive maxResults throws only
            // after the adapter is built.
            if (maxResults <= 0)
            {
                throw new IllegalArgumentException("maxResults must be greater than 0.");
            } else
            {
                this.maxResults = maxResults;
            }
        }

        /**
         * Saves the current list of results in a {@link android.os.Bundle}.
         *
         * @return The bundle containing the list of results.
         */
        public Bundle saveToBundle()
        {
            Bundle bundle = new Bundle();
            // A String[][] is Serializable, which putSerializable needs;
            // getResultsArrayAdapterFromBundle reads it back.
            String[][] stringValues = values.toArray(new String[values.size()][]);
            bundle.putSerializable(BUNDLE_KEY_RESULTS, stringValues);
            return bundle;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewGroup rowView = (ViewGroup) convertView;
            if (rowView == null)
            {
                // Rows are inflated once and reused through convertView.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = (ViewGroup) inflater.inflate(R.layout.list_view_card_item, parent, false);
            }
            final EditText equationText = (EditText) rowView.findViewById(R.id.equation_text);
            if (equationText instanceof MonitoringEditText)
            {
                MonitoringEditText monitoringEditText = (MonitoringEditText) equationText;
                // Recycled rows keep their listener, so the check stops the same paste listener
                // from being registered twice on one edit text.
                if (!monitoringEditText.containsOnTextOperationPerformedListener(onTextOperationPerformedListener))
                {
                    monitoringEditText.registerOnTextOperationPerformedListener(onTextOperationPerformedListener);
                }
            }
            final TextView formattedEquationText = (TextView) rowView.findViewById(R.id.formatted_equation_text);
            final TextView resultText = (TextView) rowView.findViewById(R.id.equation_result);

            if (position < getCount())
            {
                String[] values = getItem(position);
                if (values != null)
                {
                    // Each of the three slots is passed through Html.fromHtml before being shown.
                    equationText.setText(Html.fromHtml(values[EQUATION_TEXT]));
                    formattedEquationText.setText(Html.fromHtml(values[FORMATTED_EQUATION_TEXT]));
                    resultText.setText(Html.fromHtml(values[RESULT_TEXT]));
                }
            }
            return rowView;
        }

        @Override
        public boolean add(String[] object)
        {
            super.add(object);
            values.add(object);
            // Trims from the front until the size is within the limit; with 20 cards kept, adding
            // a 21st removes the card at index 0.
            while (values.size() > maxResults)
            {
                // remove(int) is overridden below, so each trimmed card leaves both lists.
                remove(0);
            }
            return true;
        }

        @Override
        public void add(int index, String[] object)
        {
            super.add(index, object);
            values.add(index, object);
            while (values.size() > maxResults)
            {
                remove(0);
            }
        }

        @Override
        public boolean remove(Object object)
        {
            // Removing from values first keeps the saved list in step with the base adapter's
            // list.
            values.remove(object);
            return super.remove(object);
        }

        @Override
        public String[] remove(int index)
        {
            values.remove(index);
            return super.remove(index);
        }
    }

    public ResultsArrayAdapter getResultsArrayAdapterFromBundle(Context context, Bundle bundle)
    {

        // The saved String[][] comes back typed as Object[], so each row is cast back to String[];
        // a missing key gives an adapter with no cards.
        Object[] serializedValue = (Object[]) bundle.getSerializable(ResultsArrayAdapter.BUNDLE_KEY_RESULTS);
        List<String[]> finalValues;
        if (serializedValue != null)
        {
            finalValues = new ArrayList<>(serializedValue.length);
            for (Object tempValues : serializedValue)
            {
                finalValues.add((String[]) tempValues);
            }
        } else
        {
            finalValues = new ArrayList<>();
        }
        return new ResultsArrayAdapter(context, finalValues);
    }

    OnTextOperationPerformedListener onTextOperationPerformedListener = new OnTextOperationPerformedListener()
    {
        @Override
        public void textOperationPerformed(TextOperation operationType, EditText editText)
        {
            // Only a paste rebuilds the input: the pasted text is re-read through the state
            // machine, which keeps only the tokens it accepts; other text operations are ignored.
            if (operationType == TextOperation.PASTE)
            {
                readTextFromString(getTextFromTextView(editText, ""));
            }
        }
    };
}
