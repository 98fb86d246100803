package com.belrodex.swipe_calculator.lexer;

import java.util.regex.MatchResult;

/**
 * Represents a standard definition for parsing and storing strings in tokens.
 */
public class StringedTokenDefinition extends TokenDefinition<String> {

    @Override
    public Token<String> getToken(MatchResult match) {
        // The value is the whole match (group 0) and the index is its start offset. Capture groups
        // are ignored.
        return new Token<String>(match.start(), tokenTypeToMatch, match.group());
    }

    /**
     * Instantiates a StringedToken with the given pattern and token type.
     * @param pattern The pattern to match when trying to tokenize.
     * @param tokenTypeToMatch The type of token to parse groups returned by the given pattern as.
     */
    public StringedTokenDefinition(String pattern, String tokenTypeToMatch)
    {
        super(pattern, tokenTypeToMatch);
    }
}
