/*
 * Builds an Android Toast that shows a text message, optionally with a drawable to the left of the
 * text, then styles it and places it over an anchor view. Each constructor creates the Toast
 * through makeToast, so the message TextView exists before buildToast runs. buildToast applies one
 * of four color pairs chosen by the style number and an optional text size. It then sets a gravity
 * offset from the anchor's on-screen center relative to the root view's center. Callers construct
 * the object, call buildToast and show the Toast it returns.
 */
package com.veltario.ielts;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast {
    private Context context;
    private View anchor;
    private String text;
    /**
     * Zero means the message keeps its default text size.
     */
    private float textSize;
    private int duration;
    private ImageView icon;
    /**
     * Values 1 to 4 pick a background and text color pair; any other value leaves the Toast's own
     * colors.
     */
    private int style;
    private Toast toast;
    public CustomToast(
            Context context, View anchor, int drawableId, String text, float textSize, int duration, int style) {
        this.context = context;
        this.anchor = anchor;
        this.icon = icon;
        this.text = text;
        this.textSize = textSize;
        this.duration = duration;
        this.style = style;
        toast = makeToast(context, text, duration);
        // The drawable is placed at the left of the message text, and only if the message view is
        // found.
        TextView toastTV = toast.getView().findViewById(android.R.id.message);
        if (toastTV != null) {
            toastTV.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        }
    }
    public CustomToast(
            Context context, View anchor, String text, float textSize, int duration, int style) {
        this.context = context;
        this.anchor = anchor;
        this.text = text;
        this.textSize = textSize;
        this.duration = duration;
        this.style = style;
        toast = makeToast(context, text, duration);
    }

    /**
     * Text toasts come without a view from Android 11 on; such a toast gets the plain message view
     * that the styling looks up.
     */
    private static Toast makeToast(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        if (toast.getView() == null) {
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            message.setText(text);
            toast.setView(message);
        }
        return toast;
    }
    public Toast buildToast() {
        View toastView = toast.getView();
        TextView toastTV = toastView.findViewById(android.R.id.message);
        // Styles 1 and 2 use the same two colors with background and text swapped.
        switch (style) {
            case 1:
                toastView.setBackgroundColor(context.getResources().getColor(R.color.firstSOFT));
                toastTV.setTextColor(context.getResources().getColor(R.color.firstMAIN));
                break;
            case 2:
                toastView.setBackgroundColor(context.getResources().getColor(R.color.firstMAIN));
                toastTV.setTextColor(context.getResources().getColor(R.color.firstSOFT));
                break;
            case 3:
                toastView.setBackgroundColor(context.getResources().getColor(R.color.secondSOFT));
                toastTV.setTextColor(context.getResources().getColor(R.color.secondMAIN));
                break;
            case 4:
                toastView.setBackgroundColor(context.getResources().getColor(R.color.thirdMAIN));
                toastTV.setTextColor(context.getResources().getColor(R.color.thirdDARK_DARK));
                break;
        }
        // setTextSize(float) takes scaled pixels, so the size follows the user's font scale.
        if(textSize != 0){
            toastTV.setTextSize(textSize);
        }
        int xOffset = 0;
        int yOffset = 0;
        Rect anchorRect = new Rect();
        // The parent's height, not the anchor's own, is the amount the toast is lifted by in both
        // vertical branches.
        int anchorHeight = ((View)anchor.getParent()).getHeight();
        // getGlobalVisibleRect returns false when no part of the anchor is on screen; both offsets
        // then stay 0 and the toast shows at the center.
        if (anchor.getGlobalVisibleRect(anchorRect)) {
            View rootView = anchor.getRootView();
            int centerOffsetX = rootView.getRight() / 2;
            int centerOffsetY = rootView.getBottom() / 2;
            int centerAnchorX = anchorRect.left + ((anchorRect.right - anchorRect.left) / 2);
            // Example: a 1080 by 1920 root gives center 540,960; an anchor rect of left 100, right
            // 300, top 200, bottom 300 has center 200,250, so xOffset is -340 and yOffset is
            // -anchorHeight-710. Negative offsets move the toast left and up.
            int centerAnchorY = anchorRect.top + ((anchorRect.bottom - anchorRect.top) / 2);
            // is on center line/left/top/bottom of screen
            if(centerAnchorY <= centerOffsetY) {
                yOffset = -anchorHeight-(centerOffsetY-centerAnchorY);
            }else{
                // Below the center line the offset is the anchor's distance below center, minus
                // the parent height.
                yOffset = (centerAnchorY-centerOffsetY)-anchorHeight;
            }
            // Together the two checks cover every x, so xOffset always equals centerAnchorX minus
            // centerOffsetX.
            if(centerAnchorX < centerOffsetX) {
                xOffset = -(centerOffsetX-centerAnchorX);
            }
            if(centerAnchorX >= centerOffsetX) {
                xOffset = (centerAnchorX-centerOffsetX);
            }
        }
        toast.setGravity(Gravity.CENTER, xOffset, yOffset);
        return toast;
    }
}
