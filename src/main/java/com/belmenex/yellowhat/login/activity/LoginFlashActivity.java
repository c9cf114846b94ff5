/*
 * Runs the launch splash and decides where the app opens. With no stored user it goes straight to
 * login. Otherwise it re-fetches that user's accounts from the server, saves them, pads the splash
 * to one second, and then routes by how many accounts came back: login for none, binding or main
 * for one, and a chooser for several. time1, set in initData and read in handDataLogin, is the
 * state that links the request's start to that delay.
 */
package com.belmenex.yellowhat.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.main.activity.TabMainActivity;

import java.util.HashMap;
import java.util.List;

public class LoginFlashActivity extends BaseActivity {
    /**
     * Start time in milliseconds; handDataLogin subtracts it from the reply time to size the
     * delay.
     */
    private long time1 = 0;

    Handler handler1 = new Handler();
    Runnable runnable1 = new Runnable() {

        @Override
        public void run() {
            // 判断是否有用户，
            if (Tool.isNoUser()) {
                // 没有，跳转到登录页, 并结束当前
                jump(LogInActivity.class);
            } else {
                jump(TabMainActivity.class);
            }
            // Finishing drops the splash from the back stack, so pressing back after the jump does
            // not return here.
            LoginFlashActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is loaded, so the splash covers the status bar from its first
        // frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadView(R.layout.activity_loginflash);
    }

    @Override
    public void find() {
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void initData() {
        // Taken before the request is sent, so the measured wait includes network time.
        time1 = System.currentTimeMillis();
        if (!Tool.isNoUser()) {
            httpLogin();
        } else {
            jump(LogInActivity.class);
            // Finishing here keeps back from returning to a blank splash.
            finish();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Posts the stored user's id with the app's safe key and model id. The progress dialog stays
     * up until either callback dismisses it.
     */
    private void httpLogin() {
        showDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", Tool.getUser().get_id());
        params.put("safeKey", Const.SAFEKEY);
        params.put("modelId", Const.topModelId);
        UILApplication.getInstance().getClient()
                .post(this, "/user/relogin/safekey/new", params, new HttpCallBack() {
                    @Override
                    public void onSuccess(HttpResult success) {
                        dismissDialog();
                        handDataLogin(success);
                    }

                    @Override
                    public void onFailure(String failure) {
                        dismissDialog();
                        showToast(failure);
                        // A failed re-login falls back to manual login rather than leaving the
                        // user on the splash.
                        jump(LogInActivity.class);
                        finish();
                    }
                });
    }

    protected void handDataLogin(HttpResult reuslt) {
        // The reply's resources are a JSON array of User; the raw text is also stored under
        // "users" before any routing happens.
        final List<User> mList = JSON.parseArray(reuslt.getResources(), User.class);
        UILApplication.getInstance().saveValue("users", reuslt.getResources());
        long time2 = System.currentTimeMillis();
        // Pads the splash to one second: if the reply came after 300 ms, the jump is posted 700 ms
        // later, so the screen does not freeze meanwhile.
        if (time2 - time1 > 1000)
            jumpActivity(mList);
        else
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpActivity(mList);
                }
            }, 1000 - (time2 - time1));
    }

    /**
     * Routes on the list size. With 0 it toasts and opens login. With 1 it resets "push" to false,
     * stores that account as "user" and opens binding or main. With more, the dialog does the
     * saving, jumping and finishing itself.
     */
    private void jumpActivity(List<User> mList) {
        if (mList.size() == 0) {
            showToast("没有该用户的信息，请联系官方客服！");
            jump(LogInActivity.class);
        } else if (mList.size() == 1) {
            UILApplication.getInstance().saveValue("push", false);
            UILApplication.getInstance().saveValue("user", JSON.toJSONString(mList.get(0)));
            User user = mList.get(0);
            // An account whose student info or student id is missing must bind a student before it
            // can use the main screen.
            if (user.getStudentInfo() == null || user.getStudentInfo().get_id() == null) {
                jump(BindActivity.class);
            } else
                jump(TabMainActivity.class);
            finish();
        } else {
            showListAlertDialog(mList);
        }
    }

    /**
     * One entry per user, labelled with the student's real name, or "未绑定学生" for an account
     * with no bound student, which goes to binding first as a single one does.
     */
    public void showListAlertDialog(final List<User> mList) {
        // items[i] labels mList.get(i), so the index the dialog returns maps straight back into
        // the list.
        final String[] items = new String[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            items[i] = mList.get(i).getStudentInfo() != null ? mList.get(i).getStudentInfo().getTruename() : "未绑定学生";
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("请选择学生");  //对话框题目
        // Not cancelable, so back cannot dismiss the chooser and leave the splash with nowhere to
        // go.
        alertBuilder.setCancelable(false);
        alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                dialog.dismiss();
                UILApplication.getInstance().saveValue("push", false);
                UILApplication.getInstance().saveValue("user", JSON.toJSONString(mList.get(index)));
                jump(mList.get(index).getStudentInfo() != null ? TabMainActivity.class : BindActivity.class);
                finish();
            }
        });
        alertBuilder.create().show();      //显示对话框
    }
}
