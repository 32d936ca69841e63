/*
 * Holds the console's pressed buttons as one static bit set, written by decodeKeyZenverex as
 * controller keys arrive and read through getButtons. Both methods are static synchronized, so the
 * audio thread's writes and readers on other threads share one lock on the class. Drawing is
 * handed to a WonderSwanRenderer, and building it here also shows its buttons again.
 */
package uk.org.calrifen.wonderdroid.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zenverex.emu.utils.GameSirEvent;

import uk.org.calrifen.wonderdroid.WonderSwanRenderer;

/**
 * The emulator's screen. It keeps the console's buttons, one bit each, for the emulation to read;
 * the emulation core and its frames are not part of this code.
 */
public class EmuView extends View {
    /**
     * Each button is its own bit, so any mix can be held at once, for example A with Start as 16 |
     * 64 = 80.
     */
    public static final int BUTTON_UP = 1;
    public static final int BUTTON_RIGHT = 2;
    public static final int BUTTON_DOWN = 4;
    public static final int BUTTON_LEFT = 8;
    public static final int BUTTON_A = 16;
    public static final int BUTTON_B = 32;
    public static final int BUTTON_START = 64;

    /**
     * Static, so every EmuView shares it and it outlives any one view.
     */
    private static int buttons = 0;

    private final WonderSwanRenderer renderer = new WonderSwanRenderer(this);

    public EmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static synchronized int getButtons() {
        return buttons;
    }

    /**
     * Sets (down) or clears (up) the console button that a GameSirEvent key stands for; other keys
     * change nothing. Called from the audio thread.
     */
    public static synchronized void decodeKeyZenverex(int key, boolean down) {
        int button;
        switch (key) {
            case GameSirEvent.KEYCODE_DPAD_UP:
                button = BUTTON_UP;
                break;
            case GameSirEvent.KEYCODE_DPAD_RIGHT:
                button = BUTTON_RIGHT;
                break;
            case GameSirEvent.KEYCODE_DPAD_DOWN:
                button = BUTTON_DOWN;
                break;
            case GameSirEvent.KEYCODE_DPAD_LEFT:
                button = BUTTON_LEFT;
                break;
            case GameSirEvent.KEYCODE_BUTTON_A:
                button = BUTTON_A;
                break;
            case GameSirEvent.KEYCODE_BUTTON_B:
                button = BUTTON_B;
                break;
            case GameSirEvent.KEYCODE_BUTTON_START:
                button = BUTTON_START;
                break;
            default:
                return;
        }
        // Starting from 0, A down gives 16, B down then gives 48, and A up gives 48 & ~16 = 32. A
        // repeated down or up leaves the bits as they are.
        buttons = down ? buttons | button : buttons & ~button;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.draw(canvas, getWidth(), getHeight());
    }
}
