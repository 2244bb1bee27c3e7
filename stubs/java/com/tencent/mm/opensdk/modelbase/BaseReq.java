/*
 * Stand-in for BaseReq of the WeChat open SDK, which can only talk to the signature-checked WeChat app: a request
 * the app sends to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * Empty here, while the SDK's BaseReq carries transaction and openId fields and abstract type and
 * argument checks.
 */
public abstract class BaseReq {
}
