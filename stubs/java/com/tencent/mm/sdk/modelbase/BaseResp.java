// Stand-in for the old WeChat SDK (payment through the WeChat app, which can't run here): every payment comes back unpaid.
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer, given to IWXAPIEventHandler.onResp. */
public class BaseResp {
    /** 0 paid, -1 failed, -2 cancelled by the user. */
    public int errCode;
}
