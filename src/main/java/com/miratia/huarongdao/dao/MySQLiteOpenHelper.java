/*
 * Creates the SQLite schema the first time the database is opened. The schema has a user table
 * (autoincrement id, account, password) and a ranking_list table (board type, time, an optional
 * step count, a 64-bit date and a user id). onUpgrade is empty, so raising the version leaves the
 * existing tables unchanged.
 */
package com.miratia.huarongdao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce VARCHAR(20) lengths; the limit is only declared.
        String CREATE_USER_TABLE="CREATE TABLE "
                +"user"+"("
                +"userid INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"account VARCHAR(20) NOT NULL,"
                +"password VARCHAR(20) NOT NULL)";
        db.execSQL(CREATE_USER_TABLE);


        //rank_id是榜单的标识 rank_type表示三种游戏类型分别是3、4、5， time spent是所花的时间 step spent是所走的步数
        String CREATE_RANKINGLIST_TABLE ="CREATE TABLE "
                + "ranking_list"+"("
                + "rank_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "rank_type INT NOT NULL,"
                + "time_spent INT NOT NULL,"
                + "step_spent INT ,"
                + "date INT8 NOT NULL,"
                + "userid INTEGER NOT NULL)";

        // userid is stored as a plain integer; no foreign key ties it to the user table.
        db.execSQL(CREATE_RANKINGLIST_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
