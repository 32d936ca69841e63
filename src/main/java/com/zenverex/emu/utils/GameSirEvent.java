/*
 * Names the controller key codes that the rest of the app switches on, each holding Android's
 * constant value, so they stay compile-time constants that EmuView.decodeKeyZenverex can use as
 * case labels. Only the d-pad, A, B and Start reach a console button there. X, Y, L1, R1, L2, R2
 * and Select fall through that switch and change nothing.
 */
package com.zenverex.emu.utils;

import android.view.KeyEvent;

/**
 * Key codes the controller's keys are sent as; each is Android's KeyEvent code of the same name.
 */
public class GameSirEvent {
    public static final int KEYCODE_DPAD_UP = KeyEvent.KEYCODE_DPAD_UP;
    public static final int KEYCODE_DPAD_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    public static final int KEYCODE_DPAD_LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
    public static final int KEYCODE_DPAD_RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
    public static final int KEYCODE_BUTTON_A = KeyEvent.KEYCODE_BUTTON_A;
    public static final int KEYCODE_BUTTON_B = KeyEvent.KEYCODE_BUTTON_B;
    public static final int KEYCODE_BUTTON_X = KeyEvent.KEYCODE_BUTTON_X;
    public static final int KEYCODE_BUTTON_Y = KeyEvent.KEYCODE_BUTTON_Y;
    public static final int KEYCODE_BUTTON_L1 = KeyEvent.KEYCODE_BUTTON_L1;
    public static final int KEYCODE_BUTTON_R1 = KeyEvent.KEYCODE_BUTTON_R1;
    public static final int KEYCODE_BUTTON_L2 = KeyEvent.KEYCODE_BUTTON_L2;
    public static final int KEYCODE_BUTTON_R2 = KeyEvent.KEYCODE_BUTTON_R2;
    public static final int KEYCODE_BUTTON_SELECT = KeyEvent.KEYCODE_BUTTON_SELECT;
    public static final int KEYCODE_BUTTON_START = KeyEvent.KEYCODE_BUTTON_START;
}
