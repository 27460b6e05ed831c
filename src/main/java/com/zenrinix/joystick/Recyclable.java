package com.zenrinix.joystick;

/**
 * Marks a view whose textures detachChildren releases.
 */
public interface Recyclable {
}
