/*
 * Login and registration screen backed by a user table in SQLite and a preferences file that can
 * remember the last account and password. Each button starts a LoginAndRegisterAsyncTask tagged as
 * login or register: onPreExecute shows a progress dialog, doInBackground runs the dialog up to
 * full and then queries or inserts, and onPostExecute reads the cursor that doInBackground left in
 * a field to choose the message. A successful login stores the account in the application object
 * and opens HomeActivity. onDestroy cancels pending tasks and dismisses the dialog.
 */
package com.miratia.huarongdao;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.miratia.huarongdao.application.MyApplication;
import com.miratia.huarongdao.dao.MySQLiteOpenHelper;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int LOGIN_TASK = 0;
    private static final int REGISTER_TASK = 1;
    private final static int PROGRESS_MAXVALUE = 100;

    private EditText et_account;
    private EditText et_pwd;
    private Button but_login;
    private Button but_register;
    private CheckBox cb_rememberPwd;
    /**
     * Created once in onCreate and shared by the background work of both task types.
     */
    private MySQLiteOpenHelper sqLiteOpenHelper;
    /**
     * Hand-off between doInBackground, which fills it, and onPostExecute, which reads and closes
     * it.
     */
    private Cursor cursor;
    private SharedPreferences.Editor editor;
    /**
     * Replaced in each task's onPreExecute, so it always refers to the dialog of the task started
     * last.
     */
    private ProgressDialog bar;
    private LoginAndRegisterAsyncTask registerAsyncTask;
    private LoginAndRegisterAsyncTask loginAsyncTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        bindView();

        sqLiteOpenHelper = new MySQLiteOpenHelper(this, "huarongdao.db", null, 1);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so no toast or screen change follows
        // after this activity is gone.
        if (registerAsyncTask != null && !registerAsyncTask.isCancelled())
            registerAsyncTask.cancel(true);
        if (loginAsyncTask != null && !loginAsyncTask.isCancelled())
            loginAsyncTask.cancel(true);
        if (bar != null)
            bar.dismiss();
    }

    private void bindView() {
        et_account = findViewById(R.id.et_account);
        et_pwd = findViewById(R.id.et_pwd);
        but_login = findViewById(R.id.but_login);
        but_register = findViewById(R.id.but_register);
        cb_rememberPwd = findViewById(R.id.cb_rememberPwd);
        but_login.setOnClickListener(this);
        but_register.setOnClickListener(this);

        // Fills the fields from the remember_pwd preferences; both keys default to empty strings,
        // and a login with the box unchecked also writes empty strings, so the fields then start
        // blank.
        SharedPreferences sharedPreferences = getSharedPreferences("remember_pwd", MODE_PRIVATE);
        String account = sharedPreferences.getString("account", "");
        String pwd = sharedPreferences.getString("pwd", "");
        et_account.setText(account);
        et_pwd.setText(pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_login:
                try {
                    userLogin();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.but_register:
                userRegister();
                break;
        }
    }

    private void userRegister() {
        String account = et_account.getText().toString();
        String pwd = et_pwd.getText().toString();
        // Both fields must be non-empty, otherwise only a toast is shown and no task starts.
        if (!account.isEmpty() && !pwd.isEmpty()) {
            registerAsyncTask = new LoginAndRegisterAsyncTask();
            // The type must be set before execute, because onPreExecute and every later step
            // branch on it.
            registerAsyncTask.setTaskType(REGISTER_TASK);
            // Arguments are the starting progress value, the account and the password, read back
            // by position in doInBackground.
            registerAsyncTask.execute(0, account, pwd);
        } else
            Toast.makeText(this, "账号密码不可以为空！", Toast.LENGTH_LONG).show();

    }

    private void userLogin() throws InterruptedException {
        final String account = et_account.getText().toString();
        final String pwd = et_pwd.getText().toString();
        if (!account.isEmpty() && !pwd.isEmpty()) {
            loginAsyncTask = new LoginAndRegisterAsyncTask();
            loginAsyncTask.setTaskType(LOGIN_TASK);
            loginAsyncTask.execute(0, account, pwd);

        } else
            Toast.makeText(this, "账号密码不可以为空！", Toast.LENGTH_LONG).show();
    }

    /**
     * One task class serves both flows: taskType picks the branch in every step, and results
     * travel to onPostExecute through the activity's cursor field and the isRegisterSuccess flag.
     */
    public class LoginAndRegisterAsyncTask extends AsyncTask {
        private int taskType;

        /**
         * Set only by the register branch when the insert yields a row id; read in onPostExecute.
         */
        private boolean isRegisterSuccess = false;

        @Override
        protected void onPreExecute() {
            bar = new ProgressDialog(MainActivity.this);
            bar.setMax(PROGRESS_MAXVALUE);
            if (taskType == LOGIN_TASK) {
                bar.setTitle("用户登录");
                bar.setMessage("登录中....");
            } else if (taskType == REGISTER_TASK) {
                bar.setTitle("用户注册");
                bar.setMessage("注册中....");
            }
            // A determinate horizontal bar with a maximum of 100 that the user cannot dismiss, so
            // it stays up until onProgressUpdate receives 100.
            bar.setIndeterminate(false);
            bar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            bar.setCancelable(false);
            bar.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // A task cancelled before starting does no animation or database work.
            if (isCancelled()) return null;
            int progress = (Integer) objects[0];
            String account = (String) objects[1];
            String pwd = (String) objects[2];
            // The animation runs first, so the dialog has already been dismissed at 100 before any
            // query or insert happens.
            progress(progress);
            if (taskType == LOGIN_TASK) {
                SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
                // Matches on both account and password; onPostExecute treats any returned row as a
                // valid login.
                cursor = db.query("user", null, "account=? and password=?", new String[]{account, pwd}, null, null, null);
                return taskType;
            } else if (taskType == REGISTER_TASK) {
                SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
                cursor = db.query("user", null, "account=?", new String[]{account}, null, null, null);
                // An existing row means the account is taken: returning early skips the insert and
                // leaves that cursor for onPostExecute, which then shows the already-exists
                // message.
                if (cursor.moveToFirst()) return taskType;
                ContentValues values = new ContentValues();
                values.put("account", account);
                values.put("password", pwd);
                db = sqLiteOpenHelper.getWritableDatabase();
                // insert returns -1 on failure and the new row id otherwise.
                if (db.insert("user", null, values) != -1)
                    isRegisterSuccess = true;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Values come from publishProgress in progress(): 0 to 99 move the bar, and exactly
            // 100 fills it and dismisses the dialog.
            int progress = (int) values[0];
            if (progress < PROGRESS_MAXVALUE) {
                bar.setProgress(progress);
            } else if (progress == PROGRESS_MAXVALUE) {
                bar.setProgress(PROGRESS_MAXVALUE);
                bar.dismiss();
            }

        }

        @Override
        protected void onPostExecute(Object o) {
            if (taskType == LOGIN_TASK) {
                // Any row from the account-and-password query counts as a successful login.
                if (cursor.moveToFirst()) {
                    // Preferences are written on a separate thread; a checked box saves the
                    // entered account and password, an unchecked one clears both so the next
                    // launch shows empty fields.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences sharedpreferences = getSharedPreferences("remember_pwd", Context.MODE_PRIVATE);
                            editor = sharedpreferences.edit();
                            if (cb_rememberPwd.isChecked()) {
                                editor.putString("account", et_account.getText().toString());
                                editor.putString("pwd", et_pwd.getText().toString());
                            } else {
                                editor.putString("account", "");
                                editor.putString("pwd", "");
                            }
                            editor.commit();
                        }
                    }).start();
                    // HomeActivity reads this account to label the screen and look up the user's
                    // places, so it is stored before that activity starts.
                    MyApplication.getApplication().setAccount(et_account.getText().toString());
                    Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                    MainActivity.this.startActivity(intent);
                    Toast.makeText(MainActivity.this, "登录成功!", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(MainActivity.this, "账号密码不正确！", Toast.LENGTH_LONG).show();
                cursor.close();
                cursor = null;
                loginAsyncTask = null;
            } else if (taskType == REGISTER_TASK) {
                // The register cursor holds a row only when the account already existed, since
                // after an insert it still holds the earlier empty result.
                if (cursor.moveToFirst())
                    Toast.makeText(MainActivity.this, "账号已存在！", Toast.LENGTH_LONG).show();
                else {
                    if (isRegisterSuccess)
                        Toast.makeText(MainActivity.this, "注册成功！", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(MainActivity.this, "注册失败！", Toast.LENGTH_LONG).show();
                }
                cursor.close();
            }
        }

        private void progress(int index) {
            // Publishes every value from index to 100 inclusive with a 5 ms pause each, so a start
            // of 0 gives 101 updates and roughly half a second of delay; an interrupt restores the
            // thread's interrupted flag and the loop goes on.
            for (int i = index; i <= PROGRESS_MAXVALUE; i++) {
                publishProgress(i);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }
    }


}
