/*
 * Surface view that is also its own renderer. It draws the joystick's GL view tree on a
 * transparent surface placed above the window, and only draws when a render is requested. The root
 * of the tree is a RotatedView holding the controller. Each frame stores the GL and the animation
 * clock, lays the tree out to the surface size, clears the surface, resets the shared
 * transformation and renders the tree. Views draw through drawTexture, which maps corners by that
 * transformation and nests it with saveMatrix and restoreMatrix. UI-thread touches are queued onto
 * the GL thread, and the UI thread waits for the result, so touch handling and rendering share one
 * thread.
 */
package com.zenrinix.joystick;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Transparent GL surface and renderer at the root of the GL view tree. The controller sits in a
 * RotatedView turned by the given quarter-turn count; touches reach it on the GL thread.
 */
public final class GLRoot extends GLSurfaceView implements GLSurfaceView.Renderer {
	GLView touchHandler;
	private final RotatedView rotatedView = new RotatedView();
	private final Transformation transformation = new Transformation();
	private final Transformation tempTransformation = new Transformation();
	private final ArrayList<Transformation> savedTransformations = new ArrayList<Transformation>();
	private final FloatBuffer vertices = ByteBuffer.allocateDirect(32)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
	private long currentTime;
	private GL11 gl;
	private int width, height;

	public GLRoot(Context context, byte rotation) {
		super(context);
		rotatedView.setRotation(rotation);
		rotatedView.attachToRoot(this);
		touchHandler = rotatedView;
		// 8 bits for each of RGBA, with no depth or stencil. The alpha channel is what lets the
		// TRANSLUCENT format show the views beneath.
		setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setZOrderOnTop(true);
		setRenderer(this);
		// Frames are drawn only when requestRender is called, so every state change in the tree
		// has to call it.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public static int toPixels(Context context, float dp) {
		// Rounds density times dp: at density 1.5, 16 dp gives 24 pixels.
		return Math.round(context.getResources().getDisplayMetrics().density * dp);
	}

	public void setController(GLView controller) {
		rotatedView.setContent(controller);
	}

	/**
	 * Layout runs at the start of the next frame.
	 */
	public void requestRelayout() {
		requestRender();
	}

	/**
	 * The animation starts on the clock of the frame that first draws it.
	 */
	public void registerAnimation(Animation animation) {
		// START_ON_FIRST_FRAME puts off fixing the start time until the animation is first
		// stepped.
		animation.setStartTime(Animation.START_ON_FIRST_FRAME);
		requestRender();
	}

	public long currentTime() {
		return currentTime;
	}

	public Transformation transformation() {
		return transformation;
	}

	public Transformation tempTransformation() {
		// This is one shared scratch object, cleared on each call, so a second call overwrites
		// what the first one returned.
		tempTransformation.clear();
		return tempTransformation;
	}

	public void saveMatrix() {
		// The transformation is copied, not referenced, because transformation is changed in place
		// afterwards.
		Transformation saved = new Transformation();
		saved.set(transformation);
		savedTransformations.add(saved);
	}

	public void restoreMatrix() {
		// Pops the latest save. Calls must pair with saveMatrix, because an unmatched restore
		// makes remove(-1) throw.
		transformation.set(savedTransformations.remove(savedTransformations.size() - 1));
	}

	/**
	 * The animation frame is already composed into transformation(); frames keep coming until it
	 * ends.
	 */
	public void applyTransformation(Transformation t) {
		requestRender();
	}

	public DisplayMetrics getDisplayMetrics() {
		return getResources().getDisplayMetrics();
	}

	public Looper getLooper() {
		return getContext().getMainLooper();
	}

	/**
	 * Hands the touch to the content on the GL thread and waits for its answer.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		FutureTask task = new FutureTask(new CallableTouchDispatch(this, event));
		// queueEvent runs the task on the GL thread, and get blocks the UI thread until the
		// dispatch returns its Boolean.
		queueEvent(task);
		try {
			return (Boolean) task.get();
		} catch (InterruptedException e) {
			// A dispatch failure arrives wrapped in ExecutionException. Its cause is rethrown
			// unchecked so the UI thread sees the view's own exception.
			throw new IllegalStateException(e);
		} catch (ExecutionException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	/**
	 * Draws the texture at (x, y) in the current view's space, w by h, through the shared
	 * transformation.
	 */
	void drawTexture(BitmapTexture texture, int x, int y, int w, int h) {
		// The corners follow strip order (top-left, top-right, bottom-left, bottom-right) so they
		// match the texture coordinates from bind.
		float[] points = { x, y, x + w, y, x, y + h, x + w, y + h };
		transformation.getMatrix().mapPoints(points);
		// One buffer serves every draw: each call overwrites it, and glDrawArrays has already read
		// it before the next put.
		vertices.put(points).position(0);
		float alpha = transformation.getAlpha();
		// All four channels take the alpha because of the GL_ONE, ONE_MINUS_SRC_ALPHA blend. Alpha
		// 0.5 halves both the colour and the coverage of each texel.
		gl.glColor4f(alpha, alpha, alpha, alpha);
		// bind has to run before the draw, because it may upload the texture and it leaves that
		// texture bound.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.bind(gl));
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0, 0, 0, 0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// A source factor of GL_ONE takes texel colours as already multiplied by their alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Top and bottom are swapped so that y grows downward in pixels, as in view coordinates,
		// with (0,0) at the top left.
		GLU.gluOrtho2D(gl, 0, width, height, 0);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Stored for drawTexture, which views call while rendering this frame.
		this.gl = (GL11) gl;
		currentTime = AnimationUtils.currentAnimationTimeMillis();
		// Lays out again only on a new size or an invalidated layout.
		rotatedView.layout(0, 0, width, height);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// Reset to identity every frame so that transforms left by views in one frame never carry
		// into the next.
		transformation.clear();
		rotatedView.render(this, this.gl);
	}
}
