// Stand-in for the old WeChat SDK (payment through the WeChat app, which can't run here): every payment comes back unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands the request to WeChat; its answer arrives later at the app's entry activity. */
    boolean sendReq(BaseReq req);

    /**
     * Gives the answer carried by intent to handler.
     *
     * @return false when intent carries no answer
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
