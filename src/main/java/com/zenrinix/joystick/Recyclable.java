package com.zenrinix.joystick;

/**
 * Marks a view whose textures release() frees.
 */
public interface Recyclable {
}
