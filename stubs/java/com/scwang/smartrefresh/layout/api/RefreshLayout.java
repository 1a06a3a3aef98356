// Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout 1.x), which no
// registry serves: the type handed to OnRefreshListener (the app calls nothing on it).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
