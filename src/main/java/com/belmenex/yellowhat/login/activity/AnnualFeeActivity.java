/*
 * Screen that pays the annual fee through WeChat Pay. initData loads the stored user and puts the
 * fee from the school info on the confirm button. The two rows set payType to 1 or 2 and show the
 * matching check mark, and confirm calls httpPay when payType is not 1. httpPay posts the user,
 * student and school ids to the server. handPay passes the reply to payWeixin, which builds a
 * PayReq, hands it to the WeChat API and closes the screen.
 */
package com.belmenex.yellowhat.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

public class AnnualFeeActivity extends BaseActivity {
	private Button sure_bt;
	private RelativeLayout alpay_rl;
	private RelativeLayout weixin_rl;
	private ImageView alpay_iv;
	private ImageView weixin_iv;
	private User user;
	/**
	 * Starts at 2, so tapping confirm without choosing a row goes straight to httpPay.
	 */
	private int payType = 2;
	private static final int SDK_PAY_FLAG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadView(R.layout.activity_annualfee);
	}

	@Override
	protected void find() {
		DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
		topView.initLeftTop("返回", "年费");
		topView.top_left_ll.setOnClickListener(finishlistener);
		weixin_rl = (RelativeLayout) findViewById(R.id.weixin_rl);
		alpay_rl = (RelativeLayout) findViewById(R.id.alpay_rl);
		alpay_iv = (ImageView) findViewById(R.id.alpay_iv);
		weixin_iv = (ImageView) findViewById(R.id.weixin_iv);
		sure_bt = (Button) findViewById(R.id.sure_bt);
	}

	@Override
	public void setListener() {
		weixin_rl.setOnClickListener(this);
		alpay_rl.setOnClickListener(this);
		sure_bt.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		user = Tool.getUser();
		// The label is built as "支付" + amount + "元", using the amount as the server stored it in
		// the school info.
		sure_bt.setText("支付" + user.getSchoolInfo().getSmsOrder_paid() + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alpay_rl:
			payType = 1;
			alpay_iv.setVisibility(View.VISIBLE);
			weixin_iv.setVisibility(View.GONE);
			break;
		case R.id.weixin_rl:
			payType = 2;
			alpay_iv.setVisibility(View.GONE);
			weixin_iv.setVisibility(View.VISIBLE);
			break;
		case R.id.sure_bt:
			if (payType != 1) {
				httpPay();
			}
			break;
		default:
			break;
		}
	}

	private void httpPay() {
		// The progress dialog opened here is dismissed in both callbacks.
		showDialog();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", Const.WECHATAPPID);
		params.put("mobile", user.getMobile());
		params.put("resource", "app");
		params.put("device_info", "android");
		params.put("userId", user.get_id());
		params.put("studentId", user.getStudentInfo().get_id());
		params.put("schoolId", user.getSchoolInfo().get_id());
		params.put("topModelId", Const.topModelId);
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
		// The resources string is treated as the order JSON that payWeixin parses.
		payWeixin(reuslt.getResources());
	}

	private void payWeixin(String orderInfo) {
		try {
			// Every getString below throws JSONException if its key is missing; the catch shows a
			// toast and the activity stays open.
			JSONObject json = new JSONObject(orderInfo);
			PayReq req = new PayReq();
			req.appId = json.getString("appId");// 应用APPID
			req.partnerId = json.getString("mch_id");// 商户号
			req.prepayId = json.getString("prepay_id");// 支付交易会话ID
			req.nonceStr = json.getString("nonceStr");// 随机字符串
			req.timeStamp = json.getString("timeStamp");// 时间戳
			// The WeChat SDK expects the fixed package value "Sign=WXPay" for app payments.
			req.packageValue = "Sign=WXPay";
			req.sign = json.getString("paySign");// 签名
			LogUtil.e("req########" + JSON.toJSONString(req));
			// sendReq hands the request to the WeChat app, and finish() closes this screen at
			// once, so the payment outcome is not handled here.
			UILApplication.getInstance().getMsgApi().sendReq(req);
			finish();
		} catch (JSONException e) {
			IToast.showToast("支付出现异常，支付失败！");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void httpOrder() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studentId", Tool.getUser().getStudentInfo().get_id());
		params.put("topModelId", Const.topModelId);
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
		OrderState state = JSON.parseObject(success.getResources(), OrderState.class);
		switch (state.getState()) {
		case 0:
			break;
		case 1:
			break;
		}
	}
}
