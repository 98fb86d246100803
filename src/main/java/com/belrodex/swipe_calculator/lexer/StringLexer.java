package com.belrodex.swipe_calculator.lexer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A basic implementation of a lexer instance with T == string.
 */
public class StringLexer extends Lexer<String>
{
    /**
     * Parses the given string of input into an array of tokens, and then strips any redundant tokens if more than one match is found when parsing.
     * @param input A string of input to parse into tokens.
     * @return An array of tokens that was parsed from the given input string.
     */
    @Override
    public Token<String>[] ReadTokens(String input) {
        List<Token<String>> tokens = new ArrayList<Token<String>>(Arrays.asList(super.ReadTokens(input)));

        Iterator<Token<String>> iterator = tokens.iterator();

        //Strip out any tokens that have no value.  These typically match zero-length strings (i.e. what doesn't contain the given token type)
        while(iterator.hasNext())
        {
            Token<String> token = iterator.next();
            // Patterns that can match nothing produce an empty token at every position. These are
            // dropped before overlaps are checked.
            if(token.getValue() == null || token.getValue().equals(""))
            {
                iterator.remove();
            }
        }

        //Strip out any redundant tokens.
        for(int i = 0; i < tokens.size(); i++ )
        {
            //If there are more tokens after this one, and this tokens ends after the next one starts ...
            if(((i + 1) < tokens.size())
                    && ((tokens.get(i).getIndex() + tokens.get(i).getValue().length()) > tokens.get(i + 1).getIndex()))
            {
                //Remove the next token, because it overlaps this one.
                tokens.remove(i + 1);
                // This stays on the same token so it is compared with its new neighbour, which may
                // overlap as well.
                i--;
            }
        }

        return tokens.toArray(new Token[tokens.size()]);
    }
}
