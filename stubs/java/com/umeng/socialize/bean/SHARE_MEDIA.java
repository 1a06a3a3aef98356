// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng share), which no registry serves: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
