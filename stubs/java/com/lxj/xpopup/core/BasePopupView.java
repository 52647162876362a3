// Stand-in for the XPopup library: a full-window layer over the current activity that holds the
// popup's inflated layout; a tap outside that layout dismisses it when the builder allows.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private FrameLayout contentView;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    /** Places the content in this layer; runs on every show, once the layer is in the window. */
    protected abstract void placeContent();

    /** Runs once, at the first show, after the layout is inflated. */
    protected void onCreate() {
    }

    protected int getMaxWidth() { return popupInfo.maxWidth; }
    /**
     * Never read here, so popups show and dismiss without the animation XPopup plays.
     */
    protected PopupAnimator getPopupAnimator() { return null; }
    public View getPopupContentView() { return contentView; }
    public boolean isShow() { return showing; }

    public BasePopupView show() {
        if (showing) return this;
        if (contentView == null) {
            contentView = new FrameLayout(getContext());
            contentView.setClickable(true);
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), contentView, true);
            addView(contentView);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupInfo.dismissOnTouchOutside) dismissWith(null);
                }
            });
            onCreate();
        }
        Context context = getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        placeContent();
        return this;
    }

    /** Removes the popup from the window, then runs after (when given). */
    public void dismissWith(Runnable after) {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        showing = false;
        // Runs at once here, while XPopup runs it after the dismiss animation.
        if (after != null) after.run();
    }
}
