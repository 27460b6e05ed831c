package com.zenrinix.joystick;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import com.zenrinix.flashbox.R;
import com.zenrinix.settings.PageUtils;

/**
 * Full-screen GL layer holding the joystick handle, up to eight key buttons, the option menu and
 * the config popup. Play mode forwards touches and keys; config mode lets keys and the handle be
 * dragged and edited.
 */
public final class PlayStickView extends GLView implements KeyListener, KeyEventListener {
	protected JoyStickView handleView;
	int mode;
	static final int MODE_PLAY = 0;
	static final int MODE_CONFIG = 1;

	Context context;

	private int stateFlags;
	private static final int STATE_PRESSED = 1;

	private BoundedTexture backgroundIcon;
	private Handler handler;

	/**
	 * One TouchState per placed key button, in the order the keys were added.
	 */
	List<TouchState> keyEntries;
	private GLView overlayView;
	private Handler uiHandler;

	/**
	 * List of the keys in use.
	 */
	List<Integer> usedKeys;
	/**
	 * List of the free keys.
	 */
	List<Integer> freeKeys;

	private KeyListener longClickListener;

	private boolean touchEnabled = true;

	private MenuBar optionMenu;
	private ListMenu optionMenuList;
	private OptionMenu optionMenuListener;

	/**
	 * Pointer id to the view that took that pointer's down event. Later events of that pointer go
	 * to this view until it sends up or cancel.
	 */
	HashMap<Integer, GLView> pointerMap;

	public PlayStickView(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.mode = MODE_PLAY;

		optionIconSize = GLRoot.toPixels(context, 16);
		usedKeys = new ArrayList<Integer>();
		freeKeys = new ArrayList<Integer>();
		// Every key code starts free: letters, then function keys, then numbers.
		for (int i = 0; i < KeyTables.letterKeys.length; i++)
			freeKeys.add(KeyTables.letterKeys[i].keyCode);
		for (int i = 0; i < KeyTables.functionKeys.length; i++)
			freeKeys.add(KeyTables.functionKeys[i].keyCode);
		for (int i = 0; i < KeyTables.numberKeys.length; i++)
			freeKeys.add(KeyTables.numberKeys[i].keyCode);

		pointerMap = new HashMap<Integer, GLView>();
		keyEntries = new ArrayList<TouchState>();
		optionMenu = new MenuBar();

		optionMenuList = new ListMenu(context, 0);
		optionMenuList.setHighlight(new NinePatch(context,
				com.zenrinix.flashbox.R.drawable.optionitem_highlight));
		optionMenu.setBackground(new NinePatch(context,
				com.zenrinix.flashbox.R.drawable.option_menu_backgound));
		optionMenuList.setScrollHandle(new NinePatch(context,
				com.zenrinix.flashbox.R.drawable.scrollbar_handle_vertical));
		optionMenuListener = new OptionMenu(context, this, optionMenu);

		optionMenuList.setItemBinder(optionMenuListener);
		optionMenuList.setItemCollection(optionMenuListener);
		optionMenu.setContent(optionMenuList);
		addComponent(optionMenu);
		invalidateLayout();

		// minKeySize is static and only set in attachToRoot. Here it holds the value from an
		// earlier attach, or 0 before the first one.
		loadKeypadConfig();

		// performLongClick calls onLongClick on longClickListener, which is this view.
		longClickListener = this;
	}

	/**
	 * Hides and releases the popup window, remembering the list selection.
	 */
	void hidePopup() {
		if (popup != null) {
			if (popupMode == 1) {
				// Only the mode-1 list keeps its selection, so the next mode-1 popup reopens at
				// that row.
				popupSelection = popupList.getSelectedIndex();
			}
			if (popup.getVisibility() == View.VISIBLE) {
				popup.dismiss();
			}
			removeComponent(popup);
			popup.release();
			popup = null;
			popupList.release();
			popupList = null;
		}
	}

	/**
	 * Shows the popup window beside the given point.
	 */
	void showPopup(PointF point) {
		Context rootContext = getRoot().getContext();
		if (popup == null) {
			popup = new PopupWindow();
			popup.setBackground(new NinePatch(rootContext,
					com.zenrinix.flashbox.R.drawable.menu_popup));
			popup.setArrow(new IconBitmap(rootContext,
					com.zenrinix.flashbox.R.drawable.menu_popup_triangle),
					optionIconSize, PopupWindow.ARROW_LEFT);
			popup.setStyle(1);
			popup.setAnchor(popupAnchor);
			addComponent(popup);
		}
		// With no pointers tracked, the popup shows a PopupItemList at the remembered row (mode
		// 1). Otherwise it shows a PopupListener list (mode 0).
		if (pointerMap.isEmpty()) {
			Context listContext = getRoot().getContext();
			popupList = new ListMenu(listContext, popupSelection);
			popupList.setHighlight(new NinePatch(listContext,
					com.zenrinix.flashbox.R.drawable.optionitem_highlight));
			popupList.setScrollHandle(new NinePatch(listContext,
					com.zenrinix.flashbox.R.drawable.scrollbar_handle_vertical));
			popupItemList = new PopupItemList(this);
			popupList.setItemBinder(popupItemList);
			popupList.setItemCollection(popupItemList);
			popupMode = 1;
		} else {
			Context listContext = getRoot().getContext();
			popupList = new ListMenu(listContext);
			popupList.setHighlight(new NinePatch(listContext,
					com.zenrinix.flashbox.R.drawable.optionitem_highlight));
			popupList.setScrollHandle(new NinePatch(listContext,
					com.zenrinix.flashbox.R.drawable.scrollbar_handle_vertical));
			popupListener = new PopupListener(this);
			popupList.setItemBinder(popupListener);
			popupList.setItemCollection(popupListener);
			popupMode = 0;
		}
		popup.setContent(popupList);
		int x = (int) point.x;
		int y = (int) point.y;
		popup.invalidateLayout();
		// The popup is limited to 80% of this view, rounded. For example, 1280x720 gives at most
		// 1024x576.
		int maxWidth = (int) (getWidth() * 0.8 + 0.5);
		int maxHeight = (int) (getHeight() * 0.8 + 0.5);
		popup.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
		int width = popup.getMeasuredWidth();
		int height = popup.getMeasuredHeight();
		Log.v("PlayStick", "popup width:" + width + " height" + height);
		// When the popup is wider than the space left of x, it opens to the right of the point.
		// Otherwise its right edge sits at x.
		if (x < width) {
			// Not enough room on the left side: open to the right of the point.
			popup.setArrow(new IconBitmap(context,
					com.zenrinix.flashbox.R.drawable.menu_popup_triangle_left),
					optionIconSize, PopupWindow.ARROW_LEFT);
			// The popup is centred on y, then clamped. For example, y = 100 with height 300 gives
			// top 0 and an arrow offset of 100.
			int top = Math.max(0, y - height / 2);
			if (top + height > getHeight()) {
				top = getHeight() - height;
			}
			popup.setArrowOffset(y - top);
			Log.v("PlayStick", "layout popup" + x + " -- " + top + " -- "
					+ (x + width) + " -- " + (top + height));
			popup.layout(x, top, width + x, height + top);
		} else {
			popup.setArrow(new IconBitmap(context,
					com.zenrinix.flashbox.R.drawable.menu_popup_triangle),
					optionIconSize, PopupWindow.ARROW_RIGHT);
			int left = Math.max(x - width, 0);
			int top = Math.max(0, y - height / 2);
			if (top + height > getHeight()) {
				top = getHeight() - height;
			}
			popup.setArrowOffset(y - top);
			Log.v("PlayStick", "layout popup" + left + " -- " + top + " -- "
					+ (left + width) + " -- " + (top + height));
			popup.layout(left, top, width + left, height + top);
		}
		popup.show();
	}

	private void updateEntry(TouchState entry) {
		// onLayout places keys at currentPoint, so a changed downPoint only moves the button after
		// this copy.
		entry.currentPoint = entry.downPoint;
	}

	private void setPressed(boolean enabled) {
		if (enabled) {
			stateFlags |= STATE_PRESSED;
		} else {
			stateFlags &= ~STATE_PRESSED;
		}
	}

	private boolean dispatchPointerEvent(int pointer, MotionEvent event) {
		int eventX = (int) event.getX();
		int eventY = (int) event.getY();
		int action = event.getAction();

		Log.v("PlayStick", "event for pointer:" + pointer);
		logEvent(event);

		// If there is already a target related to this pointer, use it.
		if (pointerMap.get(pointer) != null) {
			// A captured pointer's events go to its view even outside that view's bounds (hit test
			// off).
			if (action != MotionEvent.ACTION_DOWN) {
				GLView.dispatchTouchToChild(event, eventX, eventY,
						pointerMap.get(pointer), false);
				// Pointers held by the popup skip the long-press logic in onGenericTouch.
				if (pointerMap.get(pointer) != this.popup) {
					onGenericTouch(event);
				}

				// If this is the up event, we can release the entry.
				if (action == MotionEvent.ACTION_CANCEL
						|| action == MotionEvent.ACTION_UP) {
					pointerMap.remove(pointer);
				}

				// Hide the popupWindow after 5 seconds in config mode,
				// even if the pointer is still in the popup.
				if (popup != null && mode == MODE_CONFIG) {
					// Each event from a pointer held on the popup restarts the 5-second hide
					// timer.
					if (pointerMap.containsValue(popup)) {
						scheduleHide();
					}
				}
				return true;
			} else {
				// A new down on a pointer id that is still mapped cancels the old target and drops
				// the mapping, and the event is then routed as fresh.
				MotionEvent cancelEvent = MotionEvent.obtain(event);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				GLView.dispatchTouchToChild(cancelEvent, eventX, eventY,
						pointerMap.get(pointer), false);
				cancelEvent.recycle();
				pointerMap.remove(pointer);
			}
		}

		// Otherwise, we need to loop through our targets to find one.
		if (action == MotionEvent.ACTION_DOWN) {
			// if it is in the config mode and the popup is visible
			if (popup != null && mode == MODE_CONFIG
					&& popup.getVisibility() == View.VISIBLE) {
				// While the config popup is showing, only the popup and the option menu can take a
				// down. Any other touch falls through to onGenericTouch.
				if (GLView.dispatchTouchToChild(event, eventX, eventY, popup,
						true)) {
					// put the pointer to popupMenu
					pointerMap.put(pointer, popup);
					return true;
				} // Otherwise if it is on optionMenu
				else if (optionMenu != null && optionMenu.getVisibility() == View.VISIBLE
						&& GLView.dispatchTouchToChild(event, eventX, eventY,
								optionMenu, true)) {
					pointerMap.put(pointer, optionMenu);
					onGenericTouch(event);
					return true;
				}
			} else {
				if (optionMenu != null && optionMenu.getVisibility() == View.VISIBLE
						&& GLView.dispatchTouchToChild(event, eventX, eventY,
								optionMenu, true)) {
					pointerMap.put(pointer, optionMenu);
					onGenericTouch(event);
					return true;
				}

				// Check each of our children for targeting.
				final int childCount = getComponentCount();
				// Children are tried in index order, and the first visible one that accepts the
				// touch takes the pointer.
				for (int i = 0; i < childCount; i++) {
					GLView child = getChild(i);
					if (child.getVisibility() == View.VISIBLE) {
						if (GLView.dispatchTouchToChild(event, eventX, eventY,
								child, true)) {
							// The popup never becomes activeView.
							if ((child != popup)) {
								activeView = child;
							}
							pointerMap.put(pointer, child);
							onGenericTouch(event);
							return true;
						}
					}
				}
			}

		}
		// Perform any generic touch logic.
		return onGenericTouch(event);
	}

	private static void logEvent(MotionEvent event) {
		// Only action codes 0 to 9 have names here.
		String actionNames[] = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };

		StringBuilder sb = new StringBuilder();

		int action = event.getAction();
		sb.append("event ACTION_").append(actionNames[action & 0xff]);

		// For POINTER_DOWN and POINTER_UP, the bits above the low byte hold the pointer index.
		sb.append("(pid ").append(action >> 8);
		sb.append(")");
		sb.append("[");
		for (int i = 0; i < event.getPointerCount(); i++) {
			sb.append("#").append(i);
			sb.append("(pid ").append(event.getPointerId(i));
			sb.append(")=").append((int) event.getX(i));
			sb.append(",").append((int) event.getY(i));
			if (i + 1 < event.getPointerCount())
				sb.append(";");
		}
		sb.append("]");
		Log.d("PlayStick", sb.toString());
	}

	private PopupRefreshTask longPressTask;

	private void removeLongPressCallback() {
		if (longPressTask != null) {
			Log.v("PlayStick", "removeLongPressCallback ");
			getRoot().removeCallbacks(longPressTask);
		}
	}

	private float density;
	int popupMode = 1;
	// The selecting topic.
	int popupSelection = 0;
	int popupAnchor = 0;
	PopupWindow popup;
	ListMenu popupList;

	/**
	 * Only one hide message is ever pending. It fires 5000 ms after the latest call, so uiHandler
	 * must exist, which means attachToRoot has run.
	 */
	final void scheduleHide() {
		uiHandler.removeMessages(0);
		uiHandler.sendEmptyMessageDelayed(0, 5000);
	}

	/**
	 * Runs hidePopupTask on the root's event queue rather than on the caller's thread.
	 */
	final void queueHidePopup() {
		getRoot().queueEvent(hidePopupTask);
	}

	final Runnable hidePopupTask = new RenderTask(this);
	PopupItemList popupItemList;
	PopupListener popupListener;

	/**
	 * Layout: byte 0 holds the item count in its low 4 bits. Each item is 7 bytes: a tag, then
	 * size, x and y as big-endian 16-bit values. The string must hold 1 + 7 × count bytes.
	 */
	private void loadKeypadConfig() {
		String configString = PageUtils.getKeypadConfig(context);

		if (configString != null) {
			Log.v("PlayStick", "Keypad Config string:" + configString);
			byte[] configBytes = PageUtils.hexToBytes(configString);

			int keysCount = configBytes[0] & 0x0f;
			int pos = 0;
			pos++;
			for (int i = 0; i < keysCount; i++) {
				int keyIndex = 0;
				int tablenum = 0;
				Float keySize = 0f;
				PointF downPoint = new PointF(0, 0);
				// Maps a signed byte to 0..255, so 0xC5 reads as 197, not -59.
				int postag = configBytes[pos] >= 0 ? configBytes[pos]
						: configBytes[pos] + 256;
				// Top two bits give the table, low six the index. For example, tag 0x45 gives
				// table 1, index 5.
				tablenum = (postag & 0xc0) >> 6;
				keyIndex = postag & 0x3f;
				pos++;
				keySize = (float) (((int) (configBytes[pos] >= 0 ? configBytes[pos]
						: configBytes[pos] + 256) & 0x1f) << 8)
						+ (int) (configBytes[pos + 1] >= 0 ? configBytes[pos + 1]
								: configBytes[pos + 1] + 256);
				// Assign a default value if it is 0.
				if (keySize <= 0.01f) {
					// A stored size of 0, as written for the handle, falls back to minKeySize.
					keySize = (float) minKeySize;
				}
				pos += 2;

				// Only the low 5 bits of the high byte are kept, so values read back in the range
				// 0..8191.
				downPoint.x = (float) (((int) (configBytes[pos] >= 0 ? configBytes[pos]
						: configBytes[pos] + 256) & 0x1f) << 8)
						+ (int) (configBytes[pos + 1] >= 0 ? configBytes[pos + 1]
								: configBytes[pos + 1] + 256);
				pos += 2;
				downPoint.y = (float) (((int) (configBytes[pos] >= 0 ? configBytes[pos]
						: configBytes[pos] + 256) & 0x1f) << 8)
						+ (int) (configBytes[pos + 1] >= 0 ? configBytes[pos + 1]
								: configBytes[pos + 1] + 256);
				pos += 2;
				// Table 0 is letters, 1 numbers, 2 function keys and 3 the joystick handle. Keys
				// past the eighth are dropped by addKey.
				switch (tablenum) {
				case 0:
					addKey(KeyTables.letterKeys[keyIndex], downPoint, keySize);
					break;
				case 1:
					addKey(KeyTables.numberKeys[keyIndex], downPoint, keySize);
					break;
				case 2:
					addKey(KeyTables.functionKeys[keyIndex], downPoint, keySize);
					break;
				case 3:
					showHandle(downPoint);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Forwards a key event to the handler while in play mode.
	 */
	@Override
	public void onKeyEvent(KeyEvent event) {
		// In config mode, key events are dropped.
		if (mode == MODE_PLAY) {
			Message message = handler.obtainMessage();
			message.what = MSG_KEY_EVENT;
			message.obj = event;
			message.sendToTarget();
		}
	}

	/**
	 * Attach the component and the resource.
	 */
	@Override
	protected void attachToRoot(GLRoot renderer) {
		super.attachToRoot(renderer);
		// The hide timer runs on the renderer's looper.
		uiHandler = new RenderHandler(this, renderer.getLooper());
		this.density = getRoot().getDisplayMetrics().density;

		// The joystick's half-size, 80 dp in pixels. For example, density 2 gives 160,
		// so the handle is 320x320.
		handleHalfSize = (int) (density * 80);

		// 40 dp; density 2 gives 80 px. Both values are static, so the last attach sets them for
		// all instances.
		minKeySize = (int) (density * 40);
	}

	@Override
	protected void render(GLRoot renderer, GL11 gl) {
		// Render our itself first.
		renderBackground(renderer, gl);

		// Then render our children, the option menu last.
		final int childCount = getComponentCount();
		// The option menu is skipped here and drawn after the loop so it stays on top.
		for (int i = 0; i < childCount; i++) {
			final GLView child = getChild(i);
			if ((child == optionMenu))
				continue;

			// Hidden children that still have an animation keep drawing until it ends.
			if ((child.getVisibility() == View.VISIBLE)
					|| (child.animation != null)) {
				renderChild(renderer, gl, child);
			}

		}

		if ((optionMenu.getVisibility() == View.VISIBLE)
				|| (optionMenu.animation != null)) {
			renderChild(renderer, gl, optionMenu);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		DisplayMetrics metrics = getRoot().getDisplayMetrics();
		Log.v("PlayStick", "layout PlayStick at :" + left + top + right
				+ bottom + "density is" + metrics.density);

		// First measure with a fixed size, then measure it again within the bounds.
		optionMenu.measure(View.MeasureSpec.makeMeasureSpec(50,
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
				100, View.MeasureSpec.EXACTLY));

		optionMenu.layout(0, 0, optionMenu.getMeasuredWidth(),
				optionMenu.getMeasuredHeight());

		optionMenu.measure(View.MeasureSpec.makeMeasureSpec(
				(right - left),
				View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
				(bottom - top),
				View.MeasureSpec.AT_MOST));
		int optionMenuwidth = optionMenu.getMeasuredWidth();
		int optionMenuheight = optionMenu.getMeasuredHeight();
		Log.v("PlayStick", "mOptionMenu width:" + optionMenuwidth + " height"
				+ optionMenuheight);
		optionMenu.layout(0, 0, optionMenuwidth,
				optionMenuheight);

		// Layout handle
		if (this.handleView != null) {
			// The handle is a square of side 2 × handleHalfSize, centred on handleX and
			// handleY.
			handleView.measure(
					View.MeasureSpec.makeMeasureSpec(handleHalfSize * 2,
							View.MeasureSpec.EXACTLY), View.MeasureSpec
							.makeMeasureSpec(handleHalfSize * 2,
									View.MeasureSpec.EXACTLY));

			Log.v("PlayStick", "layout PlayStick at :" + left + top + right
					+ bottom + "density is" + metrics.density);

			handleView.layout(handleX - handleHalfSize, handleY
					- handleHalfSize, handleX + handleHalfSize, handleY
					+ handleHalfSize);
		}

		// Layout the key entries.
		for (int i = 0; i < keyEntries.size(); i++) {
			// A key is laid out around currentPoint with its size as the half-size. For
			// example, size 40 at (200, 300) spans (160, 260) to (240, 340).
			int x = (int) keyEntries.get(i).currentPoint.x;
			int y = (int) keyEntries.get(i).currentPoint.y;
			int size = (int) keyEntries.get(i).size;
			keyEntries.get(i).target.measure(
					View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));

			keyEntries.get(i).target.layout(x - size, y
					- size, x + size, y + size);
		}
	}

	private PointF lastPoint = new PointF(0, 0);
	private PointF pressPoint = new PointF(0, 0);
	protected PointF touchPoint = new PointF(0, 0);
	GLView activeView;

	/**
	 * Queues the long-click handling for the given point.
	 */
	@Override
	public boolean onLongClick(PointF point) {
		// The click is handled later through the root's event queue, not on this thread.
		Log.v("PlayStick", "Long click at point:" + point.x + "y:" + point.y);
		Runnable switchTask = new LongClickRunnable(this, point);
		getRoot().queueEvent(switchTask);
		return true;
	}

	@Override
	protected boolean onTouch(MotionEvent event) {

		logEvent(event);
		// Recorded before the touchEnabled check; onGenericTouch and performLongClick read this
		// point.
		lastPoint.set(event.getX(), event.getY());
		if (!touchEnabled) {
			return false;
		}
		if (mode == MODE_PLAY) {
			boolean handled = false;

			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// For ACTION_DOWN the index bits are 0, so this is the first pointer.
				int firstPointer = event.getPointerId(event.getAction() >> 8);
				handled |= dispatchPointerEvent(firstPointer, event);
				break;
			case MotionEvent.ACTION_MOVE:
				int pointerIndex, pointer;
				for (pointerIndex = 0; pointerIndex < event.getPointerCount(); pointerIndex++) {
					pointer = event.getPointerId(pointerIndex);
					// Each pointer gets its own one-pointer event, because dispatchPointerEvent
					// reads only getX() and getY() of index 0.
					MotionEvent pointerEvent = MotionEvent.obtain(0, 0,
							MotionEvent.ACTION_MOVE,
							event.getX(pointerIndex), event
									.getY(pointerIndex), 0);
					handled |= dispatchPointerEvent(pointer, pointerEvent);
				}
				break;
			// Secondary fingers are turned into plain DOWN and UP events, so captured children see
			// the same codes as for a first finger.
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				int pNum = event.getPointerCount();
				int pIndex = event.getAction() >> 8;
				MotionEvent subEvent = null;
				if (MotionEvent.ACTION_POINTER_UP == event.getActionMasked()) {

					subEvent = MotionEvent.obtain(0, 0,
							MotionEvent.ACTION_UP,
							event.getX(pIndex), event.getY(pIndex), 0);
					handled |= dispatchPointerEvent(event.getPointerId(pIndex),
							subEvent);
				} else if (MotionEvent.ACTION_POINTER_DOWN == event
						.getActionMasked()) {

					subEvent = MotionEvent.obtain(0, 0,
							MotionEvent.ACTION_DOWN,
							event.getX(pIndex), event.getY(pIndex), 0);
					handled |= dispatchPointerEvent(event.getPointerId(pIndex),
							subEvent);
				}
				break;
			case MotionEvent.ACTION_UP:
				handled |= dispatchPointerEvent(event.getPointerId(event
						.getAction() >> 8), event);
				break;
			// A cancel ends the gesture of every pointer, so each captured child gets it.
			case MotionEvent.ACTION_CANCEL:
				for (int i = 0; i < event.getPointerCount(); i++) {
					handled |= dispatchPointerEvent(event.getPointerId(i), event);
				}
				break;
			default:
				break;
			}
			return handled;

		} else if (mode == MODE_CONFIG) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The key passed here is the index bits, which are 0 for DOWN, UP and CANCEL, not
				// a pointer id.
				return dispatchPointerEvent(event.getAction() >> 8, event);
			case MotionEvent.ACTION_MOVE:
				// Handle Joystick movement
				// Handle Keybutton movement
				if (handleView != null && handleView.isPressed()) {
					// Dragging the handle takes priority over keys, and only the first pointer's
					// position is used.
					handleX = (int) event.getX(0);
					handleY = (int) event.getY(0);
					getRoot().requestRender();
					invalidateLayout();
				} else {
					// Every pressed key jumps to the first pointer's position.
					for (int i = 0; i < keyEntries.size(); i++) {
						if (keyEntries.get(i).target
								.isPressed()) {
							keyEntries.get(i).downPoint.set(
									event.getX(0), event.getY(0));
							updateEntry(keyEntries.get(i));
							getRoot().requestRender();
							invalidateLayout();
						}
					}
				}
				// Forward the move to the first pointer's target.
				dispatchPointerEvent(event.getPointerId(0), MotionEvent.obtain(
						0, 0, MotionEvent.ACTION_MOVE, event.getX(0), event
								.getY(0), 0));
				return true;
			}
			return false;
		}
		return false;
	}

	public static final int MSG_KEY_EVENT = 0;
	public static final int MSG_NOTICE = 1;

	/**
	 * These are static, so the handle position and sizes outlive this view and are shared by all
	 * instances.
	 */
	private static int handleHalfSize;

	private static int handleX;
	private static int handleY;
	static int optionIconSize;

	static int minKeySize;

	/**
	 * Adds a key button at the given point; fails once eight keys are placed.
	 * 
	 * @param key
	 *            Key to add
	 */
	public boolean addKey(PageInfo key, PointF point, float size) {
		// Eight keys plus the handle makes 9 items, within the 4-bit count (at most 15) that
		// setMode writes.
		if (keyEntries.size() >= 8) {
			return false;
		} else {
			TouchState target = new TouchState(this);
			target.downPoint = new PointF(point.x, point.y);
			target.size = size;
			target.item = key;
			target.target = new ButtonView(context, target.item);
			target.target.loadPressedImage();
			target.target.loadImage();
			target.target.setOwner(this);
			keyEntries.add(target);
			// Boxing selects List.remove(Object), so the key code is removed rather than the
			// element at that position.
			freeKeys.remove(Integer.valueOf(target.item.keyCode));
			usedKeys.add(target.item.keyCode);
			updateEntry(target);

			addComponent(target.target);
			invalidateLayout();

			return true;
		}
	}

	@Override
	public void release() {
		super.release();

		keyEntries.clear();
		if (backgroundIcon != null) {
			backgroundIcon.recycle();
			backgroundIcon = null;
		}
		if (overlayView != null) {
			overlayView.release();
			overlayView = null;
		}
		if (popupItemList != null) {
			popupItemList.release();
			popupItemList = null;
		}
		if (popupListener != null) {
			popupListener.release();
			popupListener = null;
		}
	}

	/**
	 * Renders the keypad background in config mode.
	 */
	@Override
	protected void renderBackground(GLRoot renderer, GL11 gl) {
		final int width = getWidth();
		final int height = getHeight();

		// The keypad background is drawn, stretched to the whole view, only in config mode.
		if (mode == MODE_CONFIG && backgroundIcon != null) {
			backgroundIcon.setSize(width, height);
			backgroundIcon.draw(renderer, 0, 0);
		}
	}

	/**
	 * Shows the joystick at the specified PointF.
	 * 
	 * @param position
	 *            point on the screen.
	 */
	public boolean showHandle(PointF position) {
		// Only one handle exists; a second call returns false and keeps the old position.
		if (handleView == null) {
			handleX = (int) position.x;
			handleY = (int) position.y;

			handleView = new JoyStickView(context);
			handleView.loadBackground();
			handleView.loadStickPressed();
			handleView.loadStick();
			handleView.setKeyListener(this);
			addComponent(handleView);
			invalidateLayout();
			return true;
		} else
			return false;
	}

	@Override
	protected boolean onGenericTouch(MotionEvent event) {
		// Perform any generic touch logic in the superclass.
		if (super.onGenericTouch(event)) {
			return true;
		}

		if (mode == MODE_CONFIG) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressPoint.set(lastPoint);
				setPressed(true);
				longPressPerformed = false;
				// The long-press check fires 300 ms after the down, counting the tap timeout. For
				// example, a 100 ms tap timeout gives a 200 ms delay.
				int tapTimeout = ViewConfiguration.getTapTimeout();

				if (longPressTask == null) {
					longPressTask = new PopupRefreshTask(this);
				}
				Log.v("PlayStick", "postCheckForLongClick ");
				getRoot().postDelayed(longPressTask,
						300 - tapTimeout);
				break;
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				removeLongPressCallback();
				break;
			// pressPoint stays fixed at the down while lastPoint follows the finger. Moving 10 raw
			// pixels or more, compared squared and not scaled by density, cancels the long press.
			case MotionEvent.ACTION_MOVE:
				// Moving further than 10 pixels cancels the long press.
				if ((pressPoint.x - lastPoint.x)
						* (pressPoint.x - lastPoint.x)
						+ (pressPoint.y - lastPoint.y)
						* (pressPoint.y - lastPoint.y) >= 10 * 10) {
					removeLongPressCallback();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Cleanup runs only for an up that follows a down in this mode. longPressPerformed is
				// cleared on each down, and if still false here the popup is queued to hide.
				if (isPressed()) {

					setPressed(false);
					removeLongPressCallback();

					// If the event was not handled here and the popup window is
					// visible hide it.
					if (!longPressPerformed && popup != null && mode == MODE_CONFIG
							&& popup.getVisibility() == View.VISIBLE) {
						Log.v("PlayStick",
								"Popup call delayedHidePopupWindow from line 192");
						queueHidePopup();
					}

				}
				break;
			}
			// In config mode every event is consumed, even when nothing acts on it.
			return true;
		} else {

			return false;
		}
	}

	boolean longPressPerformed;

	/**
	 * Leaving config mode writes the layout that loadKeypadConfig reads; entering it posts a tip
	 * message.
	 */
	public void setMode(int newMode) {
		if (mode != newMode) {
			if (newMode == MODE_PLAY) {
				// Hide the popup.
				Log.v("PlayStick", "Popup call delayedHidePopupWindow from line 632");
				queueHidePopup();

				// Save the key configuration string to preferences.
				int totalItemCount = (this.handleView == null ? 0 : 1)
						+ keyEntries.size();
				// A count byte plus 7 bytes per item. For example, the handle and 3 keys make 1 +
				// 4 × 7 = 29 bytes.
				byte[] buffer = new byte[1 + (totalItemCount) * 7];
				int pos = 0;
				buffer[pos] = (byte) (totalItemCount & 0x0f);
				pos++;

				// The handle is written first as table 3, index 0, size 0.
				if (this.handleView != null) {
					// Table 3 (0xc0), index 0.
					buffer[pos] = (byte) 0xc0;
					pos++;
					buffer[pos] = 0;
					pos++;
					buffer[pos] = 0;
					pos++;
					// Big-endian 16-bit; values above 8191 do not read back the same, because the
					// loader keeps 5 high bits.
					buffer[pos] = (byte) ((handleX >> 8) & 0xff);
					pos++;
					buffer[pos] = (byte) (handleX & 0xff);
					pos++;
					buffer[pos] = (byte) ((handleY >> 8) & 0xff);
					pos++;
					buffer[pos] = (byte) (handleY & 0xff);
					pos++;
				}
				for (int i = 0; i < keyEntries.size(); i++) {
					int[] result = new int[2];
					TouchState state = keyEntries.get(i);
					// The tag is built as the loader decodes it: table in the top two bits, index
					// in the low six.
					if (KeyTables.lookupKey(state.item.keyCode, result)) {
						// Table in the top two bits, index in the low six.
						buffer[pos] = (byte) (result[0] << 6 & 0xc0);
						buffer[pos] |= result[1] & 0x3f;
						pos++;
						buffer[pos] = (byte) (((int) state.size >> 8) & 0xff);
						pos++;
						buffer[pos] = (byte) (((int) state.size) & 0xff);
						pos++;
						buffer[pos] = (byte) (((int) state.downPoint.x >> 8) & 0xff);
						pos++;
						buffer[pos] = (byte) (((int) state.downPoint.x) & 0xff);
						pos++;
						buffer[pos] = (byte) (((int) state.downPoint.y >> 8) & 0xff);
						pos++;
						buffer[pos] = (byte) (((int) state.downPoint.y) & 0xff);
						pos++;
					}
				}
				String key = PageUtils.toHex(buffer);
				PageUtils.saveKeypadConfig(context, key);
				Log.v("PlayStick", "Save Keypad config string" + key);

			} else {
				// Show a toast for what can be done here.
				Message message = handler.obtainMessage();
				message.what = MSG_NOTICE;
				message.obj = R.string.toast_tips;
				message.sendToTarget();
			}
			// The mode changes only after the save or message above, and only on a real change.
			mode = newMode;
		}
	}

	public boolean isPressed() {
		return (stateFlags & STATE_PRESSED) == STATE_PRESSED;
	}

	public boolean performLongClick() {
		if (longClickListener != null) {
			// Always true while longClickListener is set, since onLongClick only queues work.
			return longClickListener.onLongClick(this.lastPoint);
		}

		return false;
	}

	public void toggleOptionMenu() {

		if (optionMenu.getVisibility() == View.VISIBLE) {
			optionMenu.dismiss();
			Message message = handler.obtainMessage();
			message.what = MSG_NOTICE;
			message.obj = R.string.toast_optionmenu;
			message.sendToTarget();
		} else {
			optionMenu.show();
		}
	}

	public void refreshBackground() {
		NinePatch newImage = new NinePatch(context,
				R.drawable.keypad_background);
		if (newImage != backgroundIcon) {
			if (backgroundIcon != null) {
				backgroundIcon.recycle();
			}
			backgroundIcon = newImage;
			// The nine-patch bounds become this view's padding, which the render code reads as
			// paddingRect.
			setPadding(backgroundIcon.getBoundsRect());
			requestRender();
		}
	}

}
