/*
 * Integer helpers for clamping and for power-of-two sizes.
 */
package com.zenrinix.joystick;

public final class MathUtils {
    private MathUtils() {
    }

    public static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    public static boolean isPowerOfTwo(int n) {
    	// n & -n keeps only the lowest set bit, so the test passes when that is the only bit; 0
    	// also passes.
    	return (n & -n) == n;
    }

    /**
     * Copies the highest set bit into every lower bit, then adds one. For 5: 4 becomes 7, giving
     * 8. An exact power stays the same (8 gives 8), and 0 gives 0.
     */
    public static int nextPowerOfTwo(int n) {
        n -= 1;
        n |= n >>> 16;
        n |= n >>> 8;
        n |= n >>> 4;
        n |= n >>> 2;
        n |= n >>> 1;
        return n + 1;
    }
}
