// Stand-in for com.tencent.mm.sdk.modelbase.BaseResp (old WeChat SDK), which no registry serves.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
