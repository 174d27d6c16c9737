/*
 * Touch listener that turns finger movement into a straight-line selection of board cells. cellAt
 * maps the pointer to a cell id, lineCells lists the cells between the start cell and the current
 * one, and onTouch keeps the start and last cells between events. Cell ids run from 1, row by row,
 * cellCount to a row.
 */
package ru.teldezo.wtword;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The finger's selection on the board, set on the root view. Down on a cell starts it; each move
 * onto another cell that lies in a straight line from the first (row, column or diagonal) hands
 * the cells from the first to that one to First.highlightWord; lifting the finger hides the marks.
 */
class RootTouchListener implements View.OnTouchListener {
    final First activity;
    /**
     * 0 means no selection is running; set on down, cleared on up.
     */
    Integer startCell = 0;
    /**
     * Stops a move within one cell from repeating the highlight.
     */
    Integer lastCell = 0;

    RootTouchListener(First activity) {
        this.activity = activity;
    }

    /**
     * The 1-based id of the cell under x, y (fullLayout's coordinates), or 0.
     */
    Integer cellAt(int x, int y) {
        for (int i = 0; i < First.cellLefts.size(); i++) {
            int left = First.cellLefts.get(i);
            // cellTops are measured from dropImage's top, cellLefts from the left of the layout.
            int top = activity.dropImage.getTop() + First.cellTops.get(i);
            if (x >= left && x < left + activity.cellSize && y >= top && y < top + activity.cellSize) {
                // The first cell that contains the point wins; a point on no cell falls through to
                // 0.
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * The cells after from up to to, in order, or null when to is not in a straight line from from.
     */
    ArrayList<Integer> lineCells(Integer from, Integer to) {
        int n = activity.cellCount;
        // Row and column differences; with n 5, from 1 and to 13 gives 2 and 2, so two steps and
        // the cells 7 and 13.
        int rowStep = (to - 1) / n - (from - 1) / n;
        int colStep = (to - 1) % n - (from - 1) % n;
        int steps = Math.max(Math.abs(rowStep), Math.abs(colStep));
        // From 1 to 8 with n 5 gives 1 row and 2 columns, neither straight nor diagonal, so null;
        // the same cell gives 0 steps and null too.
        if (steps == 0 || (rowStep != 0 && colStep != 0 && Math.abs(rowStep) != Math.abs(colStep))) {
            return null;
        }
        ArrayList<Integer> cells = new ArrayList<Integer>();
        for (int s = 1; s <= steps; s++) {
            // Here rowStep / steps and colStep / steps are each -1, 0 or 1, a move of one cell per
            // step.
            cells.add(from + (rowStep / steps) * n * s + (colStep / steps) * s);
        }
        return cells;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        // Shifted by statusBarTop to match the layout coordinates that cellAt expects.
        int y = (int) event.getY() - activity.statusBarTop;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startCell = cellAt(x, y);
                lastCell = startCell;
                break;
            case MotionEvent.ACTION_MOVE:
                Integer cell = cellAt(x, y);
                // A down outside the board leaves startCell 0, so the whole gesture is ignored.
                if (startCell > 0 && cell > 0 && !cell.equals(lastCell)) {
                    lastCell = cell;
                    ArrayList<Integer> cells = lineCells(startCell, cell);
                    // A cell off the line is noted as lastCell but draws nothing new.
                    if (cells != null) {
                        activity.highlightWord(startCell, cell, cells);
                    }
                }
                break;
            // A cancel falls to default, so it neither clears startCell nor hides the marks.
            case MotionEvent.ACTION_UP:
                startCell = 0;
                activity.hideHints();
                break;
            default:
                break;
        }
        // Always consumed, so the view keeps receiving the moves and the up of the gesture.
        return true;
    }
}
