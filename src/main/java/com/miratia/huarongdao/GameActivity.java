/*
 * Runs a sliding-tile puzzle on a square grid of icons with one blank cell, where tapping a tile
 * beside the blank moves it, with undo, a hint and a pause or end dialog. The tile order in
 * mNumberArrayList and the icons in mData are changed together through ArrayIcon, while MyAdapter
 * keeps the blank-position history that undo and hint read. MyAsyncTask ticks the static time, and
 * gameStatus gates taps, undo, hint and pause so they only act while playing. A win stops the
 * timer, stores the result through getRanking and opens the end dialog; board, counters, history
 * and status survive recreation through the saved-state bundle.
 */
package com.miratia.huarongdao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.miratia.huarongdao.application.MyApplication;
import com.miratia.huarongdao.customView.MyGridView;
import com.miratia.huarongdao.dao.MySQLiteOpenHelper;
import com.miratia.huarongdao.entity.ArrayIcon;
import com.miratia.huarongdao.entity.Icon;

import java.util.ArrayList;
import java.util.LinkedList;

public class GameActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * End types (0 victory, 1 defeat) are kept apart from the status values 2 to 4, so gameDialog
     * can take either an end type or GAME_STATUS_PAUSE and branch on it, and a gameStatus of 0 can
     * mean that no status has been set yet.
     */
    private final int GAME_VICTORY = 0;
    //失败
    private final int GAME_DEFEAT = 1;
    /**
     * Kept after onCreate because initMAdapter, reached later through initGameView and again on
     * every restart, reads the saved board and blank history from it.
     */
    private Bundle savedInstanceState;
    /**
     * Static so the countdown task and every activity instance share one clock; onDestroy resets
     * it to 0 and a restored bundle sets it again in initData.
     */
    private static volatile int time;

    private static TextView tv_time_counter;
    private TextView tv_step_counter;
    private int step;
    private int rankType;
    private ImageButton ibut_tip;
    private ImageButton ibut_goBack;
    private ImageButton ibut_pause;
    private ImageButton ibut_restart;
    private ImageButton ibut_exit;

    private RelativeLayout layout_center;
    private ArrayList<Icon> mData;
    private ArrayList<Integer> mNumberArrayList;
    private AlertDialog alertDialog;
    private MyGridView grid_photo;
    private AnimationSet mAnimationSet;
    private MyAdapter mAdapter;
    private MyAsyncTask countdownAsyncTask;
    private final int GAME_STATUS_PAUSE = 2;
    private final int GAME_STATUS_END = 3;
    private final int GAME_STATUS_PLAYING = 4;
    //游戏当前的状态
    private int gameStatus;
    //游戏结束时的类型
    private int gameEndType;

    /**
     * Cached place of the finished round, -1 when not computed or not ranked; it is saved with an
     * ended game so a re-shown victory dialog reuses it instead of writing the score again.
     */
    private int rankingNum = -1;
    private MySQLiteOpenHelper sqLiteOpenHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);

        // initData runs first because bindViews and initGameView read the restored step, time and
        // rankType; the timer starts only in the playing state, so a restored paused or ended game
        // stays frozen behind its dialog.
        initData(savedInstanceState);
        bindViews();
        initGameView();
        if (gameStatus == GAME_STATUS_PLAYING) {
            countdown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static time is zeroed because it outlives this instance; the running task is
        // cancelled and any open dialog dismissed so neither outlives this window.
        grid_photo.destroyTipThread();
        time = 0;
        step = 0;
        stopCountdown();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The blank history is copied into an ArrayList because the bundle stores
        // ArrayList<Integer>; end type and ranking matter only for an ended game, whose dialog
        // initData shows again.
        outState.putIntegerArrayList("mNumberArrayList", mNumberArrayList);
        outState.putInt("step", step);
        outState.putInt("time", time);
        outState.putIntegerArrayList("blankPositions", new ArrayList<>(mAdapter.getBlankPositions()));
        outState.putInt("gameStatus", gameStatus);
        if (gameStatus == GAME_STATUS_END) {
            outState.putInt("gameEndType", gameEndType);
            outState.putInt("rankingNum", rankingNum);
        }
    }


    private void initData(Bundle savedInstanceState) {

        this.savedInstanceState = savedInstanceState;

        // Each value is read and then overwritten in the bundle, so the same bundle does not hand
        // it out a second time.
        if (savedInstanceState != null) {

            step = savedInstanceState.getInt("step");
            savedInstanceState.putInt("step", 0);

            gameStatus = savedInstanceState.getInt("gameStatus");
            savedInstanceState.putInt("gameStatus", 0);

            if (gameStatus == GAME_STATUS_END) {

                gameEndType = savedInstanceState.getInt("gameEndType");
                savedInstanceState.putInt("gameEndType", -1);

                rankingNum = savedInstanceState.getInt("rankingNum");
                savedInstanceState.putInt("rankingNum", -1);

            }

            time = savedInstanceState.getInt("time");
            savedInstanceState.putInt("time", 0);

        }
        // 0 means no status came from a bundle, so a fresh activity starts in the playing state.
        if (gameStatus == 0) {
            setGameStatus(GAME_STATUS_PLAYING);
        }

        //获取游戏模式
        rankType = MyApplication.getApplication().getRankType(this);
        // 0 means the application has no mode set; use the saved preference, else RANK_3X3.
        if (rankType == 0) {
            SharedPreferences sp = getSharedPreferences("rankType", MODE_PRIVATE);
            rankType = sp.getInt("rankType", MyApplication.RANK_3X3);
        }

        // Must exist before the dialog below, since a restored victory without a cached place
        // makes getRanking query the database again.
        sqLiteOpenHelper = new MySQLiteOpenHelper(this, "huarongdao.db", null,
                1);
        // A restored paused or ended game reopens its dialog; an ended game passes its end type,
        // which selects the victory or defeat layout.
        if (gameStatus == GAME_STATUS_PAUSE) {
            gameDialog(GAME_STATUS_PAUSE);
        } else if (gameStatus == GAME_STATUS_END) {
            gameDialog(gameEndType);
        }
    }


    private void bindViews() {
        tv_step_counter = findViewById(R.id.tv_step_counter);
        tv_time_counter = findViewById(R.id.tv_time_counter);
        ibut_tip = findViewById(R.id.ibut_tip);
        ibut_goBack = findViewById(R.id.ibut_goBack);
        ibut_pause = findViewById(R.id.ibut_pause);
        ibut_restart = findViewById(R.id.ibut_restart);
        ibut_exit = findViewById(R.id.ibut_exit);
        grid_photo = findViewById(R.id.grid_photo);
        layout_center = findViewById(R.id.layout_center);

        ibut_exit.setOnClickListener(this);
        ibut_goBack.setOnClickListener(this);
        ibut_restart.setOnClickListener(this);
        ibut_pause.setOnClickListener(this);
        ibut_tip.setOnClickListener(this);

        // Shows the counters restored by initData, or 0 for a fresh game.
        tv_step_counter.setText("步数：" + step);
        tv_time_counter.setText("时间：" + time + "秒");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibut_exit:
                // The timer is cancelled before finishing so its loop stops ticking.
                stopCountdown();
                finish();
                break;
            case R.id.ibut_goBack:
                goBack();
                break;
            case R.id.ibut_pause:
                gamePause();
                break;
            case R.id.ibut_restart:
                restart();
                break;
            case R.id.ibut_tip:
                tip();
                break;
            default:
                break;
        }
    }


    /**
     * Chooses a neighbour of the blank to highlight, skipping the cell the blank just came from so
     * the hint never suggests undoing the last move, trying left, up, right, down in that order.
     * Example on 3x3 with the blank at 4 and previous blank 3: left is excluded, up is open, so
     * the hint is cell 1.
     */
    private void tip() {
        if (gameStatus != GAME_STATUS_PLAYING) {
            return;
        }
        int tipPosition = -1;
        int blankPosition = mAdapter.getCurrentBlankPosition();
        //0：不可以移动方向
        //1：可以移动方向
        int leftStatus = blankPosition % rankType != 0 ? 1 : 0;
        // A direction is open when that neighbour exists: not the first column for left, not the
        // last column for right, not the top row for up, not the bottom row for down.
        int rightStatus = (blankPosition + 1) % rankType != 0 ? 1 : 0;
        int upStatus = blankPosition - rankType >= 0 ? 1 : 0;
        int downStatus = blankPosition + rankType <= rankType * rankType - 1 ? 1 : 0;
        int lastBlankPosition = mAdapter.getLastBlankPosition();
        // -1 means no move has been made yet, so every open direction stays available.
        if (lastBlankPosition != -1) {
            if (leftStatus == 1 && lastBlankPosition == blankPosition - 1) {
                leftStatus = 0;
            }
            if (rightStatus == 1 && lastBlankPosition == blankPosition + 1) {
                rightStatus = 0;
            }
            if (upStatus == 1 && lastBlankPosition == blankPosition - rankType) {
                upStatus = 0;
            }
            if (downStatus == 1 && lastBlankPosition == blankPosition + rankType) {
                downStatus = 0;
            }
        }

        if (leftStatus == 1) {
            tipPosition = blankPosition - 1;
        } else if (upStatus == 1) {
            tipPosition = blankPosition - rankType;
        } else if (rightStatus == 1) {
            tipPosition = blankPosition + 1;
        } else if (downStatus == 1) {
            tipPosition = blankPosition + rankType;
        }
        // tipPosition stays -1 when no direction remains; the OnTipListener set in initGameView
        // receives the chosen cell and animates its view.
        grid_photo.setTipPosition(tipPosition);
    }

    private void gamePause() {
        if (gameStatus != GAME_STATUS_PLAYING) {
            return;
        }
        // The status changes before the dialog opens so taps, undo and hint are ignored behind it;
        // resuming later continues from the same time value.
        setGameStatus(GAME_STATUS_PAUSE);
        stopCountdown();
        gameDialog(GAME_STATUS_PAUSE);
    }

    private void goBack() {

        if (gameStatus != GAME_STATUS_PLAYING) {
            return;
        }

        // The history holds the starting blank plus one entry per move, so fewer than two entries
        // means there is nothing to undo.
        if (mAdapter.blankPositions.size() < 2) {
            return;
        }
        // ArrayIcon.goBack moves the tile back using the current and previous blank cells; popping
        // the last entry then makes the previous blank current again, and the undo lowers the step
        // count.
        ArrayIcon.goBack(mNumberArrayList, mData,
                mAdapter.getCurrentBlankPosition(), mAdapter.getLastBlankPosition());
        mAdapter.removeBlankPosition();
        mAdapter.notifyDataSetChanged();
        tv_step_counter.setText("步数：" + --step);
    }

    private void countdown() {
        // An AsyncTask instance can run only once, so each start, resume or restart creates a new
        // task, which continues from the current static time.
        countdownAsyncTask = new MyAsyncTask();
        countdownAsyncTask.execute();
    }

    private void reCountdown() {
        // Unlike resumeCountdown, the clock is reset to 0 before the new task starts.
        time = 0;
        countdown();
    }

    private void resumeCountdown() {
        countdownAsyncTask = new MyAsyncTask();
        countdownAsyncTask.execute();
    }

    private void stopCountdown() {
        if (countdownAsyncTask == null) {
            return;
        }
        if (!countdownAsyncTask.isCancelled()) {
            // cancel(true) also interrupts the task's one-second sleep, so the loop sees the
            // cancellation without waiting for the sleep to end.
            countdownAsyncTask.cancel(true);
        }
    }

    private boolean isStopCountdown() {
        // Assumes a task has been created; restart checks for null before calling it.
        return countdownAsyncTask.isCancelled();
    }

    private void countStep() {
        // Pre-increment so the label shows the new count, e.g. the first move shows 1.
        tv_step_counter.setText("步数：" + ++step);
    }

    private void recountStep() {
        step = 0;
        tv_step_counter.setText("步数：" + step);
    }

    private void initGameView() {
        // rankType serves as the grid's side length: it sets the column count and both the rows
        // and columns passed to initMAdapter.
        grid_photo.setNumColumns(rankType);
        //设置垂直的距离
        grid_photo.setVerticalSpacing(5);
        //设置水平的距离
        grid_photo.setHorizontalSpacing(5);

        Display d = getDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        // The board is a square as wide as the shorter display side; the 5 px spacing set above is
        // the same gap MyAdapter.getView subtracts when sizing each cell.
        int minInt = width > height ? height : width;

        //重新设置grid_photo的长宽
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(minInt, minInt);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        grid_photo.setLayoutParams(lp);

        initMAdapter(rankType, rankType, minInt);

        grid_photo.setAdapter(mAdapter);

        // item被点击后发生的事件
        grid_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps are ignored unless playing, so a paused or finished board cannot change.
                if (gameStatus != GAME_STATUS_PLAYING) {
                    return;
                }
                // Only a result above -1 counts as a move; the tapped cell then holds the blank
                // and is pushed onto the history.
                int ret = ArrayIcon.swapItem(mNumberArrayList, mData, position,
                        mAdapter.getCurrentBlankPosition());
                if (ret > -1) {
                    mAdapter.addBlankPosition(position);

                    mAdapter.notifyDataSetChanged();
                    countStep();

                    // The win check runs after every counted move; the timer stops before the
                    // dialog reads the time, and the ended status with the victory type locks the
                    // board.
                    if (ArrayIcon.isSuccess(mNumberArrayList)) {
                        stopCountdown();
                        gameDialog(GAME_VICTORY);
                        setGameStatus(GAME_STATUS_END, GAME_VICTORY);
                    }
                }
            }
        });

        // The grid calls back with the cell chosen by tip(), and that cell's view is animated.
        grid_photo.setOnTipListener(new MyGridView.OnTipListener() {
            @Override
            public void onTip(int tipPosition) {
                setAnimation(grid_photo.getChildAt(tipPosition));
            }
        });

        mAdapter.notifyDataSetChanged();
    }


    /**
     * Restores the board order and blank history from the bundle when present; without a saved
     * history the short constructor finds the blank by scanning the icons. mData is rebuilt from
     * the number list on every call so the icons match it.
     */
    private void initMAdapter(int rows, int columns, int parentWidth) {
        LinkedList<Integer> blankPosition = null;
        if (savedInstanceState != null) {
            mNumberArrayList = savedInstanceState.getIntegerArrayList("mNumberArrayList");
            // Clearing these matters because restart reruns this method with the same bundle;
            // otherwise a restart would rebuild the saved board instead of a new one.
            savedInstanceState.putIntegerArrayList("mNumberArrayList", null);

            ArrayList<Integer> blankPosition_ArrayList = savedInstanceState.getIntegerArrayList("blankPositions");
            savedInstanceState.putIntegerArrayList("blankPositions", null);
            if (blankPosition_ArrayList != null) {
                blankPosition = new LinkedList<>(blankPosition_ArrayList);
            }
        }
        if (mNumberArrayList == null) {
            // One entry per cell, e.g. 9 for a 3x3 grid.
            mNumberArrayList = ArrayIcon.getNumberArrayList(rows * columns);
        }
        mData = ArrayIcon.getIconArrayList(mNumberArrayList);
        if (blankPosition != null) {
            mAdapter = new MyAdapter(mData, GameActivity.this, blankPosition, parentWidth);
        } else {
            mAdapter = new MyAdapter(mData, GameActivity.this, parentWidth);
        }
    }


    /**
     * Shows a non-cancelable dialog with the current time and steps; dialogType GAME_VICTORY or
     * GAME_DEFEAT picks the end layout, any other value the pause layout. For a pause both buttons
     * resume the timer and playing state; for an ended game the close icon only dismisses and the
     * main button restarts.
     */
    private void gameDialog(final int dialogType) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_game_status, null, false);
        builder.setCancelable(false);
        builder.setView(contentView);
        alertDialog = builder.create();
        alertDialog.show();

        final ImageView dialog_img_title = contentView.findViewById(R.id.dialog_img_title);
        final TextView dialog_tv_time = contentView.findViewById(R.id.dialog_tv_time);
        final TextView dialog_tv_step = contentView.findViewById(R.id.dialog_tv_step);
        final TextView dialog_tv_ranking_list =
                contentView.findViewById(R.id.dialog_tv_rankingList);
        final ImageView dialog_ibut_cancel = contentView.findViewById(R.id.dialog_ibut_cancel);
        final Button dialog_but_start_again =
                contentView.findViewById(R.id.dialog_but_startAgain);
        dialog_tv_time.setText("时间：" + time + "秒");
        dialog_tv_step.setText("步数：" + step);
        if (dialogType == GAME_VICTORY) {
            // getRanking stores the result on its first call and then returns the cached place, so
            // re-showing this dialog does not store it again.
            int p = getRanking(time, step);
            if (p != -1) {
                dialog_tv_ranking_list.setText("排行榜：" + "第" + p + "名");
            } else {
                dialog_tv_ranking_list.setText("排行榜：" + "未上榜");
            }

            dialog_img_title.setImageResource(R.drawable.game_victory);
        } else if (dialogType == GAME_DEFEAT) {
            dialog_tv_ranking_list.setText("排行榜：" + "未上榜");
            dialog_img_title.setImageResource(R.drawable.game_defeat);
        } else {
            dialog_tv_ranking_list.setText("排行榜：" + "未结算");
            dialog_img_title.setImageResource(R.drawable.game_pause);
            dialog_but_start_again.setText("继续游戏");
        }
        dialog_ibut_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing an end dialog leaves the status ended, so the board stays locked until a
                // restart.
                if (dialogType == GAME_STATUS_PAUSE) {
                    resumeCountdown();
                    setGameStatus(GAME_STATUS_PLAYING);
                }
                alertDialog.dismiss();
            }
        });
        dialog_but_start_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogType == GAME_STATUS_PAUSE) {
                    setGameStatus(GAME_STATUS_PLAYING);
                    resumeCountdown();
                } else {
                    restart();
                }
                alertDialog.dismiss();
            }
        });
    }

    //获取指定游戏模式的排行榜的指定用户的排名
    private int getRanking(int time, int step) {
        // A computed place is reused. Otherwise the result needs a signed-in account with a user
        // row, is stored in a table limited to ten rows per mode, and its place is read back from
        // the ordered list.
        if (rankingNum != -1) {
            return rankingNum;
        }
        long date = System.currentTimeMillis();
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        // Sorted slowest first, newest first among ties, so the first row is the one a better time
        // replaces once the mode holds ten entries.
        Cursor cursor = db.rawQuery("select time_spent,rank_id from ranking_list " +
                        "where rank_type=? order by time_spent desc,date desc",
                new String[]{String.valueOf(rankType)});
        boolean isOver = cursor.getCount() >= 10;
        String account = MyApplication.getApplication().getAccount();
        //未登录不能上榜
        if (account == null) {
            // Without a signed-in account nothing is stored and the result is unranked.
            rankingNum = -1;
            return -1;
        }
        Cursor userCursor = db.rawQuery("select userid from user where account=?",
                new String[]{account});
        String userid;
        if (userCursor.moveToFirst()) {
            userid = userCursor.getString(userCursor.getColumnIndex("userid"));
        } else {
            rankingNum = -1;
            return -1;
        }
        String rankId;

        if (isOver) {
            //有10个成绩了，要判断能否上榜
            boolean ret = cursor.moveToFirst();
            if (!ret) {
                rankingNum = -1;
                return -1;
            }
            int mTime = cursor.getInt(cursor.getColumnIndex("time_spent"));

            // An equal or slower time does not qualify; e.g. with a slowest entry of 90 seconds,
            // 95 returns -1 while 50 overwrites that row.
            if (time >= mTime) {
                rankingNum = -1;
                return -1;
            }
            rankId = cursor.getString(cursor.getColumnIndex("rank_id"));
            db.execSQL("update ranking_list set userid=?,time_spent=?," +
                            "date=?,step_spent=? where rank_id=?",
                    new String[]{userid, String.valueOf(time), String.valueOf(date),
                            String.valueOf(step), rankId});

        } else {
            // With fewer than ten rows every finished game is stored.
            db.execSQL("insert into ranking_list(userid,time_spent,date,step_spent,rank_type) values(?,?,?,?,?)"
                    , new String[]{userid, String.valueOf(time), String.valueOf(date),
                            String.valueOf(step), String.valueOf(rankType)});

            // last_insert_rowid() gives the id of the row just inserted; the query repeats it once
            // per row of this mode, so only the first is read.
            cursor = db.rawQuery("select last_insert_rowid() from ranking_list where rank_type=?",
                    new String[]{String.valueOf(rankType)});
            boolean ret = cursor.moveToFirst();
            if (!ret) {
                rankingNum = -1;
                return -1;
            }
            rankId = cursor.getString(0);
        }
        // The place is the 1-based position of the stored row in fastest-first order, earlier
        // dates winning ties; e.g. times 30, 45, 60, 90 plus a new 50 give place 3.
        cursor = db.rawQuery("select * from ranking_list where rank_type=? order by time_spent asc,date asc",
                new String[]{String.valueOf(rankType)});
        int num = 0;
        if (cursor.moveToFirst()) {
            do {
                num++;
                String id = cursor.getString(cursor.getColumnIndex("rank_id"));
                if (id.equals(rankId)) {
                    rankingNum = num;
                    return num;
                }
            } while (cursor.moveToNext());
        }
        // Reached only if the row was not found, leaving rankingNum unchanged.
        return rankingNum;
    }


    /**
     * Drops the board and adapter so initGameView builds a new board and attaches a fresh adapter,
     * then resets steps and ranking, restarts the timer from 0 and sets the playing state.
     */
    private void restart() {
        rankingNum = -1;
        mData = null;
        mAdapter = null;
        mNumberArrayList = null;
        initGameView();

        recountStep();

        if (countdownAsyncTask != null && !isStopCountdown()) {
            stopCountdown();
        }
        reCountdown();

        setGameStatus(GAME_STATUS_PLAYING);
    }


    /**
     * Cancels the previous hint with fill-after turned off so that tile returns to its normal
     * look, then scales the new tile to 1.2 about its centre and fades it to half opacity, keeping
     * that end state; runOnUiThread keeps the view work on the UI thread whichever thread fires
     * the tip callback.
     */
    public void setAnimation(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        if (mAnimationSet != null && mAnimationSet != animationSet) {
            mAnimationSet.setFillAfter(false);
            mAnimationSet.cancel();
        }
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.5f);

        animationSet.addAnimation(aa);
        animationSet.addAnimation(sa);

        animationSet.setFillAfter(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(animationSet);
            }
        });
        mAnimationSet = animationSet;
    }

    /**
     * Takes a status alone, or GAME_STATUS_END followed by the end type; an end status without a
     * second value throws ArrayIndexOutOfBoundsException. Any other status clears the end type to
     * -1.
     */
    private void setGameStatus(int... statusAndEndType) {

        gameStatus = statusAndEndType[0];

        if (statusAndEndType[0] == GAME_STATUS_END) {
            setGameEndType(statusAndEndType[1]);
        } else {
            setGameEndType(-1);
        }
    }

    private void setGameEndType(int gameEndType) {
        this.gameEndType = gameEndType;
    }


    /**
     * Feeds the icons to the grid and owns the blank history: the last entry is the current blank
     * and the one before it the previous blank. The list passed in is kept as the same object and
     * getBlankPositions returns it.
     */
    public class MyAdapter extends BaseAdapter {

        private ArrayList<Icon> mData;
        private Context mContext;
        private int colCount;
        private LinkedList<Integer> blankPositions;
        private int parentWidth;

        public MyAdapter(ArrayList<Icon> mData, Context mContext, int parentWidth) {
            this.mData = mData;
            // The grid is square, so the column count is the square root of the cell count, e.g. 9
            // icons give 3.
            colCount = (int) Math.sqrt(mData.size());
            this.mContext = mContext;
            initBlankPosition();
            this.parentWidth = parentWidth;
        }

        public MyAdapter(ArrayList<Icon> mData, Context mContext, LinkedList<Integer> blankPositions, int parentWidth) {
            this.mData = mData;
            colCount = (int) Math.sqrt(mData.size());
            this.mContext = mContext;
            this.blankPositions = blankPositions;
            this.parentWidth = parentWidth;
        }

        public void setBlankPositions(LinkedList<Integer> blankPositions) {
            this.blankPositions = blankPositions;
        }

        /**
         * Records only the first blank icon found; if there is none the history stays empty and
         * getCurrentBlankPosition throws NoSuchElementException.
         */
        private void initBlankPosition() {
            blankPositions = new LinkedList<>();
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getiId() == R.drawable.blank) {
                    blankPositions.add(i);
                    break;
                }
            }
        }

        public int getCurrentBlankPosition() {
            return blankPositions.getLast();
        }
        
        /**
         * -1 when no move has been made, which tip treats as no excluded direction.
         */
        public int getLastBlankPosition() {
            if (blankPositions.size() >= 2) {
                return blankPositions.get(blankPositions.size() - 2);
            }
            return -1;
        }

        public void addBlankPosition(int pos) {
            blankPositions.add(pos);
        }

        public void removeBlankPosition() {
            blankPositions.removeLast();
        }

        public LinkedList<Integer> getBlankPositions() {
            return blankPositions;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_grid_icon, parent, false);
            ImageView img_icon = convertView
                    .findViewById(R.id.img_icon);
            img_icon.setBackgroundResource(mData.get(position).getiId());

            // The board width minus the 5 px gaps is split evenly and truncated; e.g. 1080 px with
            // 3 columns gives (1080 - 10) / 3 = 356 px.
            int width = (parentWidth - (colCount - 1) * 5) / colCount;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
            convertView.setLayoutParams(lp);
            return convertView;
        }

    }

    public class MyAsyncTask extends AsyncTask {


        @Override
        protected Object doInBackground(Object[] objects) {
            // Ticks once a second while time is non-negative; an interrupt from cancel(true) ends
            // the sleep early, and the flag is restored before the next cancellation check ends
            // the loop.
            while (time >= 0) {
                if (isCancelled()) {
                    return null;
                }
                publishProgress();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Runs on the UI thread; the label shows the value before the post-increment, so a
            // fresh start displays 0, 1, 2 and the stored time stays one ahead of the label.
            tv_time_counter.setText("时间：" + time++ + "秒");
        }
    }
}
