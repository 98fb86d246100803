package com.belrodex.swipe_calculator.lexer;

import java.util.regex.MatchResult;
import java.util.regex.Pattern;

/**
 * Represents a definition for pattern matching of a token.
 * @param <T> The type of the value that is stored in this token.
 */
public abstract class TokenDefinition<T> {

    /**
     * The pattern we will use to match strings to this type of token.
     */
    public Pattern regex;

    /**
     * The type of the token to match this definition to.
     */
    public String tokenTypeToMatch;

    /**
     * The precedence of this token definition.
     */
    public int precedence = 0;

    /**
     * Instantiates a new, empty, token definition.
     */
    protected TokenDefinition() {
        // No pattern is compiled here, so regex stays null until it is assigned. It must be set
        // before a lexer scans with this definition.
        tokenTypeToMatch = "";
    }

    /**
     * Instantiates a new token definition with the given pattern and token type.
     * @param pattern A regex string of the pattern to compile, should be a valid string such that Pattern.compile() formats it correctly.
     * @param tokenTypeToMatch A string representing the type of token to parse the groups returned when pattern is matched against a given string.
     */
    protected TokenDefinition(String pattern, String tokenTypeToMatch)
    {
        // Matching ignores case, so word patterns also match in upper case. An invalid pattern
        // throws PatternSyntaxException here.
        regex = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        this.tokenTypeToMatch = tokenTypeToMatch;
    }

    /**
     * Creates a token instance of type T from the given match result.
     * @param match A matched result to use in the creation of a new token.
     * @return A new token instance, typed to match T, with a state that corresponds generated based on the given match.
     */
    public abstract Token<T> getToken(MatchResult match);

}
