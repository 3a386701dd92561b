package com.miratia.huarongdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.miratia.huarongdao.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: registering and logging in on the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static String submit(Activity activity, String account, String pwd, int button)
            throws InterruptedException {
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        activity.findViewById(button).performClick();
        AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static long users(String account) {
        return DatabaseUtils.queryNumEntries(AppHost.db(), "user", "account=?", new String[]{account});
    }

    @Test
    public void registersANewAccountOnce() throws Exception {
        Activity activity = StartTest.launch();

        assertEquals("注册成功！", submit(activity, "ann", "secret", R.id.but_register));
        assertEquals(1, users("ann"));
        assertEquals("账号已存在！", submit(activity, "ann", "other", R.id.but_register));
        assertEquals(1, users("ann"));
    }

    @Test
    public void anEmptyFieldIsRefusedByBothButtons() throws Exception {
        Activity activity = StartTest.launch();

        assertEquals("账号密码不可以为空！", submit(activity, "ann", "", R.id.but_register));
        assertEquals("账号密码不可以为空！", submit(activity, "", "secret", R.id.but_login));
        assertEquals(0, users("ann"));
    }

    @Test
    public void logsInWithTheRightPairAndRemembersIt() throws Exception {
        AppHost.addUser("ann", "secret");
        SharedPreferences remembered = RuntimeEnvironment.getApplication()
                .getSharedPreferences("remember_pwd", Context.MODE_PRIVATE);
        Activity activity = StartTest.launch();

        assertEquals("账号密码不正确！", submit(activity, "ann", "wrong", R.id.but_login));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(MyApplication.getApplication().getAccount());

        assertEquals("登录成功!", submit(activity, "ann", "secret", R.id.but_login));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ann", MyApplication.getApplication().getAccount());
        AppHost.await(() -> "secret".equals(remembered.getString("pwd", "")));

        Activity next = StartTest.launch();
        assertEquals("ann", ((EditText) next.findViewById(R.id.et_account)).getText().toString());
        assertEquals("secret", ((EditText) next.findViewById(R.id.et_pwd)).getText().toString());

        ((CheckBox) next.findViewById(R.id.cb_rememberPwd)).setChecked(false);
        assertEquals("登录成功!", submit(next, "ann", "secret", R.id.but_login));
        AppHost.await(() -> remembered.getString("account", "").isEmpty());
    }
}
