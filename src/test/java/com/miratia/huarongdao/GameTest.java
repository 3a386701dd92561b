package com.miratia.huarongdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.miratia.huarongdao.application.MyApplication;
import com.miratia.huarongdao.entity.Icon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 6 to 12: the game screen, reached from Home with a logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /** 3x3, unsolved, the blank (8) in the middle. */
    private static final Integer[] MIDDLE = {0, 1, 2, 3, 8, 4, 5, 6, 7};
    /** 3x3, solved by moving tile 7 (at 8) left into the blank. */
    private static final Integer[] ONE_TO_GO = {0, 1, 2, 3, 4, 5, 6, 8, 7};

    private ActivityController<GameActivity> controller;
    private long ann;

    @Before
    public void logIn() {
        ann = AppHost.addUser("ann", "a");
        MyApplication.getApplication().setAccount("ann");
    }

    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    /** Starts a game from Home's start button, its clock running. */
    private GameActivity start() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.but_start_game).performClick();
        controller = Robolectric.buildActivity(GameActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        AppHost.idle();
        return controller.get();
    }

    /**
     * Restores a playing game (status 4) at the given time and board through the state that
     * initData reads; unless clockRuns, the clock's task is held and never ticks.
     */
    private GameActivity restore(boolean clockRuns, int time, Integer... board) {
        if (controller != null) {
            leave();
        }
        if (!clockRuns) {
            ShadowPausedAsyncTask.overrideExecutor(task -> { });
        }
        Bundle state = new Bundle();
        state.putIntegerArrayList("mNumberArrayList", new ArrayList<>(Arrays.asList(board)));
        state.putIntegerArrayList("blankPositions",
                new ArrayList<>(List.of(Arrays.asList(board).indexOf(board.length - 1))));
        state.putInt("gameStatus", 4);
        state.putInt("time", time);
        controller = Robolectric.buildActivity(GameActivity.class).setup(state);
        AppHost.idle();
        return controller.get();
    }

    /** The board as the tiles' drawables, R.drawable.blank for the blank. */
    private List<Integer> board() {
        GridView grid = controller.get().findViewById(R.id.grid_photo);
        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            icons.add(((Icon) grid.getAdapter().getItem(i)).getiId());
        }
        return icons;
    }

    private void tap(int position) {
        GridView grid = controller.get().findViewById(R.id.grid_photo);
        grid.performItemClick(null, position, position);
        AppHost.idle();
    }

    private void click(int id) {
        controller.get().findViewById(id).performClick();
        AppHost.idle();
    }

    /** Taps the board into the solved order along a shortest path, found breadth first. */
    private void solve(List<Integer> solved) {
        Map<List<Integer>, List<Integer>> cameFrom = new HashMap<>();
        cameFrom.put(board(), board());
        ArrayDeque<List<Integer>> queue = new ArrayDeque<>(cameFrom.keySet());
        while (!cameFrom.containsKey(solved)) {
            List<Integer> now = queue.remove();
            int blank = now.indexOf(R.drawable.blank);
            for (int next : new int[]{blank - 3, blank + 3, blank % 3 > 0 ? blank - 1 : -1, blank % 3 < 2 ? blank + 1 : -1}) {
                if (next < 0 || next > 8) {
                    continue;
                }
                List<Integer> moved = new ArrayList<>(now);
                Collections.swap(moved, blank, next);
                if (cameFrom.putIfAbsent(moved, now) == null) {
                    queue.add(moved);
                }
            }
        }
        List<Integer> taps = new ArrayList<>();
        for (List<Integer> b = solved; !b.equals(cameFrom.get(b)); b = cameFrom.get(b)) {
            taps.add(0, b.indexOf(R.drawable.blank));
        }
        taps.forEach(this::tap);
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    /** The seconds on the clock; ticks may come in twos when the machine is slow. */
    private int seconds() {
        return Integer.parseInt(text(R.id.tv_time_counter).replaceAll("\\D", ""));
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private long rankings(String where, String... args) {
        return DatabaseUtils.queryNumEntries(AppHost.db(), "ranking_list", where, args);
    }

    @Test
    public void neighboursOfTheBlankMoveAndTheClockCounts() throws Exception {
        start();
        List<Integer> before = board();
        assertEquals(9, before.size());
        int blank = before.indexOf(R.drawable.blank);
        int neighbour = blank % 3 != 0 ? blank - 1 : blank + 1;
        int far = (blank + 5) % 9 != neighbour ? (blank + 5) % 9 : (blank + 4) % 9;

        tap(far);
        assertEquals(before, board());
        assertEquals("步数：0", text(R.id.tv_step_counter));

        tap(neighbour);
        assertEquals(R.drawable.blank, (int) board().get(neighbour));
        assertEquals(before.get(neighbour), board().get(blank));
        assertEquals("步数：1", text(R.id.tv_step_counter));

        AppHost.await(() -> seconds() >= 1);
    }

    @Test
    public void solvingStopsTheClockRanksTheWinAndRestarts() throws Exception {
        restore(true, 12, ONE_TO_GO);
        tap(8);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("步数：1", dialogText(R.id.dialog_tv_step));
        assertEquals("排行榜：第1名", dialogText(R.id.dialog_tv_rankingList));
        String time = dialogText(R.id.dialog_tv_time).replaceAll("\\D", "");
        assertEquals(1, rankings("userid=? and rank_type=3 and time_spent=? and step_spent=1",
                String.valueOf(ann), time));
        String clock = text(R.id.tv_time_counter);
        Thread.sleep(1500);
        AppHost.idle();
        assertEquals(clock, text(R.id.tv_time_counter));
        List<Integer> solved = board();
        tap(7);
        assertEquals(solved, board());

        dialog.findViewById(R.id.dialog_but_startAgain).performClick();
        AppHost.await(() -> seconds() < 5);
        assertFalse(dialog.isShowing());
        assertEquals("步数：0", text(R.id.tv_step_counter));
        assertNotEquals(solved, board());

        // The new game's win is ranked too.
        solve(solved);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, rankings("userid=? and rank_type=3", String.valueOf(ann)));
    }

    @Test
    public void aWinRanksAmongTenOnlyWhenFaster() {
        long bob = AppHost.addUser("bob", "b");
        for (int time = 10; time <= 90; time += 10) {
            AppHost.addRanking(bob, 3, time, 1000);
        }

        restore(false, 25, ONE_TO_GO);
        tap(8);
        assertEquals("排行榜：第3名", dialogText(R.id.dialog_tv_rankingList));
        assertEquals(10, rankings("rank_type=3"));

        restore(false, 15, ONE_TO_GO);
        tap(8);
        assertEquals("排行榜：第2名", dialogText(R.id.dialog_tv_rankingList));
        assertEquals(10, rankings("rank_type=3"));
        assertEquals(0, rankings("time_spent=90"));

        restore(false, 80, ONE_TO_GO);
        tap(8);
        assertEquals("排行榜：未上榜", dialogText(R.id.dialog_tv_rankingList));
        assertEquals(0, rankings("userid=? and time_spent=80", String.valueOf(ann)));

        // Recreating a win that did not make the list shows its dialog again.
        controller.recreate();
        AppHost.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("排行榜：未上榜", dialogText(R.id.dialog_tv_rankingList));
        assertEquals(10, rankings("rank_type=3"));
    }

    @Test
    public void undoTakesBackTheLastMoveOnly() {
        restore(false, 0, MIDDLE);
        List<Integer> before = board();

        click(R.id.ibut_goBack);
        assertEquals(before, board());
        assertEquals("步数：0", text(R.id.tv_step_counter));

        tap(5);
        click(R.id.ibut_goBack);
        assertEquals(before, board());
        assertEquals("步数：0", text(R.id.tv_step_counter));
    }

    @Test
    public void tipAnimatesANeighbourThatDoesNotUndo() throws Exception {
        GridView grid = restore(false, 0, MIDDLE).findViewById(R.id.grid_photo);

        // With no move yet, the tile left of the blank.
        click(R.id.ibut_tip);
        AppHost.await(() -> grid.getChildAt(3).getAnimation() != null);

        // The blank came from the left, so left is skipped for the tile above.
        tap(5);
        click(R.id.ibut_tip);
        AppHost.await(() -> grid.getChildAt(2).getAnimation() != null);
        assertNull(grid.getChildAt(4).getAnimation());
    }

    @Test
    public void pauseStopsTheClockUntilEitherButtonResumes() throws Exception {
        start();
        AppHost.await(() -> seconds() >= 1);

        for (int resume : new int[]{R.id.dialog_but_startAgain, R.id.dialog_ibut_cancel}) {
            click(R.id.ibut_pause);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("继续游戏", dialogText(R.id.dialog_but_startAgain));
            String clock = text(R.id.tv_time_counter);
            Thread.sleep(1500);
            AppHost.idle();
            assertEquals(clock, text(R.id.tv_time_counter));

            dialog.findViewById(resume).performClick();
            assertFalse(dialog.isShowing());
            AppHost.await(() -> !text(R.id.tv_time_counter).equals(clock));
        }
    }

    @Test
    public void restartGivesANewBoardAtZero() throws Exception {
        start();
        int blank = board().indexOf(R.drawable.blank);
        tap(blank % 3 != 0 ? blank - 1 : blank + 1);
        AppHost.await(() -> seconds() >= 2);

        click(R.id.ibut_restart);
        assertEquals("步数：0", text(R.id.tv_step_counter));
        AppHost.await(() -> seconds() < 2);
        AppHost.await(() -> seconds() >= 1);
    }

    @Test
    public void leavingStopsTheClockAndFinishes() throws Exception {
        start();
        click(R.id.ibut_exit);
        assertTrue(controller.get().isFinishing());
        String clock = text(R.id.tv_time_counter);
        Thread.sleep(1500);
        AppHost.idle();
        assertEquals(clock, text(R.id.tv_time_counter));
    }

    @Test
    public void recreatingKeepsTheGameAndItsOpenDialog() {
        restore(false, 7, MIDDLE);
        tap(5);
        List<Integer> moved = board();
        click(R.id.ibut_pause);

        controller.recreate();
        AppHost.idle();
        assertEquals(moved, board());
        assertEquals("步数：1", text(R.id.tv_step_counter));
        assertEquals("时间：7秒", text(R.id.tv_time_counter));
        Dialog paused = ShadowDialog.getLatestDialog();
        assertTrue(paused.isShowing());
        assertEquals("继续游戏", dialogText(R.id.dialog_but_startAgain));
        paused.findViewById(R.id.dialog_but_startAgain).performClick();
        click(R.id.ibut_goBack);
        assertEquals(Arrays.asList(MIDDLE).indexOf(8), board().indexOf(R.drawable.blank));

        restore(false, 12, ONE_TO_GO);
        tap(8);
        controller.recreate();
        AppHost.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("排行榜：第1名", dialogText(R.id.dialog_tv_rankingList));
        assertEquals(1, rankings("rank_type=3"));
    }
}
