/*
 * Controls background music by starting a fixed service component with the wanted state in the
 * switchStatus extra. The last requested state is kept in a static field. That field records what
 * was asked for, not anything the service confirmed. isBgmPlaying is true only when the last
 * request was OPEN.
 */
package com.miratia.huarongdao.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class BgmUtil {
    public static final int STATUS_BGM_OPEN = 0;
    public static final int STATUS_BGM_CLOSE = 1;
    public static final int STATUS_BGM_PAUSE = 2;

    /**
     * Starts as CLOSE, so isBgmPlaying is false until openBgm is called.
     */
    private static int bgmStatus = STATUS_BGM_CLOSE;

    public static void openBgm(Context context){
        BgmUtil.startBgmService(context,STATUS_BGM_OPEN);
        setBgmStatus(STATUS_BGM_OPEN);
    }

    public static void closeBgm(Context context){
        BgmUtil.startBgmService(context,STATUS_BGM_CLOSE);
        setBgmStatus(STATUS_BGM_CLOSE);
    }

    public static void pauseBgm(Context context){
        BgmUtil.startBgmService(context,STATUS_BGM_PAUSE);
        setBgmStatus(STATUS_BGM_PAUSE);
    }

    private static void startBgmService(Context context,int switchStatus){
        // An explicit component targets the service by package and class name.
        ComponentName componentName = new ComponentName("com.miratia.huarongdao", "com.miratia.huarongdao.BgmIntentService");
        Intent bgmService = new Intent();
        bgmService.setComponent(componentName);
        bgmService.setAction("com.miratia.huarongdao.BgmIntentService");
        bgmService.putExtra("switchStatus",switchStatus);
        //适配向大版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // On API 26 and above, a service started this way must call startForeground soon after
            // it starts.
            context.startForegroundService(bgmService);
        } else{
            context.startService(bgmService);
        }

    }

    public static int getBgmStatus() {
        return bgmStatus;
    }

    public static void setBgmStatus(int bgmStatus) {
        BgmUtil.bgmStatus = bgmStatus;
    }

    public static boolean isBgmPlaying(){
        return bgmStatus == STATUS_BGM_OPEN;
    }
}
