package com.pelrinex.basecheckch;

import android.content.Context;

import com.lxj.xpopup.core.CenterPopupView;

/**
 * Explains why no HRV was measured when the headset could measure it: it is not worn properly.
 * Its button closes it.
 */
public class HRVFailedView extends CenterPopupView {

    public HRVFailedView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        // Subclasses replace only this layout; each layout must hold bt_close, because onCreate
        // looks it up.
        return R.layout.view_hrv_failed;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Passing null to dismissWith means nothing runs after the popup closes.
        findViewById(R.id.bt_close).setOnClickListener(v -> dismissWith(null));
    }
}
