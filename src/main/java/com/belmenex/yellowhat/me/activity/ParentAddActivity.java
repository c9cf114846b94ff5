/*
 * Lets the signed-in account invite another parent for the current student by name and phone
 * number. Tapping the confirm button checks both fields, toasting and focusing the first empty
 * one. Once both are filled, httpLogin posts the invitation with the student id, user id and a
 * model id from Const. A progress dialog stays up until the callback arrives. On success
 * handDataLogin returns RESULT_OK and closes the screen; on failure the server message is toasted
 * and the form stays open.
 */
package com.belmenex.yellowhat.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.LogUtil;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.view.DefaultTopView;

import java.util.HashMap;

/**
 * 添加 关联家长
 */
public class ParentAddActivity extends BaseActivity {
    private EditText name_et;
    private EditText code_et;
    /**
     * These three views are assigned in find; setListener and onClick dereference them, so they
     * must run after find.
     */
    private Button sure_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_parentadd);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "添加家长");
        topView.top_left_ll.setOnClickListener(finishlistener);

        name_et = (EditText) findViewById(R.id.name_et);
        code_et = (EditText) findViewById(R.id.code_et);
        sure_bt = (Button) findViewById(R.id.sure_bt);
    }

    @Override
    public void setListener() {
        sure_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_bt://保存
                // Whitespace-only input counts as empty because the text is trimmed first, and
                // each failed check returns at once so only one toast shows per tap.
                if (StrUtils.isNull(name_et.getText().toString().trim())) {
                    showToast("请填写家长姓名！");
                    name_et.requestFocus();
                    return;
                }
                if (StrUtils.isNull(code_et.getText().toString().trim())) {
                    showToast("请填写新增家长电话号码！");
                    code_et.requestFocus();
                    return;
                }
                httpLogin();
                break;
        }
    }

    /**
     * 提交
     */
    private void httpLogin() {
        showDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("studentId", Tool.getUser().getStudentInfo().get_id());
        params.put("userId", Tool.getUser().get_id());
        // The checks above used trimmed text, but the raw field contents are what get posted, so
        // surrounding spaces reach the server.
        params.put("invitationMobile", code_et.getText().toString());
        params.put("invitationTruename", name_et.getText().toString());
        params.put("modelId", Const.topModelId);
        LogUtil.e("params###########" + params.toString());

        UILApplication.getInstance().getClient().post(this, "/student/open/invitation", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult success) {
                // Both callbacks dismiss, so the dialog opened at the start of httpLogin is closed
                // whichever way the request ends.
                dismissDialog();
                handDataLogin(success);
            }

            @Override
            public void onFailure(String failure) {
                dismissDialog();
                showToast(failure);
            }
        });
    }

    /**
     * 添加成功
     */
    protected void handDataLogin(HttpResult reuslt) {
        // RESULT_OK tells an activity that started this one for a result that the binding went
        // through; the reply body itself is not read.
        setResult(RESULT_OK);
        showToast("绑定成功");
        finish();
    }
}
