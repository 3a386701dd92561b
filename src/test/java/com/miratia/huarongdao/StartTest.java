/*
 * Checks that starting the app as a launcher does lands on the log-in screen with the remembered
 * account and password already filled in. launch() resolves and builds the launcher activity, and
 * the test seeds the preferences that screen reads before calling it.
 */
package com.miratia.huarongdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.miratia.huarongdao.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1, and the README's start command: the app started from its launcher intent, as a launcher
 * starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Builds the activity that the manifest's launcher intent names, as the launcher does. */
    @SuppressWarnings("unchecked")
    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so a change to which activity the
        // manifest names shows up here.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views are filled in
        // by the time it returns.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void startsAtLogInWithTheRememberedPair() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so both values are stored before launch() creates the
        // activity that reads them.
        app.getSharedPreferences("remember_pwd", Context.MODE_PRIVATE).edit()
                .putString("account", "ann").putString("pwd", "secret").commit();

        Activity activity = launch();

        assertTrue(activity instanceof MainActivity);
        // The activity must see the same application object that MyApplication.getApplication()
        // returns.
        assertSame(MyApplication.getApplication(), activity.getApplication());
        assertEquals("ann", ((EditText) activity.findViewById(R.id.et_account)).getText().toString());
        assertEquals("secret", ((EditText) activity.findViewById(R.id.et_pwd)).getText().toString());
    }
}
