// Stand-in for eightbitlab.com.blurview.RenderScriptBlur (BlurView), which no registry serves: does nothing.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur {
    public RenderScriptBlur(Context context) { }
}
