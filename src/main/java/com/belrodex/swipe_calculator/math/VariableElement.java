/*
 * Holds a variable in an expression as its character sequence, which can be replaced later through
 * setCharacter.
 */
package com.belrodex.swipe_calculator.math;

public class VariableElement extends Element {

    CharSequence character;

    public VariableElement(int position, CharSequence character) {
        super(position);
        setCharacter(character);
    }

    public CharSequence getCharacter(){
        return character;
    }

    public void setCharacter(CharSequence character){
        this.character = character;
    }
}
