package controller;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

/**
 * Stand-in for the audio-jack game controller, a device that is not part of this code. It sends
 * its state to the microphone, through Robolectric's AudioRecord, as the square wave that
 * AudioProcess decodes: each bit is timed by the samples between level changes, a 1 is one
 * half-wave of 7 samples, a 0 two half-waves of 3. A frame is a preamble of twelve 1s and a 0,
 * then 62 bits, most significant first, paced at 44100 samples a second.
 */
public class AudioJackController implements ShadowAudioRecord.AudioRecordSource {
    private static final short LEVEL = 8000;

    /** The 16 key bits in AudioProcess's SP_*_IN order; a cleared bit is a pressed key. */
    public volatile int keys = 0xFFFF;
    /** The stick bytes, 128 at the centre. */
    public volatile int lx = 128, ly = 128, rx = 128, ry = 128;
    /** A product-id nibble in the low half, its slot in the high half. */
    public volatile int product = 0;

    private volatile int frames = 0;
    private final short[] wave = new short[1024];
    private int length = 0, next = 0;
    private short level = LEVEL;

    /** Plugs the controller into the microphone of every AudioRecord. */
    public void plugIn() {
        ShadowAudioRecord.setSourceProvider(record -> this);
    }

    /** The frame's 62 bits: LY, LX, RY, RX, the high and low key bytes, the product byte. */
    protected long frame() {
        return (long) ly << 54 | (long) lx << 45 | (long) ry << 36 | (long) rx << 27
                | (long) (keys >> 8 & 0xFF) << 18 | (long) (keys & 0xFF) << 9 | (product & 0xFF);
    }

    /** Waits until the recorder has read count more frames, at most five seconds. */
    public void await(int count) throws InterruptedException {
        int until = frames + count;
        for (int i = 0; i < 500 && frames < until; i++) {
            Thread.sleep(10);
        }
    }

    @Override
    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        for (int i = 0; i < sizeInShorts; i++) {
            if (next == length) {
                nextFrame();
            }
            audioData[offsetInShorts + i] = wave[next++];
        }
        return sizeInShorts;
    }

    private void nextFrame() {
        frames++;
        next = length = 0;
        for (int i = 0; i < 12; i++) {
            halfWave(7);
        }
        halfWave(3);
        halfWave(3);
        long frame = frame();
        for (int bit = 61; bit >= 0; bit--) {
            if ((frame >> bit & 1) == 1) {
                halfWave(7);
            } else {
                halfWave(3);
                halfWave(3);
            }
        }
        try {
            Thread.sleep(length * 1000L / 44100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void halfWave(int samples) {
        level = (short) -level;
        Arrays.fill(wave, length, length + samples, level);
        length += samples;
    }
}
