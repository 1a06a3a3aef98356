// Stand-in for com.tencent.mm.sdk.modelbase.BaseReq (old WeChat SDK), which no registry serves.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
