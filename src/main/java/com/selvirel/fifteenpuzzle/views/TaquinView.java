/*
 * Draws a square sliding-puzzle board held in a Board and turns touches into tile moves.
 * setPlayingField has to run before the view is measured, drawn or touched, because onMeasure
 * derives cellSize from the board size and onDraw uses the board's paints. The tap_to_move
 * preference, read once in the constructor, picks the input mode. In tap mode a press moves a tile
 * beside the empty cell at once. In drag mode ACTION_DOWN records the tile, ACTION_MOVE draws it
 * following the finger, and ACTION_UP commits the swap in finishDrag. After a move the board's
 * markMisplaced runs, and a solved board calls solvedListener.
 */
package com.selvirel.fifteenpuzzle.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.selvirel.fifteenpuzzle.Direction;
import com.selvirel.fifteenpuzzle.model2.Board;
import com.selvirel.fifteenpuzzle.model2.Cell;
import com.selvirel.fifteenpuzzle.utils.PuzzleUtils;
import com.selvirel.fifteenpuzzle.views.board.BoardView;

import java.io.Serializable;

public class TaquinView extends View implements Serializable {
    private boolean tapToMove;
    private boolean previousWidthSmaller;
    private int width;
    private int height;
    private int boardSize;
    /**
     * Pixel side of one cell; every touch maps to a cell as (coordinate - 25) / cellSize.
     */
    private int cellSize;

    private Board playingField;
    private BoardView paints;

    /**
     * Called without a null check on any solving move, so it must be set before play.
     */
    public OnPuzzleSolvedListener solvedListener;

    // Keep track of a tile being dragged.
    private Direction dragMove    = null; // Drag movement direction
    private RectF     dragRect    = null; // Drag drawing bounds
    private Cell dragTile   = null; // Tile being dragged
    private boolean   dragging    = false;
    /**
     * -1 in both means no press is tracked. ACTION_DOWN sets them only for a movable tile, and
     * finishDrag resets them.
     */
    private float     touchDownX = -1;
    private float     touchDownY = -1;

    public TaquinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapToMove = PuzzleUtils.getBooleanPref("tap_to_move", false, context);
    }

    /**
     * Commits only after more than 18 px of travel on some axis and a swipe matching dragMove. The
     * drag state is cleared on every release.
     */
    private void finishDrag(final MotionEvent event) {
        if (dragging && touchDownX != -1 && touchDownY != -1 && (Math.abs(touchDownX - event.getX()) > 18 || Math.abs(touchDownY - event.getY()) > 18)) {
            if(dragMove != null) {
                Direction direction = Direction.fromSwipe(touchDownX, touchDownY,event.getX(), event.getY());
                if (dragMove.equals(direction)) {

                    // Cell under the release point. Here the index named row comes from x and col
                    // from y, matching onDraw, which places cell.row horizontally. With cellSize
                    // 100, x 260 gives (260-25)/100 = 2.
                    int tapped_row = ((int) event.getX() - 25) / cellSize;
                    int tapped_col = ((int) event.getY() - 25) / cellSize;
                    Cell tapped_cell = playingField.cellAt(tapped_row, tapped_col);

                    int dragCase_row = ((int) touchDownX - 25) / cellSize;
                    int dragCase_col = ((int) touchDownY - 25) / cellSize;
                    Cell dragCase_cell = playingField.cellAt(dragCase_row, dragCase_col);

                    // Swaps the tile pressed at ACTION_DOWN toward the cell where the finger was
                    // lifted; the result is not checked here.
                    playingField.trySwap(dragCase_cell, tapped_cell, dragMove);
                }
                // Checked on every release past the threshold with a movable tile, even when the
                // swipe direction did not match.
                if (playingField.isSolved()) {
                    solvedListener.onPuzzleSolved();
                }
            }
        }
        // Runs even when the swap is rejected or the release is short, so the tile hidden during
        // the drag is drawn again.
        playingField.markMisplaced();
        // Always clear drag variables, so that a new drag can begin.
        dragRect  = null;
        dragMove  = null;
        dragging  = false;
        touchDownX = -1;
        touchDownY = -1;
        invalidate();
    }

    public Board getPlayingField() {
        return playingField;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(25, boardSize + 100,
                boardSize + 25,
                boardSize + 100, this.paints.linePaint);
        // Only cells flagged misplaced are drawn. The dragged tile's flag is cleared during a
        // drag, so its resting copy stays blank while dragRect shows it.
        for(int i = 0; i < playingField.size * playingField.size; i++){

            Cell cell = playingField.cells[i];
            int reserveGap = cellSize;

            if (cell.misplaced) {
                // cell.row sets the x offset and cell.column the y offset. With cellSize 100, row
                // 2 and column 1 give left 225 and top 125, and the drawable is inset 5 px to
                // 230,130 - 320,220.
                int left = cell.row * reserveGap + 25;
                int top  = cell.column * reserveGap + 25;
                cell.view.tileDrawables[cell.shade].setBounds((int) (left + 5), (int) (top + 5),
                        (int) (left + reserveGap - 5),
                        (int) (top + reserveGap - 5));
                cell.view.tileDrawables[cell.shade].draw(canvas);

                String valStr = String.valueOf(cell.value);
                cell.view.textPaint.getTextBounds(valStr, 0, valStr.length(), Cell.tempRect);

                // Centres the text: x is the cell's middle minus half the text width, and the
                // baseline sits half the text height below the middle.
                canvas.drawText(valStr, (left + (left + reserveGap)) / 2.0f - Cell.tempRect.width()  / 2.0f,
                        (top  + (top  + reserveGap)) / 2.0f + Cell.tempRect.height() / 2.0f, cell.view.textPaint);
            }

        }

        // Draw the moving tile
        if (dragRect != null) {
            canvas.drawRect(dragRect, this.paints.strokePaint);
            canvas.drawRect(dragRect, this.paints.fillPaint);
            if(dragTile != null) {
                float fontWidth = this.paints.textPaint.measureText(String.valueOf(dragTile.value));
                // x/2 works out to dragRect.left - 10 + cellSize/2, the rectangle's horizontal
                // centre. With left 235 and cellSize 100, x is 550 and x/2 is 275. The baseline
                // goes 13 px below the vertical centre.
                int x = ((int)dragRect.left - 10) * 2 + cellSize;
                int y = ((int)(dragRect.top - 10)) * 2 + cellSize;
                canvas.drawText(String.valueOf(dragTile.value),
                        x / 2 - fontWidth / 2,
                        y / 2 + 13,
                        this.paints.textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        previousWidthSmaller = width < height;
        // Only the width spec is used, so the view is always as tall as it is wide.
        width = height = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);

        // Square board with a 25 px margin on each side.
        boardSize = Math.min(width, height) - 50;
        cellSize = boardSize / this.playingField.size;

        // Sizes the board's text paint so "00" spans cellSize/3.5 px, about 28.6 px for 100 px
        // cells.
        PuzzleUtils.fitTextSize(this.paints.textPaint, cellSize / 3.5f,"00");
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        if(!tapToMove) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    int tapped_x = (int) motionEvent.getX();
                    int tapped_y = (int) motionEvent.getY();

                    // Convert display coordinates into the appropriate row and column on the board.
                    int tapped_row = (tapped_x - 25) / cellSize;
                    int tapped_col = (tapped_y - 25) / cellSize;

                    // Did we tap on a tile (not an empty space)?
                    Cell tapped_cell = playingField.cellAt(tapped_row, tapped_col);
                    // A cell whose value equals cellCount is the empty one and cannot be moved.
                    if (tapped_cell != null && tapped_cell.value != playingField.cellCount()) {
                        // In which direction can the tile move, if any?
                        dragMove = playingField.directionToEmpty(tapped_row, tapped_col);
                        // If the tile can move, start dragging.
                        if (dragMove != null) {
                            // Drag state is recorded only for a tile with a direction, so a press
                            // elsewhere leaves touchDownX at -1 and the release just clears state.
                            dragTile = tapped_cell;
                            dragging = true;
                            touchDownX = motionEvent.getX();
                            touchDownY = motionEvent.getY();
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    finishDrag(motionEvent);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The tile follows only after the finger has moved more than 18 px on either
                    // axis from the press point.
                    if (touchDownX != -1 && touchDownY != -1 && (Math.abs(touchDownX - motionEvent.getX()) > 18 || Math.abs(touchDownY - motionEvent.getY()) > 18)) {
                        if(dragMove != null) {
                            Direction direction = Direction.fromSwipe(touchDownX, touchDownY,motionEvent.getX(), motionEvent.getY());
                            if (dragMove.equals(direction)) {

                                int dragCase_row = ((int) touchDownX - 25) / cellSize;
                                int dragCase_col = ((int) touchDownY - 25) / cellSize;

                                // Indices of the empty cell the tile moves into.
                                int target_dragCase_row = dragCase_row + dragMove.dx;
                                int target_dragCase_col = dragCase_col + dragMove.dy;

                                int tapped_row = ((int) motionEvent.getX() - 25) / cellSize;
                                int tapped_col = ((int) motionEvent.getY() - 25) / cellSize;

                                // pos_col holds the x pixel and pos_row the y pixel of the pressed
                                // cell's top-left corner: cell 2,1 with cellSize 100 gives 225,
                                // 125.
                                float pos_col = (dragCase_row * cellSize) + 25;
                                float pos_row = (dragCase_col * cellSize) + 25;
                                boolean cancel = false;

                                // Restrict horizontal and vertical movement to the row and column of the
                                // tile being dragged.
                                if (dragMove.dx != 0) {
                                    float dx = touchDownX - motionEvent.getX();
                                    // The rectangle moves by the finger's full distance along
                                    // dragMove, with no clamp. A press at x 260, finger now at 200
                                    // and dragMove.dx -1 give dx 60 and pos_col 225 - 60 = 165. A
                                    // finger on the other side of the press point sets cancel
                                    // instead.
                                    pos_col += (dragMove.dx) * Math.abs(dx);
                                    cancel = (dragMove.dx < 0 && dx < 0 || dragMove.dx > 0 && dx > 0);
                                }
                                // Restrict horizontal and vertical movement to the row and column of the
                                // tile being dragged.
                                if (dragMove.dy != 0) {
                                    float dy = touchDownY - motionEvent.getY();
                                    pos_row += dragMove.dy * Math.abs(dy);
                                    cancel = (dragMove.dy < 0 && dy < 0 || dragMove.dy > 0 && dy > 0);
                                }

                                // Only follow the finger while it moves towards the empty position.
                                if (!cancel) {
                                    // The cell under the finger and the target cell must both be
                                    // non-null before the rectangle is placed.
                                    Cell dragCase_cell = playingField.cellAt(tapped_row, tapped_col);
                                    Cell target_dragCase_cell = playingField.cellAt(target_dragCase_row, target_dragCase_col);
                                    if (dragCase_cell != null && target_dragCase_cell != null) {
                                        if (!cancel) {
                                            // While the finger is still over the dragged tile's
                                            // own cell, its misplaced flag is cleared so onDraw
                                            // skips the resting copy. The flag stays cleared until
                                            // finishDrag calls markMisplaced.
                                            if (dragCase_cell.equals(dragTile)) {
                                                dragCase_cell.misplaced = false;
                                            }
                                            // Position the dragged rectangle.
                                            dragRect = new RectF(
                                                    pos_col + 10,
                                                    pos_row + 10,
                                                    pos_col + cellSize - 10,
                                                    pos_row + cellSize - 10
                                            );
                                        } else {
                                            finishDrag(motionEvent);
                                        }
                                    }
                                }
                            }
                            invalidate();
                        }
                    }
                    break;
            }
        } else  {
            // Tap mode acts on ACTION_DOWN alone; MOVE and UP do nothing.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                int tapped_x = (int) motionEvent.getX();
                int tapped_y = (int) motionEvent.getY();

                // Convert display coordinates into the appropriate row and column on the board.
                int tapped_row = (tapped_x - 25) / cellSize;
                int tapped_col = (tapped_y - 25) / cellSize;

                // Did we tap on a tile (not an empty space)?
                Cell tapped_cell = playingField.cellAt(tapped_row, tapped_col);
                if (tapped_cell != null && tapped_cell.value != playingField.cellCount()) {
                    // In which direction can the tile move, if any?
                    dragMove = playingField.directionToEmpty(tapped_row, tapped_col);
                    if (dragMove != null) {
                        Cell targetCell = playingField.cellAt(tapped_row + dragMove.dx, tapped_col + dragMove.dy);
                        if (targetCell != null) {
                            playingField.trySwap(tapped_cell, targetCell, dragMove);
                            // Re-marks cells after the swap, then redraws before checking for a
                            // win.
                            playingField.markMisplaced();
                            invalidate();
                            if (playingField.isSolved()) {
                                solvedListener.onPuzzleSolved();
                            }
                        }
                    }
                }
            }
        }
        // Consuming every event keeps the rest of each gesture coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        // Calls the super implementation, which generates an AccessibilityEvent
        // and calls the onClick() listener on the view, if any
        super.performClick();
        // Shows a fixed toast after the default click handling and always reports the click as
        // handled.
        Toast.makeText(getContext(), "Missile launched", Toast.LENGTH_SHORT).show();
        // Handle the action for the custom click here
        return true;
    }

    /**
     * Also takes the board's paints. It does not request a new layout, so cellSize keeps its old
     * value until the next measure.
     */
    public void setPlayingField(Board playingField) {
        this.playingField = playingField;
        this.paints = this.playingField.view;
    }

    public interface OnPuzzleSolvedListener {
        void onPuzzleSolved();
    }
}
