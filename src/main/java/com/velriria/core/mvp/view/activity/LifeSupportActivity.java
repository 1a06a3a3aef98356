package com.velriria.core.mvp.view.activity;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Fragmentation host activity that every app activity extends through BaseActivity.
 */
public class LifeSupportActivity extends SupportActivity {
}
