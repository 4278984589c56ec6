/*
 * Builds a rounded ad card view. It has an icon on the left and a progress-capable download button
 * on the right with a text label laid over it. A bold title and a description sit between the icon
 * and the button, and a small tag image sits in the bottom-right corner. All children are created
 * once in the constructor and exposed through getters so other code can fill in images, text and
 * progress. addToLayout attaches the card to a container at most once, and onTouchEvent records
 * press and release data into an optional TouchRecorder.
 */
package com.qq.e.comm.plugin.rewardvideo.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.comm.plugin.touch.TouchRecorder;
import com.qq.e.comm.plugin.ad.ProgressButton;
import com.qq.e.comm.plugin.ad.RoundCornerImageView;
import com.qq.e.comm.plugin.util.DimensionUtil;
import com.qq.e.comm.plugin.util.DrawableUtil;

public class AdCardView extends RelativeLayout {

    private final RoundCornerImageView iconView;

    private final RoundCornerImageView tagView;

    private final TextView titleView;

    private final TextView descView;

    private ProgressButton downloadButton;
    private final Context context;

    private TextView buttonText;

    /**
     * Optional. When it is null, touches pass through unrecorded.
     */
    private TouchRecorder touchTracker;

    public AdCardView(Context context) {
        super(context);
        this.context = context;
        setBackgroundDrawable(DrawableUtil.createRoundRectDrawable(DimensionUtil.dp2px(
                context, 15), Color.WHITE, 0xcc));
        iconView = new RoundCornerImageView(context);
        iconView.setRadius(DimensionUtil.dp2px(
                context, 15));
        // Ids are set on the icon, button and title because the title and description position
        // themselves relative to those views.
        iconView.setId(R.id.rewardVideoCardIcon);
        LayoutParams layoutParams = new LayoutParams(
                DimensionUtil.dp2px(context, 56),
                DimensionUtil.dp2px(context, 56));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.leftMargin = DimensionUtil.dp2px(
                context, 11);
        layoutParams.rightMargin = DimensionUtil.dp2px(
                context, 7);
        addView(iconView, layoutParams);

        downloadButton = new ProgressButton(context);
        downloadButton.setId(R.id.rewardVideoCardDownload);
        downloadButton.setCornerRadius(DimensionUtil.dp2px(context, 30));
        downloadButton.setProgressEnabled(true);
        // Download progress is given as a percentage.
        downloadButton.setMaxProgress(100);
        layoutParams =
                new LayoutParams(DimensionUtil.dp2px(context, 82), DimensionUtil.dp2px(context, 32));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.rightMargin = DimensionUtil.dp2px(context, 10);
        layoutParams.leftMargin = DimensionUtil.dp2px(context, 7);
        addView(downloadButton, layoutParams);

        buttonText = new TextView(context);
        buttonText.setBackgroundDrawable(null);
        buttonText.setGravity(Gravity.CENTER);
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        buttonText.setTextColor(Color.WHITE);
        // Reuses the button's LayoutParams object, so the label gets the same size, rules and
        // margins. Because it is added later, it draws on top of the button. layoutParams is then
        // pointed at new objects, so later edits never touch this shared one.
        addView(buttonText, layoutParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setId(R.id.rewardVideoCardTitle);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title sits between the icon and the button, top-aligned with the icon plus a 5dp
        // margin. Single-line text with an end ellipsis stops long titles from growing the card.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rewardVideoCardIcon);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rewardVideoCardDownload);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.rewardVideoCardIcon);
        layoutParams.topMargin = DimensionUtil.dp2px(
                context, 5);
        addView(titleView, layoutParams);

        descView = new TextView(context);
        descView.setTextColor(Color.BLACK);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descView.setSingleLine(true);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rewardVideoCardIcon);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rewardVideoCardDownload);
        // Placed under the title rather than aligned to the icon, so its vertical position follows
        // the title's height.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rewardVideoCardTitle);
        layoutParams.topMargin = DimensionUtil.dp2px(
                context, 5);
        addView(descView, layoutParams);

        tagView = new RoundCornerImageView(context);
        // Only the fifth and sixth radius entries are non-zero, at 15dp, which matches the card's
        // 15dp corner radius.
        tagView.setRadii(new float[]{0, 0, 0, 0, DimensionUtil.dp2px(
                context, 15), DimensionUtil.dp2px(
                context, 15), 0, 0,});
        layoutParams =
                new LayoutParams(DimensionUtil.dp2px(context, 32), DimensionUtil.dp2px(context, 14));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        addView(tagView, layoutParams);
    }

    public ProgressButton getDownloadButton() {
        return downloadButton;
    }

    /**
     * Does nothing if the card already has a parent, so repeated calls cannot add it twice.
     * Full-screen mode uses a fixed 358x80dp card at the bottom right. Otherwise the card spans
     * the container's width at 80dp high with 8dp left and right margins, so a 360dp-wide
     * container gives a 344dp-wide card. Both modes get an 8dp bottom margin.
     */
    public void addToLayout(RelativeLayout container, boolean fullScreen) {
        if (null == getParent()) {
            LayoutParams layoutParams;
            if (fullScreen) {
                layoutParams =
                        new LayoutParams(DimensionUtil.dp2px(context, 358),
                                DimensionUtil.dp2px(context, 80));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            } else {
                layoutParams =
                        new LayoutParams(LayoutParams.MATCH_PARENT,
                                DimensionUtil.dp2px(context, 80));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.leftMargin = DimensionUtil.dp2px(context, 8);
            }
            layoutParams.bottomMargin = DimensionUtil.dp2px(context, 8);
            layoutParams.rightMargin = DimensionUtil.dp2px(context, 8);
            container.addView(this, layoutParams);
        }
    }

    public void setTouchTracker(TouchRecorder touchTracker) {
        this.touchTracker = touchTracker;
    }

    public TextView getButtonText() {
        return buttonText;
    }

    public RoundCornerImageView getIconView() {
        return iconView;
    }

    public RoundCornerImageView getTagView() {
        return tagView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescView() {
        return descView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first-finger down and the final up are recorded. Move, cancel and
        // secondary-pointer actions match no case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchTracker != null) {
                    // Reset on each press so values from the previous gesture never mix with the
                    // new one. Coordinates are raw screen positions, and times are wall-clock
                    // milliseconds.
                    touchTracker.getTouchInfo().reset();
                    touchTracker.getTouchInfo().setDownX(event.getRawX());
                    touchTracker.getTouchInfo().setDownY(event.getRawY());
                    touchTracker.getTouchInfo().setDownTime(System.currentTimeMillis());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchTracker != null) {
                    touchTracker.getTouchInfo().setUpX(event.getRawX());
                    touchTracker.getTouchInfo().setUpY(event.getRawY());
                    touchTracker.getTouchInfo().setUpTime(System.currentTimeMillis());
                }
                break;
        }
        // Always defers to the superclass, so recording never consumes the event or blocks click
        // handling.
        return super.onTouchEvent(event);
    }
}
