/*
 * Lets the user choose the board size, 3x3, 4x4 or 5x5, from a radio group preselected with the
 * size stored in the application object, then saves the choice back there on submit and closes.
 */
package com.miratia.huarongdao;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.miratia.huarongdao.application.MyApplication;

public class RankActivity extends AppCompatActivity {
    private RadioGroup rg_ranks;
    private Button but_submit_rank;
    private int rankType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_rank);
        // initData must run before bindView, because the preselection reads rankType.
        initData();
        bindView();
    }

    /**
     * Checks the radio child at index rankType minus RANK_3X3, so the group's children must be
     * ordered like the rank constants, with the 3x3 option first.
     */
    private void bindView() {
        rg_ranks = findViewById(R.id.rg_ranks);
        but_submit_rank = findViewById(R.id.but_submit_rank);

        ((RadioButton)rg_ranks.getChildAt(rankType - MyApplication.RANK_3X3)).setChecked(true);
        but_submit_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checked = rg_ranks.getCheckedRadioButtonId();


                // Any checked id other than the 5x5 or 4x4 buttons, including -1 when nothing is
                // checked, saves 3x3.
                int rank = checked == R.id.rbut_rank5 ? MyApplication.RANK_5X5
                        : checked == R.id.rbut_rank4 ? MyApplication.RANK_4X4 : MyApplication.RANK_3X3;
                MyApplication.getApplication().setRankType(RankActivity.this,rank);
                RankActivity.this.finish();
            }
        });
    }

    private void initData() {
       rankType =  MyApplication.getApplication().getRankType(this);
    }
}
