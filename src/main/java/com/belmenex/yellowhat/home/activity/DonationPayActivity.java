/*
 * Takes a donation amount and a payment choice, then starts a WeChat payment. initData fills the
 * item header from the "publicWelfare" JSON extra. The two payment rows set payType (2 for WeChat,
 * 1 for Alipay) and show the matching check image. When WeChat is selected and an amount is
 * entered, confirm posts the order to the server. The reply's signed fields are then copied into a
 * PayReq, which is sent through the application's WeChat API object, and the screen closes.
 */
package com.belmenex.yellowhat.home.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.unit.PublicWelfare;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// 爱心捐赠支付页面
public class DonationPayActivity extends BaseActivity {

    private TextView name_tv, company_tv;

    private SimpleDraweeView head_iv;
    // 微信、支付宝支付view
    private RelativeLayout weixin_rl, alpay_rl;
    // 微信、支付宝img
    private ImageView alpay_iv, weixin_iv;
    // 确定Bt
    private Button sure_bt;

    private PublicWelfare publicWelfare;
    // 默认微信支付方式
    private int payType = 2;
    private static final int SDK_PAY_FLAG = 1;
    // 分类数组
    private String[] types;

    // 捐赠金额
    private EditText money_et;

    // 用户信息
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	loadView(R.layout.activity_donationpay);
    }

    // 绑定控件
    @Override
    protected void find() {
	DefaultTopView topView = new DefaultTopView(
		findViewById(R.id.common_top));
	topView.initLeftTop("返回", "爱心捐赠");
	topView.top_left_ll.setOnClickListener(finishlistener);

	name_tv = (TextView) findViewById(R.id.name_tv);
	company_tv = (TextView) findViewById(R.id.company_tv);
	head_iv = (SimpleDraweeView) findViewById(R.id.head_iv);

	weixin_rl = (RelativeLayout) findViewById(R.id.weixin_rl);
	alpay_rl = (RelativeLayout) findViewById(R.id.alpay_rl);
	alpay_iv = (ImageView) findViewById(R.id.alpay_iv);
	weixin_iv = (ImageView) findViewById(R.id.weixin_iv);
	sure_bt = (Button) findViewById(R.id.sure_bt);
	money_et = (EditText) findViewById(R.id.money_et);

    }

    // 设置监听
    @Override
    public void setListener() {
	weixin_rl.setOnClickListener(this);
	alpay_rl.setOnClickListener(this);
	sure_bt.setOnClickListener(this);

    }

    // 初始化数据
    @Override
    protected void initData() {
	// The user is cached here because httpPay sends its id, real name and avatar URL with the
	// order.
	user = Tool.getUser();
	// 分类数组赋值
	types = getResources().getStringArray(R.array.publicwelfare);

	publicWelfare = JSON.parseObject(
		getIntent().getStringExtra("publicWelfare"),
		PublicWelfare.class);

	// goodsStyle is an index into the publicwelfare string array, so it must fall within that
	// array's range, just as on the detail screen.
	name_tv.setText("[" + types[publicWelfare.getGoodsStyle()] + "]"
		+ publicWelfare.getTitle());
	company_tv.setText(publicWelfare.getUnitName());

	if (StrUtils.isNoNull(publicWelfare.getThumbnailUrl())) {
	    Uri uri = Uri.parse(publicWelfare.getThumbnailUrl());
	    head_iv.setImageURI(uri);
	}

    }

    // 点击事件
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.weixin_rl:
	    // Choosing a row only records the type and swaps the visible check image; no request is
	    // made until confirm.
	    payType = 2;
	    alpay_iv.setVisibility(View.GONE);
	    weixin_iv.setVisibility(View.VISIBLE);

	    break;
	case R.id.alpay_rl:
	    payType = 1;
	    alpay_iv.setVisibility(View.VISIBLE);
	    weixin_iv.setVisibility(View.GONE);

	    break;
	case R.id.sure_bt:

	    // The amount is checked only for emptiness here; the text is not parsed as a number on the
	    // client.
	    if (StrUtils.isNull(money_et.getText().toString())) {
		showToast("请填写你要捐赠的金额！");
		// Focus goes back to the amount field so the user can type straight away, and the break
		// skips the payment request.
		money_et.requestFocus();
		break;
	    }

	    if (payType == 1) {
		return;
	    }

	    // 请求微信支付
	    httpPay();

	    break;

	default:
	    break;
	}

    }

    // 发送支付请求
    private void httpPay() {
	showDialog();
	// Every value put here is a string, even though the map is typed to Object values.
	HashMap<String, Object> params = new HashMap<String, Object>();
	params.put("appid", Const.WECHATAPPID);
	// The "id" extra here is the detail _id that DonationActivity passed on, not the goods id.
	params.put("safetyOrder_id", getIntent().getStringExtra("id"));
	// The amount is sent as the trimmed text of the field.
	params.put("paid", money_et.getText().toString().trim());
	// 用户来源
	params.put("resource", "app");
	// 手机型号
	params.put("device_info", "android");
	// 用户信息
	params.put("userId", user.get_id());
	params.put("userName", user.getTruename());
	params.put("headimgurl", user.getHeadimgurl());

	UILApplication
		.getInstance()
		.getClient()
		.post(this, "/safetyOrder/donation/enter/wechatpay", params,
			new HttpCallBack() {

			    @Override
			    public void onSuccess(HttpResult reuslt) {
				dismissDialog();
				handPay(reuslt);
			    }

			    @Override
			    public void onFailure(String errString) {
				dismissDialog();
				showToast(errString);
			    }
			});
    }

    // 处理返回值
    protected void handPay(HttpResult reuslt) {
	// 微信支付
	payWeixin(reuslt.getResources());

    }

    // 微信支付
    private void payWeixin(final String payinfo) {
	try {
	    // The reply must be a JSON object holding appId, mch_id, prepay_id, nonceStr, timeStamp
	    // and paySign. If any key is missing, getString throws JSONException, which the catch
	    // below turns into a toast.
	    JSONObject json = new JSONObject(payinfo);
	    PayReq req = new PayReq();
	    req.appId = json.getString("appId");
	    req.partnerId = json.getString("mch_id");
	    req.prepayId = json.getString("prepay_id");
	    req.nonceStr = json.getString("nonceStr");
	    req.timeStamp = json.getString("timeStamp");
	    // The package value is the fixed "Sign=WXPay" string that WeChat's in-app payment request
	    // uses, rather than a value from the server.
	    req.packageValue = "Sign=WXPay";
	    req.sign = json.getString("paySign");
	    LogUtil.e("req########" + JSON.toJSONString(req));
	    UILApplication.getInstance().getMsgApi().sendReq(req);
	    // The screen closes right after the request is handed to the WeChat API, without waiting
	    // for the payment outcome.
	    finish();

	} catch (JSONException e) {
	    // When parsing fails, the screen stays open so the user can try again.
	    IToast.showToast("支付出现异常，支付失败！");
	}
    }

}
