// Stand-in for me.yokeyword.fragmentation.ISupportFragment (Fragmentation 1.x), which no registry serves:
// the visibility callbacks a SupportFragment receives.
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {
    void onLazyInitView(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();
}
