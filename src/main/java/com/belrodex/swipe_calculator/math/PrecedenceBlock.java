/*
 * Marks one side of a grouping in an expression, such as an opening or closing bracket, by its
 * delimiter character.
 */
package com.belrodex.swipe_calculator.math;

public class PrecedenceBlock extends Element {

    private char blockDelimeter;
    private boolean blockBeginner;

    public char getBlockDelimeter() {
        return blockDelimeter;
    }

    public boolean isBlockBeginner() {
        return blockBeginner;
    }

    /**
     * Each block is exactly one of beginner or ender, since this is the negation of the stored
     * flag.
     */
    public boolean isBlockEnder() {
        return !blockBeginner;
    }

    public PrecedenceBlock(int position, char blockDelimeter, boolean blockBeginner) {
        super(position);

        this.blockDelimeter = blockDelimeter;
        this.blockBeginner = blockBeginner;
    }

    @Override
    public String toString() {
        return Character.toString(blockDelimeter);
    }
}
