package com.zenrinix.joystick;

/**
 * Handler of the touches a GLView's children leave.
 */
public interface GestureHandler {
}
