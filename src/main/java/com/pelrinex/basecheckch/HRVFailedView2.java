package com.pelrinex.basecheckch;

import android.content.Context;

/**
 * Explains that HRV cannot be measured on a type-3 link or on hardware 2.5 or older.
 */
public class HRVFailedView2 extends HRVFailedView {

    public HRVFailedView2(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        // This layout must contain bt_close, since the inherited onCreate wires it to close.
        return R.layout.view_hrv_failed2;
    }
}
