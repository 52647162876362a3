/*
 * An XPopup attach popup that shows a tip string above an anchor view. The content frame is
 * stretched to the window width, and the tip text is aligned inside it by the gravity passed to
 * the constructor. onCreate fills the text and picks a background drawable that matches that
 * gravity. doAttach replaces the library's placement so that the popup's bottom edge sits on the
 * anchor's top edge.
 */
package com.github.mikephil.charting2.brainDetection;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting2.R;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class TipDialog extends AttachPopupView {
    private Context mContext;
    private FrameLayout fl_contentView;
    private TextView tv_tip;
    private String tip;
    private int gravity;

    public TipDialog(Context context, String tip, int gravity) {
        super(context);
        mContext = context;
        this.tip = tip;
        this.gravity = gravity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dia_tip;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        fl_contentView = findViewById(R.id.fl_contentView);
        ViewGroup.LayoutParams params = fl_contentView.getLayoutParams();
        // Stretching the frame to the full window width lets the tip's gravity place it anywhere
        // across the screen.
        params.width = XPopupUtils.getWindowWidth(getContext());
        fl_contentView.setLayoutParams(params);

        tv_tip = findViewById(R.id.tv_tip);
        tv_tip.setText(tip);
        int spec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        tv_tip.measure(spec, spec);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) tv_tip.getLayoutParams();
        params2.gravity = gravity;
        tv_tip.setLayoutParams(params2);
        // The local variable hides the field. Matching is by exact equality, so
        // LEFT|CENTER_VERTICAL takes the third branch, not the LEFT one. Any gravity outside these
        // four keeps the layout's own background.
        int gravity = params2.gravity;
        if(gravity == Gravity.CENTER){
            tv_tip.setBackground(mContext.getResources().getDrawable(R.drawable.icon_tip5));
        }else if(gravity == Gravity.LEFT){
            tv_tip.setBackground(mContext.getResources().getDrawable(R.drawable.icon_tip4));
        }else if(gravity == (Gravity.LEFT | Gravity.CENTER_VERTICAL)){
            tv_tip.setBackground(mContext.getResources().getDrawable(R.drawable.icon_tip6));
        }else if(gravity == Gravity.RIGHT){
            tv_tip.setBackground(mContext.getResources().getDrawable(R.drawable.icon_tip));
        }

    }


    /**
     * The anchor's screen rectangle is read first. The offset is set in a posted runnable because
     * the content's measured height is only known after measuring. For example, an anchor top of
     * 800 and a popup height of 120 give translationY 680. X stays 0 because the content spans the
     * window width.
     */
    @Override
    public void doAttach() {
        final int[] xy = new int[2];
        popupInfo.getAtView().getLocationOnScreen(xy);
        final Rect rect = new Rect(xy[0], xy[1], xy[0] + popupInfo.getAtView().getMeasuredWidth(), xy[1] + popupInfo.getAtView().getMeasuredHeight());

        getPopupContentView().post(new Runnable() {
            @Override
            public void run() {
                int measuredHeight = getPopupContentView().getMeasuredHeight();
                int y = rect.top - measuredHeight;

                getPopupContentView().setTranslationX( 0);
                getPopupContentView().setTranslationY(y);

            }
        });
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return null;
    }
}
