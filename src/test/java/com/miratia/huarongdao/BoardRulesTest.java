package com.miratia.huarongdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miratia.huarongdao.entity.ArrayIcon;
import com.miratia.huarongdao.entity.Icon;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules that the game rests on: shuffling, moving and the solved check. */
public class BoardRulesTest {

    /**
     * A board can be solved when the parity of its permutation, blank included, matches the
     * parity of the blank's distance from the last cell: each move changes both by one.
     */
    private static boolean solvable(List<Integer> board) {
        int width = (int) Math.sqrt(board.size());
        List<Integer> sorting = new ArrayList<>(board);
        int swaps = 0;
        for (int i = 0; i < sorting.size(); i++) {
            while (sorting.get(i) != i) {
                Collections.swap(sorting, i, sorting.get(i));
                swaps++;
            }
        }
        int blank = board.indexOf(board.size() - 1);
        int distance = (width - 1 - blank / width) + (width - 1 - blank % width);
        return (swaps + distance) % 2 == 0;
    }

    private static ArrayList<Integer> board(Integer... numbers) {
        return new ArrayList<>(Arrays.asList(numbers));
    }

    @Test
    public void shuffledBoardsAreSolvableForOddAndEvenWidths() {
        for (int width = 3; width <= 5; width++) {
            for (int i = 0; i < 300; i++) {
                ArrayList<Integer> board = ArrayIcon.getNumberArrayList(width * width);
                List<Integer> sorted = new ArrayList<>(board);
                Collections.sort(sorted);
                assertEquals(width * width, sorted.size());
                for (int n = 0; n < sorted.size(); n++) {
                    assertEquals(n, (int) sorted.get(n));
                }
                assertTrue(board.toString(), solvable(board));
            }
        }
    }

    @Test
    public void onlyTheBlanksNeighboursMoveWithNoWrapAcrossRows() {
        // Blank (8) at 3, the start of the middle row.
        ArrayList<Integer> numbers = board(0, 1, 2, 8, 3, 4, 5, 6, 7);
        ArrayList<Icon> icons = ArrayIcon.getIconArrayList(numbers);
        assertEquals(-1, ArrayIcon.swapItem(numbers, icons, 2, 3));
        assertEquals(-1, ArrayIcon.swapItem(numbers, icons, 5, 3));
        assertEquals(board(0, 1, 2, 8, 3, 4, 5, 6, 7), numbers);
        assertEquals(3, ArrayIcon.swapItem(numbers, icons, 4, 3));
        assertEquals(board(0, 1, 2, 3, 8, 4, 5, 6, 7), numbers);
        assertEquals(R.drawable.blank, icons.get(4).getiId());

        // Blank at 2, the end of the top row.
        numbers = board(0, 1, 8, 2, 3, 4, 5, 6, 7);
        icons = ArrayIcon.getIconArrayList(numbers);
        assertEquals(-1, ArrayIcon.swapItem(numbers, icons, 3, 2));
        assertEquals(2, ArrayIcon.swapItem(numbers, icons, 5, 2));
        assertEquals(board(0, 1, 4, 2, 3, 8, 5, 6, 7), numbers);
    }

    @Test
    public void onlyTheOrderedBoardIsSolved() {
        assertTrue(ArrayIcon.isSuccess(board(0, 1, 2, 3, 4, 5, 6, 7, 8)));
        assertFalse(ArrayIcon.isSuccess(board(0, 1, 2, 3, 4, 5, 6, 8, 7)));
        assertFalse(ArrayIcon.isSuccess(board(1, 0, 2, 3, 4, 5, 6, 7, 8)));
    }
}
