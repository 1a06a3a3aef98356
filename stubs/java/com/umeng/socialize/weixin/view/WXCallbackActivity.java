// Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity (Umeng share), which no registry
// serves: the base of the app's wxapi.WXEntryActivity. No WeChat client calls it here; if started,
// it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
