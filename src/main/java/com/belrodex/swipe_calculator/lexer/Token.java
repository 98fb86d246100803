package com.belrodex.swipe_calculator.lexer;

/**
 * Represents a token that can be matched for a given input value.
 */
public class Token<T>
{
    /**
     * Offset of the token's first character in the lexed input. StringLexer takes index plus value
     * length as its end.
     */
    private int index;
    private String tokenType;
    private T value;

    public String getTokenType() {
        return tokenType;
    }

    public T getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Instantiates a new token with the given parameters.
     * @param index The index at which this token first appears in the string the lexer was parsing.
     * @param tokenType A string representing the given type of token.
     * @param value The evaluated value of this token.
     */
    public Token(int index, String tokenType, T value) {
        this.index = index;
        this.tokenType = tokenType;
        this.value = value;
    }
}
