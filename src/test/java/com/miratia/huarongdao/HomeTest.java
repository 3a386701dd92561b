package com.miratia.huarongdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miratia.huarongdao.application.MyApplication;
import com.miratia.huarongdao.utils.BgmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 4 and 5: the home screen and the difficulty choice. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the button and returns the intent of the activity that it starts. */
    private static Intent open(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheAccountAndItsBestPlaces() {
        long bob = AppHost.addUser("bob", "b");
        long ann = AppHost.addUser("ann", "a");
        AppHost.addRanking(bob, 3, 5, 1000);
        AppHost.addRanking(ann, 3, 8, 2000);
        AppHost.addRanking(ann, 3, 9, 500);
        AppHost.addRanking(ann, 4, 30, 3000);
        AppHost.addRanking(bob, 5, 1, 3000);
        MyApplication.getApplication().setAccount("ann");

        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals("用户：ann", text(home, R.id.tv_account));
        assertEquals("3x3:第2名", text(home, R.id.tv_ranking_list3));
        assertEquals("4x4:第1名", text(home, R.id.tv_ranking_list4));
        assertEquals("5x5:未上榜", text(home, R.id.tv_ranking_list5));
    }

    @Test
    public void buttonsOpenEachScreenAndExitClosesTheMusic() {
        MyApplication.getApplication().setAccount("ann");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals(GameActivity.class.getName(), open(home, R.id.but_start_game).getComponent().getClassName());
        assertEquals(RankActivity.class.getName(), open(home, R.id.but_set_rank).getComponent().getClassName());
        assertEquals(BgmActivity.class.getName(), open(home, R.id.but_set_bgm).getComponent().getClassName());
        assertEquals(RankingListActivity.class.getName(), open(home, R.id.but_rank_list).getComponent().getClassName());

        BgmUtil.setBgmStatus(BgmUtil.STATUS_BGM_OPEN);
        home.findViewById(R.id.but_exit).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BgmUtil.STATUS_BGM_CLOSE, service.getIntExtra("switchStatus", -1));
        assertEquals(BgmUtil.STATUS_BGM_CLOSE, BgmUtil.getBgmStatus());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theChosenSizeIsSavedAndSetsTheNextBoard() {
        RuntimeEnvironment.getApplication().getSharedPreferences("rankType", Context.MODE_PRIVATE)
                .edit().putInt("rankType", 4).commit();
        MyApplication.getApplication().setAccount("ann");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Activity rank = Robolectric.buildActivity(RankActivity.class, open(home, R.id.but_set_rank)).setup().get();
        assertTrue(((RadioButton) rank.findViewById(R.id.rbut_rank4)).isChecked());
        rank.findViewById(R.id.rbut_rank5).performClick();
        rank.findViewById(R.id.but_submit_rank).performClick();

        assertTrue(rank.isFinishing());
        assertEquals(5, RuntimeEnvironment.getApplication().getSharedPreferences("rankType", Context.MODE_PRIVATE)
                .getInt("rankType", 0));
        ActivityController<GameActivity> game =
                Robolectric.buildActivity(GameActivity.class, open(home, R.id.but_start_game)).setup();
        GridView grid = game.get().findViewById(R.id.grid_photo);
        assertEquals(5, grid.getNumColumns());
        assertEquals(25, grid.getAdapter().getCount());
        game.pause().stop().destroy();
    }
}
