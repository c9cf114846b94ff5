// Stand-in for the old WeChat SDK (payment through the WeChat app, which can't run here): every payment comes back unpaid.
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat with IWXAPI.sendReq. */
public abstract class BaseReq {
}
