// Stand-in for the XPopup library: a popup at the window's top left that doAttach moves next to
// the anchor given by XPopup.Builder.atView.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    /** Moves getPopupContentView() to its place beside popupInfo.getAtView(). */
    protected abstract void doAttach();

    @Override
    protected void placeContent() {
        getPopupContentView().setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT));
        // XPopup's doAttach places the popup itself, while here subclasses must.
        doAttach();
    }
}
