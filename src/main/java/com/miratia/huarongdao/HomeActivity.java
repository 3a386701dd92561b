/*
 * Shows the logged-in user's home screen: the account name, that user's best place on each of the
 * three board-size leaderboards, and buttons that open the ranking list, music settings,
 * board-size choice and the game. Views are bound and the places re-read from the SQLite database
 * in onResume, so they are refreshed whenever another screen or a finished game returns here.
 * getBestRanking walks the ranking rows in the same order that RankingListActivity lists them, so
 * a place shown here matches a row's position on that list.
 */
package com.miratia.huarongdao;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miratia.huarongdao.application.MyApplication;
import com.miratia.huarongdao.dao.MySQLiteOpenHelper;
import com.miratia.huarongdao.utils.BgmUtil;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_account;
    private TextView tv_ranking_list3;
    private TextView tv_ranking_list4;
    private TextView tv_ranking_list5;
    private Button but_start_game;
    private Button but_set_rank;
    private Button but_set_bgm;
    private Button but_exit;
    private Button but_ranking_list;
    private String account;
    private static final int SET_RANK = 0;
    /**
     * Board size handed to GameActivity under the extra key rankType when the start button is
     * pressed.
     */
    private int rankType = MyApplication.RANK_3X3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding and filling the views here rather than in onCreate means the account and all
        // three places are reloaded every time this screen comes back to the front.
        bindViews();
    }

    private void bindViews() {
        tv_account = findViewById(R.id.tv_account);
        tv_ranking_list3 = findViewById(R.id.tv_ranking_list3);
        tv_ranking_list4 = findViewById(R.id.tv_ranking_list4);
        tv_ranking_list5 = findViewById(R.id.tv_ranking_list5);
        but_start_game = findViewById(R.id.but_start_game);
        but_set_rank = findViewById(R.id.but_set_rank);
        but_set_bgm = findViewById(R.id.but_set_bgm);
        but_ranking_list = findViewById(R.id.but_rank_list);
        but_exit = findViewById(R.id.but_exit);


        but_exit.setOnClickListener(this);
        but_ranking_list.setOnClickListener(this);
        but_set_bgm.setOnClickListener(this);
        but_set_rank.setOnClickListener(this);
        but_start_game.setOnClickListener(this);

        setViews();
    }

    private void setViews(){
        // The account comes from the application object, which the login screen sets before
        // starting this activity; it must be stored in the field before the getBestRanking calls
        // below, which read it.
        account = MyApplication.getApplication().getAccount();
        tv_account.setText("用户："+account);

        int rankNum3 = getBestRanking(MyApplication.RANK_3X3);
        int rankNum4 = getBestRanking(MyApplication.RANK_4X4);
        int rankNum5 = getBestRanking(MyApplication.RANK_5X5);
        // A result of -1 means the user has no entry for that board size, so the not-ranked label
        // is shown instead of a place number.
        if (rankNum3 != -1) tv_ranking_list3.setText("3x3:第"+rankNum3+"名");
        else tv_ranking_list3.setText("3x3:未上榜");
        if (rankNum4 != -1) tv_ranking_list4.setText("4x4:第"+rankNum4+"名");
        else tv_ranking_list4.setText("4x4:未上榜");
        if (rankNum5 != -1) tv_ranking_list5.setText("5x5:第"+rankNum5+"名");
        else tv_ranking_list5.setText("5x5:未上榜");
    }

    //获取当前用户的最好排名
    private int getBestRanking(int rankType){
        // Opens its own helper on each call and closes it on every return path. It looks up the
        // user's id, then counts through the rows for this rank type from best to worst and stops
        // at the first row owned by that id; for example, rows owned by ids 7, 3 and 5 with uid 5
        // give a place of 3.
        MySQLiteOpenHelper m = new MySQLiteOpenHelper(this,"huarongdao.db",null,1);
        SQLiteDatabase db = m.getReadableDatabase();
        Log.d("account","getBestRanking,account:"+account+",rankType"+rankType);
        // With no logged-in account there is no id to match, so no query runs.
        if (account == null) {
            m.close();
            return -1;
        }
        Cursor cursor = db.rawQuery("select userid from user where account=?", new String[]{account});
        // Rows are ordered by time spent ascending and then by date ascending, so ties on time go
        // to the earlier entry.
        Cursor rankCursor = db.rawQuery("select *from ranking_list where rank_type=? order by time_spent asc,date asc", new String[]{String.valueOf(rankType)});
        int rank = 0;
        // An unknown account or an empty board leaves one cursor without a first row, and the
        // method falls through to return -1.
        if (cursor.moveToFirst() && rankCursor.moveToFirst()) {
            int uid = cursor.getInt(0);
            do {
                rank++;
                // Because the rows come best first, the first row owned by the user is their best
                // place even when they have several entries for this size.
                if(uid == rankCursor.getInt(rankCursor.getColumnIndex("userid"))) {
                    cursor.close();
                    rankCursor.close();
                    m.close();
                    return  rank;
                }
            }while (rankCursor.moveToNext());
        }
        cursor.close();
        rankCursor.close();
        m.close();
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.but_rank_list:{
                Intent intent = new Intent(this, RankingListActivity.class);
                startActivity(intent);
            }break;
            case R.id.but_set_bgm:{
                Intent intent = new Intent(this, BgmActivity.class);
                startActivity(intent);
            }break;
            case R.id.but_set_rank:{
                Intent intent = new Intent(this, RankActivity.class);
                startActivity(intent);
            }break;
            case R.id.but_start_game:{
                Intent intent = new Intent(this, GameActivity.class);
                intent.putExtra("rankType",rankType);
                startActivity(intent);
            }break;
            case R.id.but_exit:{
                // Background music is stopped only when it is playing, and then this screen is
                // finished.
                if (BgmUtil.isBgmPlaying())
                    BgmUtil.closeBgm(this);
                this.finish();
            }break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
