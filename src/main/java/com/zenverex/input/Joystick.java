/*
 * Remembers the direction last sent on each axis, so update() reports only changes, through press
 * and release, which a subclass routes to its listener. Its fields are not synchronized, so each
 * instance needs its samples from one thread, in order.
 */
package com.zenverex.input;

/**
 * Turns a stick's two centred axis values into presses and releases of four direction keys, by
 * the rules AudioProcess.handleJoyStick and updateStickState apply for the listener.
 */
public abstract class Joystick {
    private final int up, down, left, right;
    /**
     * Last direction sent on each axis: -1, 0 or 1. Both start at 0, so the first push only
     * presses.
     */
    private int lastX, lastY;

    public Joystick(int up, int down, int left, int right) {
        this.up = up;
        this.down = down;
        this.left = left;
        this.right = right;
    }

    public abstract void press(int playerid, int key);

    public abstract void release(int playerid, int key);

    /**
     * x and y run from -128 to 127, positive y is up. Inside the dead zone (x*x + y*y < 20) no
     * direction is held; outside it 45-degree sectors let diagonals hold both axes.
     */
    public void update(int playerid, int x, int y) {
        int sx = 0, sy = 0;
        if (x * x + y * y >= 20) {
            sx = direction(x, y);
            // The axes swap roles here: y is tested against |x|, so near 45 degrees both tests
            // pass and a diagonal holds two keys.
            sy = direction(y, x);
        }
        move(playerid, lastX, sx, left, right);
        move(playerid, lastY, sy, down, up);
        lastX = sx;
        lastY = sy;
    }

    /** The sign of a once it passes tan 22.5 times |b|, else 0. */
    private static int direction(int a, int b) {
        // With |b| = 100 the edge is about 41.4, so (100, 3) keeps x at 1 but gives y 0.
        double edge = Math.abs(b) * AudioProcess.tan225;
        return a > edge ? 1 : a < -edge ? -1 : 0;
    }

    /** Per axis the old direction is released before the new one is pressed; no change sends nothing. */
    private void move(int playerid, int last, int now, int negative, int positive) {
        if (last == now) {
            return;
        }
        if (last != 0) {
            release(playerid, last < 0 ? negative : positive);
        }
        if (now != 0) {
            press(playerid, now < 0 ? negative : positive);
        }
    }
}
