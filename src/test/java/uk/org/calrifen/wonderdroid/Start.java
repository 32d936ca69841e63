/*
 * Each step sets the controller's keys and RX, waits three frames, and idles the main looper so
 * posted UI work runs. It then prints the emulator's held buttons, the words the emulator view
 * draws, and whether the controller window is shown. plug and drawn are shared with MainTest
 * through static imports.
 */
package uk.org.calrifen.wonderdroid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.zenverex.emu.wsc.R;
import com.zenverex.input.AudioProcess;

import controller.AudioJackController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.org.calrifen.wonderdroid.views.EmuView;

/**
 * The app's start here, where Robolectric is its host: starts Main, plugs the controller
 * stand-in in, presses and releases buttons, pushes a stick, and prints what the app shows after
 * each step. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Indexed by bit position in EmuView's button bits: Up 1, Right 2, Down 4, Left 8, A 16, B 32,
     * Start 64.
     */
    private static final String[] BUTTONS = {"Up", "Right", "Down", "Left", "A", "B", "Start"};

    @Test
    public void start() throws InterruptedException {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        System.out.println("started: " + shows(main));
        AudioJackController controller = new AudioJackController();
        controller.plugIn();
        plug(1, 1);
        System.out.println("plugged in: " + shows(main));
        step(main, controller, "A pressed", ~(1 << AudioProcess.SP_A_IN), 128);
        step(main, controller, "A and Start pressed", ~(1 << AudioProcess.SP_A_IN | 1 << AudioProcess.SP_START_IN), 128);
        step(main, controller, "released", 0xFFFF, 128);
        // 255 pushes RX to its far end, the opposite side from MainTest's 0.
        step(main, controller, "right stick pushed right", 0xFFFF, 255);
        step(main, controller, "right stick let go", 0xFFFF, 128);
        plug(0, 1);
        System.out.println("unplugged: " + shows(main));
    }

    private static void step(Main main, AudioJackController controller, String step, int keys, int rx)
            throws InterruptedException {
        // ~ also sets bits 16 to 31, so keys is cut down to the controller's 16 key bits.
        controller.keys = keys & 0xFFFF;
        controller.rx = rx;
        controller.await(3);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(step + ": " + shows(main));
    }

    /** Sends the headset-plug broadcast and lets Main hear it. */
    static void plug(int state, int microphone) {
        // The state and microphone extras are what Android's headset-plug broadcast carries; 1 and
        // 1 means plugged in with a microphone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", state).putExtra("microphone", microphone));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The words that a view draws. */
    static String drawn(View view) {
        final StringBuilder words = new StringBuilder();
        // Only drawText is caught, so the squares are dropped and an empty string means the
        // buttons are hidden.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                words.append(text).append(' ');
            }
        });
        return words.toString().trim();
    }

    private static String shows(Main main) {
        StringBuilder held = new StringBuilder();
        for (int i = 0; i < BUTTONS.length; i++) {
            // A and Start held together, bits 16 | 64 = 80, prints "A Start".
            if ((EmuView.getButtons() & 1 << i) != 0) {
                held.append(BUTTONS[i]).append(' ');
            }
        }
        return "emulator buttons [" + held.toString().trim() + "], on-screen buttons ["
                + drawn(main.findViewById(R.id.emu_view)) + "], controller window "
                + (main.findViewById(R.id.controller_window).getVisibility() == View.VISIBLE ? "shown" : "hidden");
    }
}
