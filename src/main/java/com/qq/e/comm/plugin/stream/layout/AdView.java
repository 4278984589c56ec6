/*
 * Hosts an ad view inside a full-size container inflated from the "view_xad_root" layout and added
 * to the given parent. The constructor attaches the container and registers a global layout
 * listener that caches the current orientation, and detach undoes both. addAdView accepts a view
 * only while the container has no children, so through it the container holds at most one ad view.
 */
package com.qq.e.comm.plugin.stream.layout;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.e.ads.stream.view.AdaptiveView;
import com.qq.e.comm.plugin.util.ResourceUtil;

public class AdView implements ViewTreeObserver.OnGlobalLayoutListener {
    private ConstraintLayout container;
    private ViewGroup parent;
    private int orientation;

    public AdView(ViewGroup parent) {
        this.parent = parent;
        setup();
    }

    private void setup() {
        container = (ConstraintLayout) LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(parent.getContext(), "view_xad_root"), null);
        parent.addView(container);
        // Layout params exist here only because addView gave the container default ones. Inflating
        // with a null root leaves none, so this must come after addView.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(params);
        parent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.orientation = Configuration.ORIENTATION_UNDEFINED;
    }

    /**
     * After this, setVisibility throws because parent is null. The layout listener is removed with
     * the container.
     */
    void detach() {
        if (parent.indexOfChild(container) != -1) {
            parent.removeView(container);
        }
        parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        parent = null;
    }

    /**
     * Shows or hides the whole parent, not just the container.
     */
    void setVisibility(int visibility) {
        parent.setVisibility(visibility);
    }

    public boolean addAdView(AdaptiveView view) {
        // Returns false and changes nothing when a child is already present, so the current view
        // must be removed first.
        if (container.getChildCount() <= 0) {
            container.removeView(view);
            container.addView(view);
            view.updateParams();
            return true;
        }
        return false;
    }

    public void removeAdView(AdaptiveView view) {
        if (view != null) {
            container.removeView(view);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (container == null || container.getResources() == null) return;
        int orientation = container.getResources().getConfiguration().orientation;
        if (this.orientation != orientation) {
            this.orientation = orientation;
        }
    }
}
