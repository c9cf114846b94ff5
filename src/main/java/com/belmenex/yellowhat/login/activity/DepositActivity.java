/*
 * Shows the deposit amount from the logged-in user's school info and lets the user pick WeChat or
 * Alipay, with WeChat chosen by default. Confirming with WeChat posts the user, student and school
 * ids to the deposit endpoint, whose response carries the prepay fields. payWeixin copies those
 * fields into a WeChat PayReq, hands it to the app's WeChat API and closes the screen. httpOrder
 * queries an order state for the student and parses it as OrderState.
 */
package com.belmenex.yellowhat.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.IToast;
import com.belmenex.yellowhat.base.LogUtil;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.unit.OrderState;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    交与押金
 */
public class DepositActivity extends BaseActivity {
	private static final int SDK_PAY_FLAG = 1;
	private RelativeLayout weixin_rl,alpay_rl;
	private ImageView weixin_iv,alpay_iv;
    private Button sure_bt;
    private User user;
    private TextView money_tv;
    /*** 1支付宝，2微信*/
    private int payType=2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_deposit);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "押金");
        topView.top_left_ll.setOnClickListener(finishlistener);
        
        weixin_rl = (RelativeLayout) findViewById(R.id.weixin_rl);
        alpay_rl = (RelativeLayout) findViewById(R.id.alpay_rl);
        alpay_iv = (ImageView) findViewById(R.id.alpay_iv);
        weixin_iv = (ImageView) findViewById(R.id.weixin_iv);
        sure_bt = (Button) findViewById(R.id.sure_bt);
        money_tv = (TextView) findViewById(R.id.money_tv);
    }

    @Override
    public void setListener() {
    	weixin_rl.setOnClickListener(this);
    	alpay_rl.setOnClickListener(this);
    	sure_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The user is read once here and reused by httpPay for the mobile number and ids, so those
        // reflect the login state when the screen opened.
        user = Tool.getUser();
        money_tv.setText(user.getSchoolInfo().getSmsOrder_paid()+"元");
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.weixin_rl:
			// Each payment row sets payType and shows only its own check mark, hiding the other
			// one.
			payType=2;
			alpay_iv.setVisibility(View.GONE);
			weixin_iv.setVisibility(View.VISIBLE);
			break;
		case R.id.alpay_rl:
			payType = 1;
			alpay_iv.setVisibility(View.VISIBLE);
			weixin_iv.setVisibility(View.GONE);
			break;
		case R.id.sure_bt:
			// 仅支持微信支付
			if(payType!=1){
				// Reached for any payType other than 1, so the default 2 starts the WeChat order
				// even if no row was tapped; with Alipay selected, confirm does nothing.
				httpPay();
			}
			break;
		default:
			break;
		}
    }
    
    private void httpPay() {
        showDialog();
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("appid", Const.WECHATAPPID);
        params.put("mobile",user.getMobile());
        params.put("resource", "app");
        params.put("device_info", "android");
        params.put("userId", user.get_id());
        params.put("studentId",user.getStudentInfo().get_id());
        params.put("schoolId",user.getSchoolInfo().get_id());
        params.put("topModelId",Const.topModelId);
        // The dialog stays up until the server answers; on failure the server's message is shown
        // and the screen stays open.
        UILApplication.getInstance().getClient().post(this, "/smsOrder/deposit/enter/wechatpay", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult success) {
                dismissDialog();
                handPay(success);
            }
            @Override
            public void onFailure(String failure) {
                dismissDialog();
                showToast(failure);
            }
        });
    }
    
    protected void handPay(HttpResult reuslt) {
        // The response resources are a JSON string holding the order's prepay fields, which
        // payWeixin parses.
        payWeixin(reuslt.getResources());
    }
    
    private void payWeixin(String orderInfo) {
        try {
            JSONObject json = new JSONObject(orderInfo);
            PayReq req = new PayReq();
            // Server field names map onto PayReq fields, with mch_id becoming partnerId and
            // paySign becoming sign; a missing field throws JSONException and no request is sent.
            req.appId = json.getString("appId");
            req.partnerId = json.getString("mch_id");
            req.prepayId = json.getString("prepay_id");
            req.nonceStr = json.getString("nonceStr");
            req.timeStamp = json.getString("timeStamp");
            // The package value is the fixed string the WeChat SDK expects for app payments, not a
            // value from the server.
            req.packageValue = "Sign=WXPay";
            req.sign = json.getString("paySign");
            LogUtil.e("req########"+JSON.toJSONString(req));
            UILApplication.getInstance().getMsgApi().sendReq(req);
            // The screen closes as soon as the request is handed to WeChat, before any payment
            // result is known.
            finish();
        } catch (JSONException e) {
            // On a parse error only a toast appears and the screen stays open.
            IToast.showToast("支付出现异常，支付失败！");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void httpOrder() {
        HashMap<String,Object> params = new HashMap<String,Object>();
        // The student id is read fresh from Tool.getUser rather than from the cached user field.
        params.put("studentId",Tool.getUser().getStudentInfo().get_id());
        params.put("topModelId",Const.topModelId);
        UILApplication.getInstance().getClient().post(this, "/smsOrder/state/find", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult success) {
                dismissDialog();
                handOrder(success);
            }
            @Override
            public void onFailure(String failure) {
                dismissDialog();
            }
        });
    }

    private void handOrder(HttpResult success) {
        // Every state value falls to the default branch, which returns without changing the
        // screen.
        OrderState orderState = JSON.parseObject(success.getResources(), OrderState.class);
        switch (orderState.getState()){
            default:
                return;
        }
    }
}
