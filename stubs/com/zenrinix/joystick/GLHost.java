package com.zenrinix.joystick;

import android.os.ConditionVariable;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the GPU and for the host's part of a GL surface, which these machines lack: under
 * Robolectric a GLSurfaceView's thread runs queued events but never calls its Renderer. GL is a
 * GL11 that answers every call with a default and hands out texture names; drawFrame does the
 * host's part on the root's GL thread: surface created, surface changed to a size, one frame.
 */
public final class GLHost {
	private static final AtomicInteger textureNames = new AtomicInteger();

	public static final GL11 GL = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(),
			new Class<?>[] { GL11.class }, GLHost::answer);

	private GLHost() {
	}

	private static Object answer(Object proxy, Method method, Object[] args) {
		if (method.getName().equals("glGenTextures")) {
			int count = (Integer) args[0];
			for (int i = 0; i < count; i++) {
				if (args[1] instanceof int[]) {
					((int[]) args[1])[(Integer) args[2] + i] = textureNames.incrementAndGet();
				} else {
					((IntBuffer) args[1]).put(i, textureNames.incrementAndGet());
				}
			}
		}
		Class<?> type = method.getReturnType();
		return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
	}

	/**
	 * Draws one frame of the given size on the root's GL thread and waits for it and for every
	 * event queued before it.
	 */
	public static void drawFrame(GLRoot root, int width, int height) {
		Throwable[] failure = new Throwable[1];
		root.queueEvent(() -> {
			try {
				root.onSurfaceCreated(GL, null);
				root.onSurfaceChanged(GL, width, height);
				root.onDrawFrame(GL);
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		ConditionVariable done = new ConditionVariable();
		root.queueEvent(new ConditionOpener(root, done));
		if (!done.block(10000)) {
			throw new AssertionError("GL thread did not answer");
		}
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}
}
