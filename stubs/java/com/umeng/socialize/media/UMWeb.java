// Stand-in for com.umeng.socialize.media.UMWeb (Umeng share), which no registry serves: nothing is
// shared, so the page details go nowhere.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) { }

    public void setTitle(String title) { }
    public void setDescription(String description) { }
    public void setThumb(UMImage thumb) { }
}
