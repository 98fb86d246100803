package com.belrodex.swipe_calculator.lexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A basic lexer that can parse various expressions based on their regex matching patterns that are defined upon construction.
 */
public class Lexer<T> {

    /**
     * The definitions for reading out the tokens.
     */
    private TokenDefinitionCollection<T> definitions;

    /**
     * Parses the given string of input into an array of tokens.
     * @param input A string of input to parse into tokens.
     * @return An array of tokens that was parsed from the given input string.
     */
    public Token<T>[] ReadTokens(String input)
    {
        List<Token<T>> tokens = new ArrayList<Token<T>>();

        // Each definition scans the whole input on its own, in collection order, so tokens from
        // different definitions can overlap. setDefinitions must be called first.
        for(TokenDefinition<T> def: definitions)
        {
            Pattern p = def.regex;

            Matcher m = p.matcher(input);

            while(m.find())
            {
                Token<T> token = def.getToken(m.toMatchResult());
                tokens.add(token);
            }
        }

        //Sort tokens by their index.
        Collections.sort(tokens, new Comparator<Token<T>>() {
            @Override
            public int compare(Token<T> lhs, Token<T> rhs) {
                return (lhs.getIndex() < rhs.getIndex() ? -1 : (lhs.getIndex() > rhs.getIndex() ? 1 : 0));
            }
        });

        // The array is created as a raw Token[], so the generic element type is not checked.
        return tokens.toArray(new Token[tokens.size()]);
    }

    /**
     * @return The definitions which the lexer uses to parse strings into tokens.
     */
    public TokenDefinitionCollection<T> getDefinitions() {
        return definitions;
    }

    /**
     * @param definitions The definitions to use to parse strings into tokens.
     */
    public void setDefinitions(TokenDefinitionCollection<T> definitions) {
        this.definitions = definitions;
    }
}
