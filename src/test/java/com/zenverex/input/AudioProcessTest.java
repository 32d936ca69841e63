/*
 * Runs AudioProcess on a Robolectric AudioRecord fed by an AudioJackController and records every
 * listener call in heard as a short string, so tests can compare event sequences. heard is a
 * synchronized list because the decoding thread adds to it while the test thread reads it. process
 * is stopped after each test that started it.
 */
package com.zenverex.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zenverex.emu.utils.GameSirEvent;

import controller.AudioJackController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioProcessTest {
    /** Slots 0..11 of id 0x0102030405 with its CRC-8 check bits; the listener gets it byte-reversed. */
    private static final int[] PRODUCT = {0, 5, 1, 0, 9, 8, 4, 0, 4, 8, 0, 2};

    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private final AudioProcess.OnSendKeyListener listener = new AudioProcess.OnSendKeyListener() {
        public void onConnected() {
        }

        public void onDisconnected() {
        }

        public void onSendKeyDown(int keycode) {
            heard.add("down " + keycode);
        }

        public void onSendKeyUp(int keycode) {
            heard.add("up " + keycode);
        }

        public void onSendMotion(int[] motionValue) {
            heard.add("motion");
        }

        public void onProductId(long prodId, int productVersion) {
            heard.add("product " + Long.toHexString(prodId) + " " + productVersion);
        }
    };
    private final AudioProcess process = new AudioProcess(listener);

    @Before
    public void resetKeys() {
        // lastKey is static and survives from one test to the next; 0xFFFF, with every key
        // released, gives each test the same start.
        AudioProcess.lastKey = 0xFFFF;
    }

    @After
    public void stop() {
        // The joystick test never starts recording, so stop runs only when it is needed.
        if (process.isRecording()) {
            process.stop();
        }
    }

    private void start(AudioJackController controller) {
        controller.plugIn();
        process.start(new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, 2,
                AudioFormat.ENCODING_PCM_16BIT, 1024), 1024);
    }

    private String lastProduct(AudioJackController controller, int[] nibbles) throws InterruptedException {
        for (int slot = 0; slot < 12; slot++) {
            // Each slot is held for three frames; for example, slot 4 with nibble 9 is sent as 4
            // << 4 | 9 = 0x49.
            controller.product = slot << 4 | nibbles[slot];
            controller.await(3);
        }
        synchronized (heard) {
            // Searches from the end for the newest product report. If there is none, the index
            // runs below 0 and get throws, failing the test.
            for (int i = heard.size() - 1; ; i--) {
                if (heard.get(i).startsWith("product")) {
                    return heard.get(i);
                }
            }
        }
    }

    @Test
    public void productIdPassesItsCheck() throws InterruptedException {
        AudioJackController controller = new AudioJackController();
        start(controller);
        assertEquals("product 504030201 0", lastProduct(controller, PRODUCT));
        int[] wrong = PRODUCT.clone();
        // Flips bit 1 of slot 0's nibble, so 0 becomes 2 and the id no longer matches its check
        // bits.
        wrong[0] ^= 2;
        assertNotEquals("product 504030201 0", lastProduct(controller, wrong));
    }

    @Test
    public void rawDataListenerGetsTheSamples() throws InterruptedException {
        final List<String> samples = Collections.synchronizedList(new ArrayList<String>());
        process.setRawDataListener(new OnRawDataListener() {
            public void update(short[] buffer, int size) {
                // The controller's samples are always +8000 or -8000, so the absolute value is
                // 8000 whichever half-wave comes first.
                samples.add(size + " " + Math.abs(buffer[0]));
            }
        });
        AudioJackController controller = new AudioJackController();
        start(controller);
        controller.await(2);
        assertEquals("8 8000", samples.get(0));
    }

    @Test
    public void frameWithOneAtSeparatorIsDropped() throws InterruptedException {
        AudioJackController controller = new AudioJackController() {
            @Override
            protected long frame() {
                // Bit 8 is the zero bit between the product byte (bits 0 to 7) and the low key
                // byte (bits 9 to 16). Setting it must make the whole frame be ignored, held A
                // included.
                return super.frame() | 1L << 8;
            }
        };
        // Clears only A's bit, so A is held and every other key is released.
        controller.keys = ~(1 << AudioProcess.SP_A_IN) & 0xFFFF;
        start(controller);
        controller.await(3);
        assertEquals(Collections.emptyList(), heard);
    }

    @Test
    public void sendKeyOffSendsNoKeys() throws InterruptedException {
        process.SENDKEY = false;
        AudioJackController controller = new AudioJackController();
        controller.keys = ~(1 << AudioProcess.SP_A_IN) & 0xFFFF;
        start(controller);
        controller.await(3);
        assertTrue(heard.contains("motion"));
        // With SENDKEY off, the held A produces no key events, while motion still arrives at least
        // once.
        assertTrue(heard.stream().allMatch(event -> event.equals("motion")));
    }

    /** Per axis the old direction goes up before the new one goes down; no change sends nothing. */
    @Test
    public void joystickReleasesBeforePressingAndRepeatsNothing() {
        Joystick stick = new Joystick(GameSirEvent.KEYCODE_DPAD_UP, GameSirEvent.KEYCODE_DPAD_DOWN,
                GameSirEvent.KEYCODE_DPAD_LEFT, GameSirEvent.KEYCODE_DPAD_RIGHT) {
            public void press(int playerid, int key) {
                listener.onSendKeyDown(key);
            }

            public void release(int playerid, int key) {
                listener.onSendKeyUp(key);
            }
        };
        // (-100, 100) is past the edge of about 41 on both axes, so Left (21) and Up (19) go down.
        // (100, 100) swaps Left for Right (22). The repeat sends nothing. (100, 3) keeps Right but
        // drops Up.
        stick.update(0, -100, 100);
        stick.update(0, 100, 100);
        stick.update(0, 100, 100);
        stick.update(0, 100, 3);
        assertEquals(Arrays.asList("down 21", "down 19", "up 21", "down 22", "up 19"), heard);
    }
}
