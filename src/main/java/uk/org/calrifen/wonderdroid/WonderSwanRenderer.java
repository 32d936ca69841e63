/*
 * Paints seven labelled squares at fixed fractions of the view's size until hideButtons runs. The
 * flag and the view are static, so hideButtons affects every renderer and redraws the view of the
 * one built last, while building a new renderer shows the buttons again.
 */
package uk.org.calrifen.wonderdroid;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the on-screen buttons over the emulator's screen until hideButtons() is called. The
 * emulation core's frames are not part of this code and are not drawn.
 */
public class WonderSwanRenderer {
    /**
     * All four arrays are read at the same index, so they need the same length and order.
     */
    private static final String[] WORDS = {"Up", "Left", "Right", "Down", "B", "A", "Start"};
    /** Centre of each button, as fractions of the screen's width and height. */
    private static final float[] X = {0.12f, 0.05f, 0.19f, 0.12f, 0.80f, 0.92f, 0.50f};
    private static final float[] Y = {0.60f, 0.72f, 0.72f, 0.84f, 0.76f, 0.68f, 0.90f};
    /** Grey d-pad, red A and B, blue Start. */
    private static final int[] COLOURS = {0xFF616161, 0xFF616161, 0xFF616161, 0xFF616161,
            0xFFB71C1C, 0xFFB71C1C, 0xFF0D47A1};

    private static volatile boolean showButtons;
    private static View screen;

    private final Paint shape = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** A new screen starts with its buttons shown. */
    public WonderSwanRenderer(View view) {
        screen = view;
        showButtons = true;
        text.setColor(0xFFFFFFFF);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** Called from the audio thread once a controller key is pressed. */
    public static void hideButtons() {
        showButtons = false;
        // Needs a renderer to have been built first, since only the constructor sets screen;
        // postInvalidate may be called off the UI thread.
        screen.postInvalidate();
    }

    public void draw(Canvas canvas, int width, int height) {
        if (!showButtons) {
            return;
        }
        // On a 1400 by 700 view size is 50, so each square is 100 pixels across, with 40-pixel
        // text.
        float size = Math.min(width, height) / 14f;
        text.setTextSize(size * 0.8f);
        for (int i = 0; i < WORDS.length; i++) {
            float x = X[i] * width, y = Y[i] * height;
            shape.setColor(COLOURS[i]);
            canvas.drawRect(x - size, y - size, x + size, y + size, shape);
            canvas.drawText(WORDS[i], x, y + size / 3, text);
        }
    }
}
