// Stand-in for the XPopup library: the settings XPopup.Builder hands to a popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public View atView;
    public boolean dismissOnTouchOutside = true;
    public PopupPosition popupPosition;
    public int maxWidth;

    public View getAtView() { return atView; }
}
