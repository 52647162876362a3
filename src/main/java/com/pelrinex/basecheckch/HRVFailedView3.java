package com.pelrinex.basecheckch;

import android.content.Context;

/**
 * Explains that firmware 3.000 to 3.102 cannot measure HRV.
 */
public class HRVFailedView3 extends HRVFailedView {

    public HRVFailedView3(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        // This layout also needs bt_close for the inherited close button.
        return R.layout.view_hrv_failed3;
    }
}
