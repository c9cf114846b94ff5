/*
 * Runs the order confirmation form. It checks that phone and verification code are not blank, then
 * posts them to "/smsOrder/add" with the stored user's id and bound student id. Success reports
 * RESULT_OK to the caller and closes; failure only shows the message and keeps the form open for
 * another try.
 */
package com.belmenex.yellowhat.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

public class OrderSureAcivity extends BaseActivity {
    private TextView moblie_et, code_et;
    private Button sure_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_ordersure);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "订购");
        topView.top_left_ll.setOnClickListener(finishlistener);

        moblie_et = (TextView) findViewById(R.id.moblie_et);
        code_et = (TextView) findViewById(R.id.code_et);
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
            case R.id.sure_bt:
                // Only emptiness after trimming is checked. The first blank field takes focus, so
                // the user lands on what is missing.
                if (StrUtils.isNull(moblie_et.getText().toString().trim())) {
                    showToast("请填写正确的手机号！");
                    moblie_et.requestFocus();
                } else if (StrUtils.isNull(code_et.getText().toString().trim())) {
                    showToast("请填写验证码！");
                    code_et.requestFocus();
                } else {
                    httpLogin();
                }
                break;
        }
    }

    /**
     * Expects the stored user to have bound student info, because studentId is read from it
     * directly.
     */
    private void httpLogin() {
        showDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("goods_type", 0);
        params.put("userId", Tool.getUser().get_id());
        params.put("mobile", moblie_et.getText().toString());
        params.put("verificationCode", code_et.getText().toString());
        params.put("studentId", Tool.getUser().getStudentInfo().get_id());
        params.put("topModelId", Const.topModelId);
        params.put("resource", "示例");

        LogUtil.e("params###########" + params.toString());
        UILApplication.getInstance().getClient()
                .post(this, "/smsOrder/add", params, new HttpCallBack() {
                    @Override
                    public void onSuccess(HttpResult success) {
                        // Both callbacks dismiss the dialog opened above before doing anything
                        // else.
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
     * The reply's content is not read, so any success counts as submitted. RESULT_OK is what lets
     * OrderActivity close too.
     */
    protected void handDataLogin(HttpResult reuslt) {
        showToast("订购申请提交成功，请稍后5-10分钟重试该功能！");
        setResult(RESULT_OK);
        finish();
    }
}
