/*
 * Turns a view's content size plus its padding into a measured size under the parent's width and
 * height specs, and stores it on the view through setMeasuredSize.
 */
package com.zenrinix.joystick;

import android.graphics.Rect;
import android.view.View;

public final class MeasureHelper {
    private int width;
    private int height;
    private final GLView view;

    public MeasureHelper(GLView view) {
        this.view = view;
    }

    /**
     * AT_MOST caps the size at the spec's size, EXACTLY uses the spec's size, and any other mode
     * keeps the requested size.
     */
    private static int resolveSize(int spec, int size) {
        final int result;
        switch (View.MeasureSpec.getMode(spec)) {
            case View.MeasureSpec.AT_MOST:
                result = Math.min(size, View.MeasureSpec.getSize(spec));
                break;
            case View.MeasureSpec.EXACTLY:
                result = View.MeasureSpec.getSize(spec);
                break;
            default:
                result = size;
                break;
        }
        return result;
    }

    public final MeasureHelper setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * For example, content 100 wide with padding 4 and 4 needs 108, and under AT_MOST 80 the width
     * becomes 80.
     */
    public final void measure(int widthSpec, int heightSpec) {
        Rect p = view.getPaddingRect();
        int w = resolveSize(widthSpec, p.left + width + p.right);
        int h = resolveSize(heightSpec, p.top + height + p.bottom);
        view.setMeasuredSize(w, h);
    }
}
