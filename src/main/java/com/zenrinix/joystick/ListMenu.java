/*
 * Vertical list view. setItemCollection replaces the children with the collection's rows. Measure
 * stacks the rows' natural heights into contentHeight, and layout places the rows top to bottom at
 * full width, then scrolls the selected row to the top. Touches go to a GestureDetector driven by
 * ScrollGestureListener, which works through the static helpers selectAt, resetTouchState and
 * scrollTo. Each render steps the scroller, clamps scrollY and draws three things: a highlight
 * behind the touched or selected row, only the rows that overlap the window, and a scroll handle
 * sized to the visible share.
 */
package com.zenrinix.joystick;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import javax.microedition.khronos.opengles.GL11;

/**
 * Rows of an ItemCollection one under another, scrolled and flung by touch. A tap on a row that
 * can be chosen selects it and tells the ItemBinder.
 */
public final class ListMenu extends GLView {
	boolean touchEnabled = true;
	GLView selectedItem;
	int selectedIndex;
	ItemBinder itemListener;
	final Scroller scroller;
	private final GestureDetector gestureDetector;
	private ItemCollection items;
	private NinePatch highlight;
	private NinePatch scrollHandle;

	public ListMenu(Context context) {
		// -1 means no selection, so layout never scrolls, and no highlight is drawn until a row is
		// selected.
		this(context, -1);
	}

	/**
	 * Opens scrolled to the selected row. The detector's delayed presses go through the main
	 * looper, since lists are built on the GL thread.
	 */
	public ListMenu(Context context, int selectedIndex) {
		this.selectedIndex = selectedIndex;
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new ScrollGestureListener(this),
				new Handler(Looper.getMainLooper()));
	}

	public void setHighlight(NinePatch highlight) {
		this.highlight = highlight;
	}

	public void setScrollHandle(NinePatch scrollHandle) {
		this.scrollHandle = scrollHandle;
	}

	public void setItemBinder(ItemBinder binder) {
		itemListener = binder;
	}

	public void setItemCollection(ItemCollection items) {
		this.items = items;
		clearChildren();
		for (int i = 0; i < items.getCount(); i++) {
			addComponent(items.getItem(i));
		}
		invalidateLayout();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Selects the row under y, when the collection lets it be chosen.
	 */
	static void selectAt(ListMenu view, int y) {
		// Turns a view y into content space: a tap at 30 with scrollY 100 hits the row that spans
		// 120 to 160.
		int contentY = y + view.scrollY;
		for (int i = 0; i < view.getComponentCount(); i++) {
			Rect bounds = view.getChild(i).getBounds();
			// Bounds are half-open, so a y exactly on a boundary belongs to the lower row.
			if (contentY >= bounds.top && contentY < bounds.bottom) {
				if (view.items.isSelectable(i)) {
					view.selectedIndex = i;
					view.selectedItem = view.getChild(i);
					view.requestRender();
				}
				// The first row that contains y ends the search even when it can't be chosen, so a
				// tap on such a row changes nothing.
				return;
			}
		}
	}

	static void resetTouchState(ListMenu view) {
		view.selectedItem = null;
	}

	static void scrollTo(ListMenu view, int y) {
		// Clamps to between 0 and contentHeight minus height. With 500 of content in a 200-high
		// view, 400 becomes 300. Content shorter than the view keeps scrollY at 0.
		view.scrollY = MathUtils.clamp(y, 0, Math.max(0, view.contentHeight - view.getHeight()));
		view.requestRender();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Rows measure at their natural size whatever this view's specs are, so contentHeight is
		// the full stacked height even when it is taller than the view.
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int width = 0;
		contentHeight = 0;
		for (int i = 0; i < getComponentCount(); i++) {
			GLView item = getChild(i);
			item.measure(unspecified, unspecified);
			width = Math.max(width, item.getMeasuredWidth());
			contentHeight += item.getMeasuredHeight();
		}
		new MeasureHelper(this).setSize(width, contentHeight).measure(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
		int y = 0;
		for (int i = 0; i < getComponentCount(); i++) {
			GLView item = getChild(i);
			// Row bounds are in content space, which is why the highlight and the visibility test
			// below subtract or add scrollY.
			item.layout(0, y, right - left, y + item.getMeasuredHeight());
			y += item.getMeasuredHeight();
		}
		if (selectedIndex >= 0 && selectedIndex < getComponentCount()) {
			// This runs on every layout, so a relayout brings the selected row back to the top,
			// clamped at the end of the list.
			scrollTo(this, getChild(selectedIndex).getBounds().top);
		}
	}

	@Override
	protected boolean onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A new touch stops any running scroll animation so the list holds still under the
			// finger.
			scroller.forceFinished(true);
		}
		gestureDetector.onTouchEvent(event);
		// Always claims the touch so that later events of the stream keep arriving.
		return true;
	}

	@Override
	protected void render(GLRoot root, GL11 gl) {
		// While the scroller is running, scrollY follows its current y, and the requestRender in
		// scrollTo keeps frames coming until it finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(this, scroller.getCurrY());
		}
		GLView row = selectedItem;
		// A row marked by touch comes first. Otherwise the stored index is highlighted, if it is
		// in range.
		if (row == null && selectedIndex >= 0 && selectedIndex < getComponentCount()) {
			row = getChild(selectedIndex);
		}
		if (highlight != null && row != null) {
			Rect bounds = row.getBounds();
			highlight.setSize(bounds.width(), bounds.height());
			highlight.draw(root, bounds.left, bounds.top - scrollY);
		}
		for (int i = 0; i < getComponentCount(); i++) {
			GLView item = getChild(i);
			Rect bounds = item.getBounds();
			// Rows that lie wholly above or below the window are skipped. With scrollY 200 and
			// height 100, a row from 180 to 220 is still drawn.
			if (bounds.bottom > scrollY && bounds.top < scrollY + getHeight()) {
				renderChild(root, gl, item);
			}
		}
		if (scrollHandle != null && contentHeight > getHeight()) {
			// The handle length is the view's share of the content, but never less than half the
			// handle image. A 200-high view over 800 of content gives 50.
			int handleHeight = Math.max(scrollHandle.getHeight() / 2, getHeight() * getHeight() / contentHeight);
			// The handle top runs from 0 to height minus handle length as scrollY goes from 0 to
			// its maximum: scrollY 300 of 600 puts a 50-long handle at 75. The check above keeps
			// the divisor positive.
			int handleTop = (getHeight() - handleHeight) * scrollY / (contentHeight - getHeight());
			scrollHandle.setSize(scrollHandle.getWidth(), handleHeight);
			scrollHandle.draw(root, getWidth() - scrollHandle.getWidth(), handleTop);
		}
	}
}
