/*
 * Holds app-wide state: the logged-in account, the ranking board size and a static reference to
 * the instance, which onCreate sets. The board size is cached in a field and also saved to
 * SharedPreferences, so getRankType can restore it after a restart. Lifecycle callbacks count
 * resumed activities. Each resume reopens background music if BgmUtil reports it paused. When the
 * count falls to zero, a check runs 500 ms later and pauses music only if no activity has resumed
 * by then.
 */
package com.miratia.huarongdao.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.miratia.huarongdao.utils.BgmUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends Application {

    //榜单的三种游戏类型
    public static  int RANK_3X3= 3;
    public static  int RANK_4X4= 4;
    public static  int RANK_5X5= 5;

    private String account;
    private int rankType;

    /**
     * Raised on each resume and lowered on each pause; volatile because the Timer thread in
     * leaveApp reads it.
     */
    private volatile int activityResumedCount = 0;

    private static MyApplication application;

    public static MyApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getApplication returns null until this assignment has run.
        application = this;

        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
    }

    //设置和获取排行榜的游戏类型
    public void setRankType(Context context,int rankType) {
        this.rankType = rankType;
        SharedPreferences rankPrefs = context.getSharedPreferences("rankType",MODE_PRIVATE);
        // commit writes to disk synchronously, so the value is stored before this method returns.
        rankPrefs.edit().putInt("rankType",rankType).commit();
    }

    /**
     * 0 means not loaded yet. The first call reads the saved value and falls back to RANK_3X3
     * when nothing was stored.
     */
    public int getRankType(Context context) {
        if (rankType == 0){
            SharedPreferences rankPrefs = context.getSharedPreferences("rankType",MODE_PRIVATE);
            this.rankType = rankPrefs.getInt("rankType",RANK_3X3);
        }
        return rankType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }


    //应用的生命周期
    class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle){}

        @Override
        public void onActivityStarted(Activity activity){}

        @Override
        public void onActivityResumed(Activity activity){
            activityResumedCount++;
            // backToApp acts only when the music status is PAUSE, so a resume while music is
            // playing or closed changes nothing.
            if (activityResumedCount >= 1){
                //回到应用时恢复被暂停的后台音乐
                backToApp(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity){
            activityResumedCount--;
            // For a switch from activity A to B, A pauses (1 to 0) and then B resumes (0 to 1);
            // the delayed check sees 1 and returns, so the music keeps playing.
            if (activityResumedCount == 0){
                leaveApp(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity){}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle){}

        @Override
        public void onActivityDestroyed(Activity activity){}
    }

    //回到前台时的操作
    private void backToApp(Activity activity){
        //bgm处于暂停状态时重新开启
        if (BgmUtil.getBgmStatus() == BgmUtil.STATUS_BGM_PAUSE){
            BgmUtil.openBgm(MyApplication.this);
        }
    }

    //和backToApp相反
    private void leaveApp(Activity activity){
        // Each call creates a new Timer; the 500 ms delay gives the next activity time to resume
        // before the count is read.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                //根据activityResumedCount判断，如果活动切换快，可以减少不必要的操作
                if (activityResumedCount >= 1){
                    return;
                }
                if (BgmUtil.isBgmPlaying()){
                    // pauseBgm sets the status to PAUSE, which is the exact state backToApp looks
                    // for when reopening.
                    BgmUtil.pauseBgm(activity);
                }
            }
        }, 500);
    }
}
