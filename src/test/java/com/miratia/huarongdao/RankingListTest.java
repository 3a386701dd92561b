/*
 * Drives the ranking screen end to end: it seeds two users and four rankings, logs ann in and
 * opens the list from the home screen's button. It then checks the 3x3, 4x4 and 5x5 lists in turn
 * as each bottom tab is clicked.
 */
package com.miratia.huarongdao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miratia.huarongdao.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

/** Job 13: the ranking lists, one a size, switched by the bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class RankingListTest {

    /**
     * Reads the text of the TextView with the given id inside a row or container; the cast fails
     * if the id names another kind of widget.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachSizeFastestFirst() {
        long ann = AppHost.addUser("ann", "a");
        long bob = AppHost.addUser("bob", "b");
        // Arguments are user id, board size, time spent and a date in epoch milliseconds; bob's 20
        // is added before ann's yet must list after it, so the order does not follow insertion.
        AppHost.addRanking(bob, 3, 20, 2000000000000L);
        AppHost.addRanking(ann, 3, 20, 1000000000000L);
        AppHost.addRanking(bob, 3, 7, 1500000000000L);
        AppHost.addRanking(ann, 4, 40, 1000000000000L);
        MyApplication.getApplication().setAccount("ann");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.but_rank_list).performClick();
        // The list activity is built from the intent the home click started, so it receives
        // whatever the home screen puts in it.
        Activity list = Robolectric.buildActivity(RankingListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Lets pending work run before the list is read; each tab switch below repeats this.
        AppHost.idle();

        assertEquals("3x3华容道排行榜", text(list.findViewById(R.id.fragment), R.id.frament_ranking_list_title));
        ListView rows = list.findViewById(R.id.list_container_ranking);
        // The count is one more than the entries: 3 rankings give 4 here, 1 gives 2 at 4x4 and
        // none gives 1 at 5x5, so entries start at position 1.
        assertEquals(4, rows.getAdapter().getCount());
        // Fastest first: 7 comes before 20, and the tied 20s put ann, dated 1000000000000, ahead
        // of bob, dated 2000000000000.
        String[][] expected = {{"bob", "7"}, {"ann", "20"}, {"bob", "20"}};
        for (int i = 0; i < 3; i++) {
            View row = rows.getAdapter().getView(i + 1, null, rows);
            assertEquals(expected[i][0], text(row, R.id.list_item_ranking_tv_account));
            assertEquals(expected[i][1], text(row, R.id.list_item_ranking_tv_time_spent));
            // Positions 1 and 3 carry a StateListDrawable background and position 2 does not, so
            // backgrounds alternate.
            assertEquals(i % 2 == 0, row.findViewById(R.id.list_item_ranking).getBackground() instanceof StateListDrawable);
        }
        View second = rows.getAdapter().getView(2, null, rows);
        // The expected string is built with the JVM's default time zone and locale.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(1000000000000L),
                text(second, R.id.list_item_ranking_tv_date));

        list.findViewById(R.id.rbut_4x4).performClick();
        AppHost.idle();
        assertEquals("4x4华容道排行榜", text(list.findViewById(R.id.fragment), R.id.frament_ranking_list_title));
        // Fetched afresh so the checks read the view present after the tab switch.
        rows = list.findViewById(R.id.list_container_ranking);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("40", text(rows.getAdapter().getView(1, null, rows), R.id.list_item_ranking_tv_time_spent));

        list.findViewById(R.id.rbut_5x5).performClick();
        AppHost.idle();
        assertEquals("5x5华容道排行榜", text(list.findViewById(R.id.fragment), R.id.frament_ranking_list_title));
        // No 5x5 rankings were added, so only the extra row remains.
        assertEquals(1, ((ListView) list.findViewById(R.id.list_container_ranking)).getAdapter().getCount());
    }
}
