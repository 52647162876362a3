// Stand-in for the XPopup library: where an attached popup goes relative to its anchor.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    /**
     * XPopup also has Left, Right and Bottom, while only Top exists here.
     */
    Top
}
