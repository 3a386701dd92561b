package com.miratia.huarongdao;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.miratia.huarongdao.dao.MySQLiteOpenHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Test helpers: the main looper, waits for the app's background threads, and database rows. */
final class AppHost {
    private AppHost() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static SQLiteDatabase db() {
        return new MySQLiteOpenHelper(RuntimeEnvironment.getApplication(), "huarongdao.db", null, 1)
                .getWritableDatabase();
    }

    /** Adds a user and returns its userid. */
    static long addUser(String account, String pwd) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("password", pwd);
        return db().insert("user", null, values);
    }

    static void addRanking(long userid, int rankType, int time, long date) {
        ContentValues values = new ContentValues();
        values.put("userid", userid);
        values.put("rank_type", rankType);
        values.put("time_spent", time);
        values.put("step_spent", 1);
        values.put("date", date);
        db().insert("ranking_list", null, values);
    }
}
