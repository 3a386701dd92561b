/*
 * Leaderboard screen with one fragment per board size, swapped into a single container by a bottom
 * radio group. Each size's rows are loaded from the joined ranking_list and user tables only the
 * first time that size is shown; the list and its fragment are then kept in fields, so switching
 * back reuses them without another query. RankingListAdapter turns each row into a list item with
 * an icon, the account, the time spent and a formatted date.
 */
package com.miratia.huarongdao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miratia.huarongdao.application.MyApplication;
import com.miratia.huarongdao.dao.MySQLiteOpenHelper;
import com.miratia.huarongdao.entity.ArrayIcon;
import com.miratia.huarongdao.entity.RankingItem;
import com.miratia.huarongdao.fragment.RankingListFragment;

import java.util.ArrayList;

public class RankingListActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    private Button rbut_3x3;
    private Button rbut_4x4;
    private Button rbut_5x5;
    private RankingListAdapter rankingListAdapter;
    private ArrayList<RankingItem> items_3x3;
    private ArrayList<RankingItem> items_4x4;
    private ArrayList<RankingItem> items_5x5;
    private RadioGroup bar_bottom;

    /**
     * Each stays null until its size is first shown, then is reused for later switches.
     */
    private Fragment fragment_3x3, fragment_4x4, fragment_5x5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ranking_list);

        bindViews();

    }



    private void bindViews() {
        rbut_3x3 = findViewById(R.id.rbut_3x3);
        rbut_4x4 = findViewById(R.id.rbut_4x4);
        rbut_5x5 = findViewById(R.id.rbut_5x5);
        bar_bottom = findViewById(R.id.bar_bottom);
        bar_bottom.setOnCheckedChangeListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Same lazy path as the 3x3 case in onCheckedChanged; it puts the 3x3 board up first,
        // before the radio group reports any change.
        if (fragment_3x3 == null) {
            if (items_3x3 == null)
                items_3x3 = getRankingList(MyApplication.RANK_3X3);
            fragment_3x3 = new RankingListFragment(new RankingListAdapter(items_3x3, this), "3x3华容道排行榜");
        }
        transaction.replace(R.id.fragment, fragment_3x3);
        transaction.commit();

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // One transaction per change, committed after the switch; an id outside the three cases
        // commits an empty transaction and the shown board stays.
        switch (checkedId) {
            case R.id.rbut_3x3:
                if (fragment_3x3 == null) {
                    if (items_3x3 == null)
                        items_3x3 = getRankingList(MyApplication.RANK_3X3);
                    fragment_3x3 = new RankingListFragment(new RankingListAdapter(items_3x3, this), "3x3华容道排行榜");
                }
                transaction.replace(R.id.fragment, fragment_3x3);
                break;
            case R.id.rbut_4x4:
                if (fragment_4x4 == null) {
                    if (items_4x4 == null)
                        items_4x4 = getRankingList(MyApplication.RANK_4X4);
                    fragment_4x4 = new RankingListFragment(new RankingListAdapter(items_4x4, this), "4x4华容道排行榜");
                }
                transaction.replace(R.id.fragment, fragment_4x4);
                break;
            case R.id.rbut_5x5:
                if (fragment_5x5 == null) {
                    if (items_5x5 == null)
                        items_5x5 = getRankingList(MyApplication.RANK_5X5);
                    fragment_5x5 = new RankingListFragment(new RankingListAdapter(items_5x5, this), "5x5华容道排行榜");
                }
                transaction.replace(R.id.fragment, fragment_5x5);
                break;
        }

        transaction.commit();
    }

    public class RankingListAdapter extends BaseAdapter{
        private ArrayList<RankingItem> items;
        private Context mContext;
        /**
         * Keeps the list object it is given, which is the activity's cached list for that size.
         */
        public RankingListAdapter(ArrayList<RankingItem> items,Context mcontext){
            this.items = items;
            this.mContext = mcontext;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            Log.d("BaseAdapter","convertView"+convertView+",position"+position);
            // A null convertView means no recycled row, so the layout is inflated and its child
            // views cached in a ViewHolder tag; recycled rows take the holder from the tag and
            // skip the lookups.
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_ranking,parent,false);
                viewHolder = new ViewHolder();
                viewHolder.img = convertView.findViewById(R.id.list_item_ranking_img);
                viewHolder.account = convertView.findViewById(R.id.list_item_ranking_tv_account);
                viewHolder.time_spent = convertView.findViewById(R.id.list_item_ranking_tv_time_spent);
                viewHolder.date = convertView.findViewById(R.id.list_item_ranking_tv_date);
                viewHolder.layout = convertView.findViewById(R.id.list_item_ranking);
                convertView.setTag(viewHolder);
            }else
                viewHolder = (ViewHolder) convertView.getTag();
            // Every field is set on each call, because a recycled row still shows the previous
            // item's values.
            viewHolder.img.setImageResource(items.get(position).getImg());
            viewHolder.account.setText(items.get(position).getAccount());
            viewHolder.time_spent.setText(items.get(position).getTime_spent());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            // The date column holds epoch milliseconds as text; it is parsed to a long and
            // formatted as year, month, day and time.
            viewHolder.date.setText(simpleDateFormat.format(Long.parseLong(items.get(position).getDate())));
            // Even and odd positions alternate two backgrounds, and both branches set one, since a
            // recycled row may come from either parity.
            if(position % 2==0)
                viewHolder.layout.setBackgroundResource(R.drawable.listview_item_selector);
            else
                viewHolder.layout.setBackgroundResource(R.drawable.listview_item_white);
            return convertView;
        }
        class ViewHolder{
            ImageView img;
            TextView account;
            TextView time_spent;
            TextView date;
            LinearLayout layout;
        }

    }

    //获取对应规格的排行榜
    public ArrayList<RankingItem> getRankingList(int rankType) {
        // Rows come in the same order that getBestRanking in HomeActivity counts, so a row's index
        // plus one is the place shown there. The i-th row takes ArrayIcon.icons[i], so the icon
        // follows the position, not the user. With no rows the list is returned empty.
        ArrayList<RankingItem> rankingItems = new ArrayList<>();
        int i = 0;
        MySQLiteOpenHelper m = new MySQLiteOpenHelper(this, "huarongdao.db", null, 1);
        SQLiteDatabase db = m.getReadableDatabase();
        // The join keeps only ranking rows whose userid exists in the user table, pairing each
        // with its account name.
        Cursor cursor = db.rawQuery("select account,time_spent,date from ranking_list,user where user.userid=ranking_list.userid and rank_type=? order by time_spent asc,date asc",
                new String[]{String.valueOf(rankType)});
        if (cursor.moveToFirst()) {
            do {
                String account = cursor.getString(0);
                String spent = cursor.getString(1);
                String date = cursor.getString(2);
                rankingItems.add(new RankingItem(ArrayIcon.icons[i++], account, spent, date));

            } while (cursor.moveToNext());
        }
        cursor.close();
        m.close();
        return rankingItems;
    }


}
