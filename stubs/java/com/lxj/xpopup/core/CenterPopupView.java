// Stand-in for the XPopup library: a popup centred over a dimmed window, getMaxWidth() wide.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public abstract class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
    }

    @Override
    protected void placeContent() {
        getPopupContentView().setLayoutParams(new LayoutParams(getMaxWidth() > 0 ? getMaxWidth() : LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
