// Stand-in for eightbitlab.com.blurview.BlurView (BlurView by Dimezis), which no registry serves: a
// plain FrameLayout that takes the setup chain the app calls and draws no blur.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    public BlurView(Context context) { super(context); }
    public BlurView(Context context, AttributeSet attrs) { super(context, attrs); }
    public BlurView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public BlurView setupWith(ViewGroup rootView) { return this; }
    public BlurView setFrameClearDrawable(Drawable drawable) { return this; }
    public BlurView setBlurAlgorithm(RenderScriptBlur algorithm) { return this; }
    public BlurView setBlurRadius(float radius) { return this; }
    public BlurView setHasFixedTransformationMatrix(boolean fixed) { return this; }
}
