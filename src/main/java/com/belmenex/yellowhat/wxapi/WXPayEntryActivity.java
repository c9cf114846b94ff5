/*
 * Receives WeChat payment results. It creates an SDK handle with the app id from Const and hands
 * each arriving intent to it. The SDK then calls onResp with the outcome, which is logged and
 * shown as a toast before the activity closes itself.
 */
package com.belmenex.yellowhat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.IToast;
import com.belmenex.yellowhat.base.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static String PAY_OK = "com.lslm.ewm.PAY_OK";

    private TextView name_tv;
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin);
        name_tv = (TextView) findViewById(R.id.name_tv);
        // api is set only here, and onNewIntent relies on it, since that callback reaches an
        // activity that was already created.
        api = WXAPIFactory.createWXAPI(this, Const.WECHATAPPID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent rather than the one that
        // launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.e("errCode###########" + JSON.toJSONString(resp));
        // Codes -2 and -1 show the same failure toast, 0 shows success, and any other code shows
        // nothing; finish runs in every case.
        switch (resp.errCode) {
            case -2:
                IToast.showToast("支付失败！");
                break;
            case -1:
                IToast.showToast("支付失败！");
                break;
            case 0:
                IToast.showToast("支付成功");
                break;
        }
        finish();
    }
}
