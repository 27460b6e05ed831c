/*
 * Base node of a view tree drawn with OpenGL ES through a GLRoot. Each view holds its bounds in
 * its parent's coordinates, a child list created on first add, and bit flags for visibility,
 * measurement and pending relayout. Layout runs in two passes: measure() caches on the last specs,
 * and layout() stores bounds and calls onLayout. invalidateLayout() marks every ancestor and asks
 * the root for a relayout. Rendering and touch both walk the children in list order, shifting into
 * each child's coordinates by the top-left corner of its bounds; the root reference is pushed down
 * the tree on attach and cleared on removal.
 */
package com.zenrinix.joystick;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

public abstract class GLView {
    /**
     * Set by setMeasuredSize. measure() clears it before onMeasure and throws if it is still clear
     * afterwards.
     */
    protected static final int FLAG_MEASURED = 2;
    
    /**
     * Set by invalidateLayout on this view and each ancestor. It forces the next measure() to
     * rerun onMeasure and the next layout() to call onLayout even when the size is unchanged; only
     * layout() clears it.
     */
    private static final int FLAG_INVALIDATED = 4;
    /**
     * The bit that getVisibility maps to INVISIBLE.
     */
    protected static final int FLAG_INVISIBLE = 1;

    /**
     * Null until attached. While it is null, requestRender and the root step of invalidateLayout
     * do nothing, and startAnimation throws.
     */
    private GLRoot root;
    private GLView parent;
    /**
     * Created by the first addComponent; while it is null, getComponentCount returns 0.
     */
    private ArrayList<GLView> children;

    /**
     * Position and size in the parent's coordinates. Rendering and touch offset by its left and
     * top.
     */
    protected final Rect bounds = new Rect();
    protected final Rect paddingRect = new Rect();
    private int flags = 0;

    protected Animation animation;

    protected int measuredWidth = 0;
    private int measuredHeight = 0;
    /**
     * Starting at -1 makes the first measure() with ordinary specs run onMeasure.
     */
    private int lastWidthSpec = -1;
    private int lastHeightSpec = -1;

    // Scroll offsets and content height
    protected int scrollY = 0;
    /**
     * renderChild subtracts the two scroll offsets from each child's position, shifting the drawn
     * content by the scroll amount.
     */
    protected int scrollX = 0;
    /**
     * ScrollGestureListener uses contentHeight minus the view height as the upper fling limit.
     */
    protected int contentHeight = 0;

    // The touch event handling
    private GLView touchTarget;
    private int pendingTouchAction = 0;
    private GestureHandler gestureHandler;

    /**
     * Overrides must call setMeasuredSize, or measure() throws.
     */
    protected void onMeasure(int widthSpec, int heightSpec) {
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        paddingRect.set(left, top, right, bottom);
    }

    public final void setPadding(Rect r) {
        paddingRect.set(r);
    }

    /**
     * Needs the view attached to a root, otherwise IllegalStateException, and needs a parent,
     * whose size initializes the animation. The root is then given the animation through
     * registerAnimation.
     */
    public final void startAnimation(Animation animation) {
        GLRoot root = this.root;
        if (root == null) throw new IllegalStateException();
        this.animation = animation;
        animation.initialize(getWidth(), getHeight(),
                parent.getWidth(), parent.getHeight());
        animation.start();
        root.registerAnimation(animation);
        requestRender();
    }

    /**
     * Sets the root on this view and, recursively, on its whole subtree.
     */
    protected void attachToRoot(GLRoot root) {
        this.root = root;
        int n = getComponentCount();
        for (int i = 0; i < n; ++i) {
            getChild(i).attachToRoot(root);
        }
    }

    /**
     * 释放锁定资源
     */
    public void release() {
        // Recurses into every child; the child list itself is kept.
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                children.get(i).release();
            }
        }
    }

    /**
     * 脱离根节点，这是个递归调用
     */
    private void detachFromRoot() {
        // Detaches the children first, then this view.
        int n = getComponentCount();
        for (int i = 0; i < n; ++i) {
            getChild(i).detachFromRoot();
        }
        root = null;
    }

    /**
     * 清除所有子对象，但不释放资源
     */
    public void clearChildren() {
        // Drops the whole list at once. The removed children are neither released nor detached,
        // and they keep their parent and root references.
        children = null;
    }

    /**
     * Draws the background, then each child that is visible or still has an animation, so an
     * animation keeps drawing a view that was set invisible.
     */
    protected void render(GLRoot root, GL11 gl) {
        renderBackground(root, gl);
        int n = getComponentCount();
        for (int i = 0; i < n; ++i) {
            GLView child = getChild(i);
            if (child.getVisibility() == GLView.VISIBLE ||
                    child.animation != null) {
                renderChild(root, gl, child);
            }
        }
    }


    protected void renderBackground(GLRoot view, GL11 gl) {
    }

    protected final void renderChild(GLRoot root, GL11 gl, GLView view) {
        // The child's offset inside this view, minus scroll. The matrix is translated by it before
        // drawing and by its negation afterwards, so the parent's matrix ends as it began.
        int xoffset = view.bounds.left - scrollX;
        int yoffset = view.bounds.top - scrollY;

        Transformation trans = root.transformation();
        Matrix m = trans.getMatrix();
        m.preTranslate(xoffset, yoffset);

        // With an animation attached, the root matrix is saved, the animation's transformation is
        // composed in, and the matrix is restored after drawing. getTransformation returning false
        // means the animation is finished, so it is dropped, but this last frame still uses it.
        Animation anim = view.animation;
        if (anim != null) {
            long now = root.currentTime();
            Transformation temp = root.tempTransformation();
            if (!anim.getTransformation(now, temp)) {
                view.animation = null;
            }
            // Keeps asking for frames while an animation runs.
            requestRender();
            root.saveMatrix();
            trans.compose(temp);
            root.applyTransformation(temp);
        }

        view.render(root, gl);

        if (anim != null) {
        	root.restoreMatrix();
        }

        m.preTranslate(-xoffset, -yoffset);
    }

    protected void onLayout(boolean changeSize, int left, int top,
                            int right, int bottom) {
    }

    /**
     * Once a child accepts a DOWN it becomes touchTarget and gets every later event of that
     * gesture without a bounds check, until UP or CANCEL ends the capture. A new DOWN while a
     * target is still set first sends that target a copy of the event changed to CANCEL.
     */
    protected boolean onTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        if (touchTarget != null) {
            if (action != MotionEvent.ACTION_DOWN) {
                dispatchTouchToChild(event, x, y, touchTarget, false);
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    touchTarget = null;
                }
                return true;
            } else {
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                dispatchTouchToChild(cancel, x, y, touchTarget, false);
                cancel.recycle();
                touchTarget = null;
            }
        }

        // A DOWN goes to the first visible child, in list order, whose bounds contain the point
        // and which returns true. If none does, this view's onGenericTouch decides.
        if (action == MotionEvent.ACTION_DOWN) {
            int n = getComponentCount();
            for (int i = 0; i < n; ++i) {
                GLView child = getChild(i);
                if (child.getVisibility() != GLView.VISIBLE) continue;
                if (dispatchTouchToChild(event, x, y, child, true)) {
                    touchTarget = child;
                    return true;
                }
            }
        }
        return onGenericTouch(event);
    }

    protected boolean onGenericTouch(MotionEvent event) {
        return false;
    }

    /**
     * Shifts the event into the child's coordinates and back again afterwards, so the caller's
     * event is left unchanged. For example, point (50, 40) reaches a child at left 20, top 10 as
     * (30, 30).
     */
    protected static boolean dispatchTouchToChild(
            MotionEvent event, int x, int y, GLView view, boolean checkBounds) {
        Rect bounds = view.bounds;
        int left = bounds.left;
        int top = bounds.top;
        if (!checkBounds || bounds.contains(x, y)) {
            event.offsetLocation(-left, -top);
            boolean handled = view.onTouch(event);
            event.offsetLocation(left, top);
            if (handled) return true;
        }
        return false;
    }

    /**
     * With no child list, any index throws ArrayIndexOutOfBoundsException.
     */
    public GLView getChild(int index) {
        if (children == null) throw new ArrayIndexOutOfBoundsException(index);
        return children.get(index);
    }

    public static final int VISIBLE = 0;
    public static final int INVISIBLE = 1;

    /**
     * Passes the change only to children that are themselves visible.
     */
    protected void onVisibilityChanged(int visibility) {
        int n = getComponentCount();
        for (int i = 0; i < n; ++i) {
            GLView child = getChild(i);
            if (child.getVisibility() == GLView.VISIBLE) {
                child.onVisibilityChanged(visibility);
            }
        }
    }

    /**
     * Skips onMeasure when both specs match the previous call and FLAG_INVALIDATED is clear,
     * keeping the earlier measured size. Since only layout() clears that flag, measure keeps
     * rerunning until a layout follows.
     */
    public final void measure(int widthSpec, int heightSpec) {
        if (widthSpec != lastWidthSpec || heightSpec != lastHeightSpec || (flags & FLAG_INVALIDATED) != 0) {
            lastWidthSpec = widthSpec;
            lastHeightSpec = heightSpec;

            // Cleared first, so the check below catches an onMeasure that never called
            // setMeasuredSize.
            flags &= ~FLAG_MEASURED;
            onMeasure(widthSpec, heightSpec);
            if ((flags & FLAG_MEASURED) == 0) {
                throw new IllegalStateException(getClass().getName() +
                        " should call setMeasuredSize() in onMeasure()");
            }
        }
    }

    /**
     * onLayout runs with changeSize true when the width or height differs from the stored bounds,
     * and with false when only a relayout is pending. A pure move, such as (0,0,100,50) to
     * (10,10,110,60), updates the bounds but skips onLayout unless the view was invalidated.
     */
    public final void layout(int left, int top, int right, int bottom) {
        boolean sizeChanged =
                ((right - left) != (bounds.right - bounds.left)) ||
                        ((bottom - top) != (bounds.bottom - bounds.top));

        bounds.set(left, top, right, bottom);

        if (sizeChanged) {
            flags &= ~FLAG_INVALIDATED;
            onLayout(true, left, top, right, bottom);
        } else if ((flags & FLAG_INVALIDATED) != 0) {
            flags &= ~FLAG_INVALIDATED;
            onLayout(false, left, top, right, bottom);
        }
    }

    /**
     * Appends the component and sets its parent, which attaches it to this view's root if there is
     * one.
     */
    public void addComponent(GLView component) {
        if (children == null) {
            children = new ArrayList<GLView>();
        }
        children.add(component);
        component.setParent(this);
    }

    public int getVisibility() {
        return (flags & FLAG_INVISIBLE) == 0 ? VISIBLE : INVISIBLE;
    }

    /**
     * Must be called from onMeasure, because it sets the flag that measure() checks.
     */
    protected final void setMeasuredSize(int width, int height) {
        flags |= FLAG_MEASURED;
        measuredWidth = width;
        measuredHeight = height;
    }

    protected final void setParent(GLView parent) {
        this.parent = parent;
        if (parent != null && parent.root != null) {
            attachToRoot(parent.root);
        }
    }

    /**
     * Marks this view and each ancestor; only the top of the tree asks its root for a relayout.
     */
    public void invalidateLayout() {
        flags |= FLAG_INVALIDATED;
        if (parent != null) {
            parent.invalidateLayout();
        } else {
            GLRoot root = this.root;
            if (root != null) root.requestRelayout();
        }
    }

    /**
     * Does nothing when the visibility is unchanged. Otherwise it flips the flag, notifies the
     * visible children and requests a frame.
     */
    public final void setVisibility(int visibility) {
        if (visibility == getVisibility()) return;
        if (visibility == VISIBLE) {
            flags &= ~FLAG_INVISIBLE;
        } else {
            flags |= FLAG_INVISIBLE;
        }
        onVisibilityChanged(visibility);
        requestRender();
    }

    /**
     * If the removed view holds the current gesture, it first gets a CANCEL at (0, 0) so it can
     * end its touch state. It is then detached from the root and unparented.
     */
    public final boolean removeComponent(GLView component) {
        if (children == null || !children.remove(component)) return false;

        if (touchTarget == component) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now,
                    MotionEvent.ACTION_CANCEL, 0, 0, 0);
            component.onTouch(event);
            touchTarget = null;
        }
        component.detachFromRoot();
        component.parent = null;
        return true;
    }

    public int getComponentCount() {
        return children == null ? 0 : children.size();
    }

    /**
     * Returns the live Rect, so a caller who changes it changes this view's bounds.
     */
    public final Rect getBounds() {
        return bounds;
    }

    public final int getWidth() {
        return bounds.right - bounds.left;
    }

    public final int getHeight() {
        return bounds.bottom - bounds.top;
    }

    public final GLRoot getRoot() {
        return root;
    }

    /**
     * Ignored while the view is not attached.
     */
    public final void requestRender() {
        GLRoot root = this.root;
        if (root != null) root.requestRender();
    }

    public final Rect getPaddingRect() {
        return paddingRect;
    }

    public final int getMeasuredWidth() {
        return measuredWidth;
    }

    public final int getMeasuredHeight() {
        return measuredHeight;
    }
}
