/*
 * Delivers tip positions to a listener from a background polling thread. setTipPosition stores an
 * index under the view's monitor. Every 100 ms the thread checks for a pending index, calls onTip
 * with it and resets it to -1 while holding that same monitor. destroyTipThread raises a flag, but
 * the thread exits only on a pass where no tip is pending. onTip runs on that background thread,
 * not on the UI thread.
 */
package com.miratia.huarongdao.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.GridView;

/**
 * 通过后台轮询线程把设置的提示下标回调给监听器的GridView
 */
public class MyGridView extends GridView {

    /**
     * -1 means no tip is pending; any value above -1 is delivered once and then cleared.
     */
    private volatile int tipPosition = -1;

    private OnTipListener onTipListener;

    private volatile boolean stopListen = false;
    public interface OnTipListener{
        void onTip(int position);
    }

    public MyGridView(Context context) {
        super(context);
        // Each constructor starts its own polling thread. It lives until destroyTipThread is
        // called and no tip is pending.
        startTipThread();
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startTipThread();
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        startTipThread();
    }

    public void setTipPosition(int tipPosition){
        synchronized (this) {
            this.tipPosition = tipPosition;
        }
        Log.d("Tip", "setTipPosition设置位置");
    }

    public void setOnTipListener(OnTipListener onTipListener){
        this.onTipListener = onTipListener;
        Log.d("Tip", "提示setOnTipListener");
    }

    public void destroyTipThread(){
        stopListen = true;
    }

    private void startTipThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (true) {
                    if (tipPosition > -1 ) {
                        // Holding the monitor makes setTipPosition wait until the callback and the
                        // reset finish, so a new position cannot be overwritten by the -1.
                        synchronized (MyGridView.this) {
                            onTipListener.onTip(tipPosition);
                            tipPosition = -1;
                        }
                    } else {
                        if (stopListen){
                            break;
                        }
                    }
                    try {
                        // A tip waits up to about 100 ms before delivery; an interrupt is only
                        // printed, and the loop keeps running.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }
}
