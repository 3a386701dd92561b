package com.miratia.huarongdao;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.miratia.huarongdao.utils.BgmUtil;

public class BgmActivity extends AppCompatActivity {
    private RadioGroup rg_bgm;
    private Button but_submit_bgm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bgm);
        bindView();
    }

    private void bindView() {
        rg_bgm = findViewById(R.id.rg_bgm);
        but_submit_bgm = findViewById(R.id.but_submit_bgm);

        rg_bgm.check(BgmUtil.isBgmPlaying() ? R.id.rbut_bgm_open : R.id.rbut_bgm_close);
        but_submit_bgm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rg_bgm.getCheckedRadioButtonId() == R.id.rbut_bgm_open)
                    BgmUtil.openBgm(BgmActivity.this);
                else
                    BgmUtil.closeBgm(BgmActivity.this);
                BgmActivity.this.finish();
            }
        });
    }
}
