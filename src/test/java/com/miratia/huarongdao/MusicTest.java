package com.miratia.huarongdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.RadioButton;

import com.miratia.huarongdao.application.MyApplication;
import com.miratia.huarongdao.utils.BgmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 14 and 15: the music setting, the music service, and music following the app. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    private static Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private static MediaPlayer player(ServiceController<BgmIntentService> service, int switchStatus) {
        service.withIntent(new Intent().putExtra("switchStatus", switchStatus)).startCommand(0, 1);
        return ReflectionHelpers.getField(service.get(), "mediaPlayer");
    }

    @Test
    public void theSettingSwitchesTheMusicAndTheServicePlaysIt() {
        BgmUtil.setBgmStatus(BgmUtil.STATUS_BGM_CLOSE);
        MyApplication.getApplication().setAccount("ann");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (boolean on : new boolean[]{true, false}) {
            home.findViewById(R.id.but_set_bgm).performClick();
            Activity setting = Robolectric.buildActivity(BgmActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();

            assertTrue(((RadioButton) setting.findViewById(on ? R.id.rbut_bgm_close : R.id.rbut_bgm_open)).isChecked());
            setting.findViewById(on ? R.id.rbut_bgm_open : R.id.rbut_bgm_close).performClick();
            setting.findViewById(R.id.but_submit_bgm).performClick();

            assertTrue(setting.isFinishing());
            assertEquals(on, BgmUtil.isBgmPlaying());
            Intent sent = nextService();
            assertEquals(BgmIntentService.class.getName(), sent.getComponent().getClassName());
            assertEquals(on ? BgmUtil.STATUS_BGM_OPEN : BgmUtil.STATUS_BGM_CLOSE, sent.getIntExtra("switchStatus", -1));
        }

        // Host set-up: Robolectric's MediaPlayer plays only media that it has been told about.
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.bgm), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ServiceController<BgmIntentService> service = Robolectric.buildService(BgmIntentService.class).create();
        MediaPlayer player = player(service, BgmUtil.STATUS_BGM_OPEN);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        assertFalse(player(service, BgmUtil.STATUS_BGM_PAUSE).isPlaying());
        assertTrue(player(service, BgmUtil.STATUS_BGM_OPEN).isPlaying());

        player(service, BgmUtil.STATUS_BGM_CLOSE);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void leavingPausesPlayingMusicAndComingBackResumesIt() throws Exception {
        MyApplication.getApplication().setAccount("ann");
        BgmUtil.setBgmStatus(BgmUtil.STATUS_BGM_OPEN);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();

        // Switching screens within the app leaves the music alone.
        home.pause();
        ActivityController<RankActivity> rank = Robolectric.buildActivity(RankActivity.class).setup();
        Thread.sleep(800);
        assertNull(nextService());
        assertTrue(BgmUtil.isBgmPlaying());

        rank.pause();
        AppHost.await(() -> BgmUtil.getBgmStatus() == BgmUtil.STATUS_BGM_PAUSE);
        assertEquals(BgmUtil.STATUS_BGM_PAUSE, nextService().getIntExtra("switchStatus", -1));

        rank.resume();
        assertTrue(BgmUtil.isBgmPlaying());
        assertEquals(BgmUtil.STATUS_BGM_OPEN, nextService().getIntExtra("switchStatus", -1));

        // Closed music stays closed.
        BgmUtil.setBgmStatus(BgmUtil.STATUS_BGM_CLOSE);
        rank.pause();
        Thread.sleep(800);
        rank.resume();
        assertNull(nextService());
        assertEquals(BgmUtil.STATUS_BGM_CLOSE, BgmUtil.getBgmStatus());
    }
}
