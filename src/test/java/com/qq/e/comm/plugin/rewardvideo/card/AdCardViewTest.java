/*
 * Robolectric tests of AdCardView's child layout, of how addToLayout places the card in a
 * RelativeLayout, and of what it records on touch. Sizes are written through dp so the assertions
 * match whatever density the test runs at, and layout measures with exact specs and lays out at
 * the origin, as a parent would.
 */
package com.qq.e.comm.plugin.rewardvideo.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.comm.plugin.touch.TouchRecorder;
import com.qq.e.comm.plugin.util.DimensionUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCardViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private int dp(int value) {
        return DimensionUtil.dp2px(context, value);
    }

    private static void layout(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view would ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void laysOutIconButtonAndTexts() {
        AdCardView card = new AdCardView(context);
        card.getTitleView().setText("Title");
        card.getDescView().setText("Description");
        card.getButtonText().setText("Get");
        layout(card, dp(358), dp(80));

        View icon = card.getIconView();
        View button = card.getDownloadButton();
        assertEquals(dp(11), icon.getLeft());
        assertEquals(dp(56), icon.getWidth());
        // The 56 dp icon is centered vertically: at density 1, (80 - 56) / 2 = 12 px from the top.
        assertEquals((dp(80) - dp(56)) / 2, icon.getTop());
        // The 82 dp button ends 10 dp from the card's right edge, and the button text sits at the
        // button's top-left corner.
        assertEquals(dp(358) - dp(10), button.getRight());
        assertEquals(dp(82), button.getWidth());
        assertEquals(button.getLeft(), card.getButtonText().getLeft());
        assertEquals(button.getTop(), card.getButtonText().getTop());

        View title = card.getTitleView();
        View desc = card.getDescView();
        // The title starts 7 dp past the icon and ends at least 7 dp before the button; its top is
        // 5 dp below the icon's top, and the description starts 5 dp under the title.
        assertEquals(icon.getRight() + dp(7), title.getLeft());
        assertTrue(title.getRight() <= button.getLeft() - dp(7));
        assertEquals(icon.getTop() + dp(5), title.getTop());
        assertEquals(title.getLeft(), desc.getLeft());
        assertEquals(title.getBottom() + dp(5), desc.getTop());
        assertTrue(title.getHeight() > 0 && desc.getHeight() > 0);

        View tag = card.getTagView();
        // The tag sits in the card's bottom-right corner.
        assertEquals(dp(358), tag.getRight());
        assertEquals(dp(80), tag.getBottom());
    }

    @Test
    public void addToLayoutAddsOnceFullScreenOrNot() {
        RelativeLayout container = new RelativeLayout(context);
        AdCardView full = new AdCardView(context);
        full.addToLayout(container, true);
        // A second call with the same container adds nothing.
        full.addToLayout(container, true);
        assertEquals(1, container.getChildCount());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) full.getLayoutParams();
        assertEquals(dp(358), params.width);
        // Full screen gives a 358 dp wide card aligned to the parent's right.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);

        RelativeLayout other = new RelativeLayout(context);
        AdCardView wide = new AdCardView(context);
        wide.addToLayout(other, false);
        // A card already in another parent is not moved by a later call.
        wide.addToLayout(container, false);
        assertSame(other, wide.getParent());
        assertEquals(1, container.getChildCount());
        params = (RelativeLayout.LayoutParams) wide.getLayoutParams();
        // When not full screen, the card takes the parent's width less 8 dp margins on the left,
        // right and bottom, and is 80 dp high.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(dp(8), params.leftMargin);
        assertEquals(dp(8), params.rightMargin);
        assertEquals(dp(8), params.bottomMargin);
        assertEquals(dp(80), params.height);

        // In a 400 by 300 dp parent at density 1 the card spans 8 to 392 and its bottom lands at
        // 292, so it is anchored to the bottom.
        layout(other, dp(400), dp(300));
        assertEquals(dp(8), wide.getLeft());
        assertEquals(dp(400) - dp(8), wide.getRight());
        assertEquals(dp(300) - dp(8), wide.getBottom());
    }

    @Test
    public void touchDownAndUpAreRecorded() throws Exception {
        AdCardView card = new AdCardView(context);
        TouchRecorder recorder = new TouchRecorder();
        card.setTouchTracker(recorder);
        long start = System.currentTimeMillis();
        // Event times 0 and 5 are not what gets recorded: the times asserted below are wall-clock
        // values at or after start.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0);
        MotionEvent up = MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 30f, 40f, 0);
        card.dispatchTouchEvent(down);
        card.dispatchTouchEvent(up);

        JSONObject json = new JSONObject(recorder.toJsonString());
        assertEquals(10, json.getDouble("down_x"), 0.01);
        assertEquals(20, json.getDouble("down_y"), 0.01);
        assertEquals(30, json.getDouble("up_x"), 0.01);
        assertEquals(40, json.getDouble("up_y"), 0.01);
        assertTrue(json.getLong("down_time") >= start);
        assertTrue(json.getLong("up_time") >= json.getLong("down_time"));

        // A new press clears the last one's up point.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_DOWN, 50f, 60f, 0));
        json = new JSONObject(recorder.toJsonString());
        assertEquals(50, json.getDouble("down_x"), 0.01);
        // The up fields read 0 after the reset.
        assertEquals(0, json.getDouble("up_x"), 0.01);
        assertEquals(0, json.getLong("up_time"));
    }
}
