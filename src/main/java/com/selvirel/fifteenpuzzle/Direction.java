/*
 * Turns a swipe, or a pair of neighbouring cells, into one of four unit steps stored as dx and dy.
 * Each lookup returns null when no step fits.
 */
package com.selvirel.fifteenpuzzle;

import com.selvirel.fifteenpuzzle.model2.Cell;

public enum Direction {
    LEFT(-1, 0), RIGHT(1,0), TOP(0, -1), BOTTOM(0,1);

    public int dx;
    public int dy;

    Direction(int dx, int dy){
        this.dx = dx;
        this.dy = dy;
    }

    /**
     * The larger axis wins and a tie counts as vertical. A move of 18 or less on that axis gives
     * null, so (0,0) to (10,30) is BOTTOM but (0,0) to (10,12) is null.
     */
    public static Direction fromSwipe(float startX, float startY, float endX, float endY){
        float dy = endY - startY;
        float dx = endX - startX;
        if(Math.abs(dx) > Math.abs(dy)){ //Horizontal
            if(Math.abs(dx) > 18){
                if(dx > 0){
                    return RIGHT;
                }else{
                    return LEFT;
                }
            }
        }else{
            if(Math.abs(dy) > 18){
                if(dy > 0){
                    return BOTTOM;
                }else{
                    return TOP;
                }
            }
        }
        return null;
    }

    /**
     * Adds dx to the row and dy to the column, so going from row 2 column 1 to row 1 column 1
     * matches LEFT.
     */
    public static Direction between(Cell from, Cell to){
        for(Direction direction : Direction.values()){
            if(from.row + direction.dx == to.row && from.column + direction.dy == to.column){
                return direction;
            }
        }
        return null;
    }
}
