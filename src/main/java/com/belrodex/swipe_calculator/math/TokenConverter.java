/*
 * Turns lexer tokens into expression elements in their original order. Tokens whose value is null
 * or empty are dropped first. Each remaining token type string is matched by name to an
 * ElementTypes constant, and a shared element from Elements is used when one exists. Otherwise
 * numbers and variables get new elements built from the token text. Every element made here has
 * start position 0.
 */
package com.belrodex.swipe_calculator.math;

import com.belrodex.swipe_calculator.lexer.Token;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Converts {@link com.belrodex.swipe_calculator.lexer.Token}s into {@link Element}s.
 */
public class TokenConverter {
    private TokenConverter(){}

    public static Element[] convertToElements(Token<String>... tokens){
        List<Element> elements = new ArrayList<Element>(tokens.length);

        // The copy is needed because the list from Arrays.asList is fixed-size, so removing
        // through its iterator would throw UnsupportedOperationException; it also leaves the
        // caller's array unchanged.
        List<Token<String>> copiedTokens = new ArrayList<Token<String>>(Arrays.asList(tokens));

        // Remove any tokens that are invalid
        Iterator<Token<String>> it = copiedTokens.iterator();
        while(it.hasNext()){
            Token<String> token = it.next();

            if(token.getValue() == null || token.getValue().isEmpty()){
                it.remove();
            }
        }

        for(Token<String> t : copiedTokens){
            // Enum valueOf throws IllegalArgumentException when the token type matches no
            // ElementTypes constant by exact name.
            ElementTypes type = ElementTypes.valueOf(t.getTokenType());
            Element e = Elements.getElement(type);

            if(e == null){
                switch(type){
                    case NUMBER:
                        e = new NumberElement(0, t.getValue());
                        break;
                    case VARIABLE:
                        e = new VariableElement(0, t.getValue());
                        break;
                }
            }

            elements.add(e);
        }

        return elements.toArray(new Element[elements.size()]);
    }
}
