/*
 * Turns drags on an OpenGL-drawn pad into D-pad key events. onGenericTouch moves the stick image,
 * turns the touch angle into a direction bitmask and passes it to setDirection. setDirection
 * compares that mask with the previous one and sends key-up and key-down events to the listener.
 * onLayout must run before touches arrive, because it sets the centre that every offset is
 * measured from. Bitmaps come from the load methods and are freed by release; render draws only
 * those that are loaded.
 */
package com.zenrinix.joystick;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenrinix.flashbox.R;
import com.zenrinix.settings.DeviceUtils;

import javax.microedition.khronos.opengles.GL11;

public final class JoyStickView extends GLView implements Recyclable  {
   private IconBitmap background;
   private IconBitmap stick;
   private IconBitmap stickPressed;
   private KeyEventListener listener;
   /**
    * stickX and stickY are where the stick image is centred; centerX and centerY are the pad
    * centre in view-local coordinates.
    */
   private int stickX,stickY , centerX, centerY , left, top;
   private Context context ;
   /**
    * Chooses between the normal and pressed stick images in render.
    */
   private boolean pressed = false;
   /**
    * Last direction mask passed to setDirection; it is the baseline for the next comparison.
    */
   private int direction;
   /**
    * A single direction bit from the most recent key-down, or 0.
    */
   private int heldKey = 0;
   
	public  JoyStickView(Context con) {
		context = con;
		setVisibility(VISIBLE);
	}

	/**
	 * Requests a redraw only when the value actually changes.
	 */
	private void setPressed(boolean pressed) {
		if(pressed != this.pressed){
		  this.pressed  = pressed;
		  requestRender();
		}
	}
	

	// Sends key-up events for each direction bit: 1 up, 2 right, 4 down, 8 left
	private void releaseKeys(int key_mask) {
		// With no listener set, no events are sent.
		if (listener != null) {
			if ((key_mask & 0x1) != 0) {
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);
				listener.onKeyEvent(event);
			}
			if ((key_mask & 0x2) != 0) {
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
				listener.onKeyEvent(event);
			}
			if ((key_mask & 0x4) != 0) {
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN);
				listener.onKeyEvent(event);
			}
			if ((key_mask & 0x8) != 0) {
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
				listener.onKeyEvent(event);
			}
		}

	}

	// Releases the directions no longer held and presses the newly entered ones
	private void setDirection(int dir) {
		if (dir != this.direction) {
			int olddir = this.direction;
			Log.v("GLJoyStick", "direction changed olddir " + olddir
					+ "new dir" + dir);
			if (olddir != dir) {
				int rdir = olddir & dir;
				int releasedir = ~rdir & olddir;
				int presseddir = ~rdir & dir;
				Log.v("GLJoyStick", "direction log changed olddir " + olddir
						+ "new dir" + dir);
				Log.v("GLJoyStick", "direction log releasedir " + rdir
						+ "releaseddir" + releasedir + "presseddir" + presseddir);
				// Example: old mask 3 (up and right) and new mask 1 give rdir 1, releasedir 2 and
				// presseddir 0, so only right gets a key-up. If the held bit is among the released
				// ones, all released bits get key-ups and heldKey goes back to 0.
				if ((heldKey & releasedir) != 0) {
					releaseKeys(heldKey & releasedir);
					releaseKeys(~heldKey & releasedir);
					heldKey = 0;
				} else {
					releaseKeys(releasedir);
				}
				// Key-downs are sent in the order up, right, down, left, so heldKey ends on the
				// last bit pressed. For example, presseddir 12 sends down and then left and leaves
				// heldKey at 8.
				if (listener != null) {
					if ((presseddir & 0x1) != 0) {
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
						listener.onKeyEvent(event);
						heldKey = 1;
					}
					if ((presseddir & 0x2) != 0) {
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
						heldKey = 2;
						listener.onKeyEvent(event);
					}
					if ((presseddir & 0x4) != 0) {
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
						heldKey = 4;
						listener.onKeyEvent(event);
					}
					if ((presseddir & 0x8) != 0) {
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
						heldKey = 8;
						listener.onKeyEvent(event);
					}
				}
			}
			// Stored even when there is no listener, so later comparisons still start from the
			// latest mask.
			this.direction = dir;
		}
	}

	@Override
	protected final void onMeasure(int widthSpec, int heightSpec) {
		new MeasureHelper(this).setSize(0, 0).measure(widthSpec, heightSpec);
	}
	
	public final void setKeyListener(KeyEventListener listener) {
		this.listener = listener;
	}

	@Override
	protected final void render(GLRoot surface, GL11 gl) {
		// The pressed image is drawn while the pad is held, including the dead zone.
		BitmapTexture drawstick;
		if (pressed)
			drawstick = stickPressed;
		else
			drawstick = stick;

		if (background != null) {
			Rect paddings = paddingRect;
			// The background is stretched over the whole view.
			background.draw(surface, 0, 0, getWidth(),getHeight());
			Log.v("GLJoyStick", "draw background at posx"
			+ (int)(paddings.left + centerX- getWidth() / 2) + "y"
			+ (int)(paddings.top +centerY- getHeight() / 2) + "width"
			+ getWidth() + "height:" + getHeight());
		}
		if (drawstick != null) {
			// The stick is a third of the view in each dimension, centred on stickX and stickY. On
			// a 300×300 view with the stick at (150,150) it is drawn as 100×100 at (100,100).
			drawstick.draw(surface, (int)(stickX - (getWidth() / 3) / 2), (int)( stickY - (getHeight() / 3) / 2),getWidth()/3 , getHeight()/3);
		}
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top, int right,int bottom) {
		this.left = left;
		this.top = top;
		// Every layout puts the stick back at the centre.
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		stickX = centerX;
		stickY = centerY;
		Log.v("GLJoyStick", "Layout at left:" + left + "top:" + top); 
	}

	public final void loadBackground() {
		background = new IconBitmap(context, R.drawable.pannel);
	}

	@Override
	public final void release() {
	    // Each bitmap is recycled and then set to null, so a second call does nothing and render
	    // skips the freed images.
	    if(background!= null){
		background.recycle();	
	    background =  null;
	    }
	    if(stick!= null){
		stick.recycle();
		stick = null;
	    }
	    if(stickPressed != null){
		stickPressed.recycle();
		stickPressed = null;
	    }
	}

	@Override
	protected final boolean onTouch(MotionEvent event) {
		// Sends ordinary touches through the same handling as generic ones.
		return this.onGenericTouch(event);
	}
	
	@Override
	protected final boolean onGenericTouch(MotionEvent event) {
		boolean consume = true;
		// Other actions, such as extra-pointer actions, match no case but are still consumed.
		switch (event.getAction()) {

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Release or cancel recentres the stick, and setDirection(0) sends key-ups for every
			// active direction.
			stickX = centerX;
			stickY = centerY;
			setDirection(0);
			requestRender();
			setPressed(false);
			break;
		// Only marks the pad as pressed; no direction is sent until the first move.
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the first pointer is tracked.
			int x = (int)event.getX(0);
			int y = (int)event.getY(0);
			Log.v("GLJoyStick", "move envent to  x:" + x + "y:" + y);
			int ofx = x - centerX;
			int ofy = y - centerY;
			// Squared distance, so it is compared with squared limits.
			int dist = ofx * ofx + ofy * ofy;
			Log.v("GLJoyStick", "relativepos x:" + ofx + "relativepos y:"
			+ (centerY - y));

			double angle;
			int direction = 0;
			// For a square view this limit is the squared half-width. A 200×200 view gives 10000,
			// which is a radius of 100.
			if (dist >= this.getWidth()*this.getHeight()/4) {
				// outside the pad: only redraw
			}
			else if (dist < 100) {
				setPressed(true);
				stickX = x;
				stickY = y;
			} else {
				// y is flipped so that up is a positive angle. A touch 30 px right of and 30 px
				// above the centre gives pi/4. With eight sectors that falls in [pi/8, 3pi/8) and
				// gives 3 (up and right); with four sectors it falls in [pi/4, 3pi/4) and gives 1
				// (up).
				angle = Math.atan2(centerY - y, x - centerX);
				// Eight sectors bounded at odd multiples of pi/8, or four
				// bounded at odd multiples of pi/4.
				if(DeviceUtils.isModelListed()){
					// eight sectors, diagonals combine two direction bits
					if (angle >= -Math.PI && angle < -(7 * Math.PI / 8))
						direction = 8;
					else if (angle >= -(7 * Math.PI / 8) && angle < -(5 * Math.PI / 8))
						direction = 12;
					else if (angle >= -(5 * Math.PI / 8) && angle < -(3 * Math.PI / 8))
						direction = 4;
					else if (angle >= -(3 * Math.PI / 8) && angle < -(Math.PI / 8) )
						direction = 6;
					else if (angle >= -(Math.PI / 8) &&  angle < Math.PI / 8)
						direction = 2;
					else if (angle >= Math.PI / 8 && angle < 3 * Math.PI / 8)
						direction = 3;
					else if (angle >= 3 * Math.PI / 8 && angle < 5 * Math.PI / 8)
						direction = 1;
					else if (angle >= 5 * Math.PI / 8 && angle < 7 * Math.PI / 8)
						direction = 9;
					else if (angle >= 7 * Math.PI / 8 && angle <= Math.PI)
						direction = 8;
				}
				else{
    				// four sectors: up, right, down, left
    				if (angle >= -Math.PI && angle < -(3 * Math.PI / 4))
    					direction = 8;
    				else if (angle >= -(3 * Math.PI / 4) && angle < -(Math.PI / 4))
    					direction = 4;
    				else if (angle >= -(Math.PI / 4) && angle < Math.PI / 4)
    					direction = 2;
    				else if (angle >= Math.PI / 4 && angle < 3 * Math.PI / 4)
    					direction = 1;
    				else if (angle >= 3 * Math.PI / 4 && angle <= Math.PI)
    					direction = 8;
				}

				// No clamping is needed, because this branch is reached only inside the pad
				// circle.
				this.stickX = x;
				this.stickY = y;
				setPressed(true);

				setDirection(direction);
				Log.v("GLJoyStick", "angle is: " + (angle / Math.PI) + "PAI"  + "   direction:"  + direction);
			}

			// Runs for every move, including moves outside the pad.
			requestRender();
		}

		// Every event is reported as consumed.
		return consume;
	}

	public final void loadStick() {
		// Until this has run, render draws no stick.
		this.stick = new IconBitmap(context, R.drawable.stick);
	}

	public final void loadStickPressed() {
		this.stickPressed = new IconBitmap(context, R.drawable.stick_pressed);
	}

	/**
	 * True from touch-down, or from any move inside the pad, until up or cancel.
	 */
	public final boolean isPressed() {
		return pressed;
	}


}
