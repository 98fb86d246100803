package com.belrodex.swipe_calculator.lexer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a collection of token definitions that can be used with the lexer to tokenize information.
 */
public class TokenDefinitionCollection<T> implements Iterable<TokenDefinition<T>>{

    /**
     * A series of definitions that will be used to tokenize the given input.
     */
    private List<TokenDefinition<T>> definitions;

    /**
     * @return the list of token definitions which the lexer can use to parse input.
     */
    public List<TokenDefinition<T>> getDefinitions() {
        // This returns the live list, so adding or reordering definitions changes later lexing
        // directly.
        return definitions;
    }

    /**
     * Instantiates a new token definition collection with the given definitions.
     * @param definitions Some definitions to include in the parsing process.
     */
    public TokenDefinitionCollection(TokenDefinition<T>... definitions)
    {
        // The varargs are copied into a growable list so definitions can be added later. The order
        // given is the order the lexer scans in.
        this.definitions = new ArrayList<TokenDefinition<T>>(Arrays.asList(definitions));
    }

    /**
     * Instantiates a new, empty, token definition collection.
     */
    public TokenDefinitionCollection()
    {
        definitions = new ArrayList<TokenDefinition<T>>();
    }

    @Override
    public Iterator<TokenDefinition<T>> iterator() {
        return definitions.iterator();
    }
}
