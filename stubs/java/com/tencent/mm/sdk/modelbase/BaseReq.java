package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq: a request WeChat sends to the app. The app only receives
 * it in IWXAPIEventHandler.onReq and reads nothing from it; this stand-in never sends one.
 */
public abstract class BaseReq {
}
