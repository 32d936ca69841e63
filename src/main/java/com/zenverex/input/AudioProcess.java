/*
 * Decodes a pulse-length-coded bit stream read from an AudioRecord into 62-bit controller frames,
 * and turns each frame into listener callbacks. start begins recording and launches RecordThread,
 * which reads chunks of 8 samples and runs each through SimpleDraw. SimpleDraw measures the runs
 * between level changes and, through a small state machine, assembles frames. It hands each
 * accepted frame to didReceivedData, which reports four stick bytes, compares 16 button bits with
 * the previous frame to send key down and up events, and passes the low byte to checkProdId. That
 * method collects 12 nibbles across frames into a product id. The decoder counters, lastKey and
 * audioRecord are static, so all instances share them; stop works on the recorder that start
 * stored.
 */
package com.zenverex.input;

import android.content.Context;
import android.media.AudioRecord;

import com.zenverex.emu.utils.GameSirEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioProcess {

    /**
     * When false, didReceivedData still updates lastKey and reports motion but sends no key
     * events, so a button that changes state while it is false never gets an event for that
     * change.
     */
    public boolean SENDKEY = true;

    /**
     * The last frame that passed the zero-count check in SimpleDraw, kept just before it is
     * decoded.
     */
    public long revData;
    private ArrayList<short[]> inBuf = new ArrayList<short[]>();
    HashMap<String, short[]> bufferMap = new HashMap<>();
    private boolean isRecording = false;

    public int frequence = 0;
    public int decState = 0;
    public int sample = 0;
    public int lastSample = 0;
    public int phase = 0;
    public int lastPhase = 0;
    public int result = 0;
    public int average = 0;

    public int kMaxSaveNum = 100;
    public int kMaxSaveFile = 10;
    public int STARTTIMES = 20;
    public int SAMPLESPERBIT = 6;
    public long[] saveBuffers = new long[50000];
    /**
     * Run lengths, counted in non-zero samples between level changes, are sorted by these limits:
     * above LONG (9) breaks the frame, SHORT to LONG (5 to 9) is a full pulse, ERROR_SHORT up to
     * just under SHORT (2 to 4) is a half pulse, and anything below ERROR_SHORT is dropped as
     * noise.
     */
    public int SHORT = 5;
    public int ERROR_SHORT = 2;
    public int LONG = 9;
    /**
     * A non-zero sample below THRESHOLD reads as level 0; any other reads as level 1.
     */
    public int THRESHOLD = 0;
    /**
     * These are the decoder states kept in decState; SimpleDraw's switch uses the literals 0, 4
     * and 5 for STARTBIT, STARTBIT_FALL and DECODE, because non-final fields cannot serve as case
     * labels.
     */
    public int STARTBIT = 0;
    public int SAMEBIT = 1;
    public int NEXTBIT = 2;
    public int STOPBIT = 3;
    public int STARTBIT_FALL = 4;
    public int DECODE = 5;

    public boolean saveStart = false;
    public int saveSum = 0;
    public int saveTimes = 0;

    public int revSum = 0;

    /**
     * Each value is the index of that button's bit in the 16-bit key word built by
     * didReceivedData; the matching _OUT value is the index plus 100 and selects the release
     * event. Indices 14 and 15 have no case, so they fire nothing.
     */
    public static final int SP_DPAD_UP_IN = 0;
    public static final int SP_DPAD_DOWN_IN = 1;
    public static final int SP_DPAD_LEFT_IN = 2;
    public static final int SP_DPAD_RIGHT_IN = 3;
    public static final int SP_Y_IN = 4;
    public static final int SP_B_IN = 5;
    public static final int SP_A_IN = 6;
    public static final int SP_X_IN = 7;
    public static final int SP_SD_L1_IN = 8;
    public static final int SP_SD_R1_IN = 9;
    public static final int SP_SD_L2_IN = 10;
    public static final int SP_SD_R2_IN = 11;
    public static final int SP_SELECT_IN = 12;
    public static final int SP_START_IN = 13;
    public static final int SP_JSL_CENTER_IN = 14;
    public static final int SP_JSR_CENTER_IN = 15;

    public static final int SP_DPAD_UP_OUT = 100;
    public static final int SP_DPAD_DOWN_OUT = 101;
    public static final int SP_DPAD_LEFT_OUT = 102;
    public static final int SP_DPAD_RIGHT_OUT = 103;
    public static final int SP_Y_OUT = 104;
    public static final int SP_B_OUT = 105;
    public static final int SP_A_OUT = 106;
    public static final int SP_X_OUT = 107;
    public static final int SP_SD_L1_OUT = 108;
    public static final int SP_SD_R1_OUT = 109;
    public static final int SP_SD_L2_OUT = 110;
    public static final int SP_SD_R2_OUT = 111;
    public static final int SP_SELECT_OUT = 112;
    public static final int SP_START_OUT = 113;
    public static final int SP_JSL_CENTER_OUT = 114;
    public static final int SP_JSR_CENTER_OUT = 115;

    OnRawDataListener dataListener;
    OnSendKeyListener listener;

    /**
     * Static, so one recorder is shared by every instance and replaced by each call to start.
     */
    public static AudioRecord audioRecord;

    public static final float pi = 3.1415925f;

    public static final int MOTION_UP = 10000;

    public static final int HANDSOURCE = 10001;

    public static final String ZENVEREX_OPEN_ACTION = "zenverex_open_ation";


    /**
     * Holds the previous 16-bit key word. It starts with every bit set, which reads as all buttons
     * released, so the first frame sends down events only for the buttons it shows pressed.
     */
    public static long lastKey = 0xFFFF;
    /**
     * ucOneSum counts consecutive full pulses, ucZeroSum the zeros in the current frame, ucBitSum
     * the bits in it, and ucWaveSumZero the half pulses since the last full one; ucData
     * accumulates the bits, with the first received bit ending up highest.
     */
    static int ucOneSum = 0, ucZeroSum = 0, ucBitSum = 0, ucWaveSumZero = 0;
    static long ucData = 0;
    /**
     * About 0.414; handleJoyStick counts an axis as pushed when its ratio to the other axis
     * exceeds this value, which gives eight directions.
     */
    public static double tan225 = Math.tan(Math.toRadians(22.5));

    public static int MIN_MOVE = 2;

    short[][] audioBuffers = new short[20][320];
    public int kNumAudioBuffers = 20;// 缓存大小
    public int buffersHead = 0;
    public int buffersCount = 0;
    /**
     * Last reported direction per axis, -1, 0 or 1, for stick false (s1x, s1y) and stick true
     * (s2x, s2y).
     */
    int s1x, s2x, s1y, s2y;
    public long[] revDataNumber = new long[kMaxSaveNum];
    public long[] revDataContent = new long[kMaxSaveNum];

    /**
     * Every callback runs on the recording thread, because RecordThread calls SimpleDraw, which
     * calls didReceivedData.
     */
    public interface OnSendKeyListener {
        public void onConnected();

        public void onDisconnected();

        public void onSendKeyDown(int keycode);

        public void onSendKeyUp(int keycode);

        public void onSendMotion(int[] motionValue);

        public void onProductId(long prodId, int productVersion);
    }


    public AudioProcess(OnSendKeyListener listener) {
        this.listener = listener;
    }

    public void setRawDataListener(OnRawDataListener listener) {
        dataListener = listener;
    }

    public void initDraw(int rateY, int baseLine, Context mContext, int frequence) {
        this.frequence = frequence;
    }

    /**
     * isRecording is set before the thread starts, so the thread's read loop does not exit at
     * once.
     */
    public void start(AudioRecord audioRecord, int bufferSize) {
        this.audioRecord = audioRecord;
        audioRecord.startRecording();
        isRecording = true;
        new RecordThread(bufferSize).start();
    }

    /**
     * Clearing isRecording ends the thread's loop after its current read; the recorder is
     * released, so the next start needs a new AudioRecord.
     */
    public void stop() {
        isRecording = false;
        inBuf.clear();
        audioRecord.stop();
        audioRecord.release();
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Both arrays are reused across frames: prod_id_raw keeps the latest nibble for each of the 12
     * slots, and the same motionValue array is passed to every onSendMotion call and overwritten
     * by the next frame.
     */
    byte[] prod_id_raw = new byte[12];
    int[] motionValue = new int[4];

    /**
     * With bit 0 as the last bit received, bits 0 to 7 go to checkProdId, bits 9 to 16 and 18 to
     * 25 form the low and high bytes of the key word, and the stick bytes sit as noted below. Bits
     * 8, 17, 26, 35, 44 and 53 are every ninth bit received, which SimpleDraw requires to be zero.
     */
    public void didReceivedData(long data) {
        long maskRY = 0xFF000000000L;
        long maskLX = 0x1FE00000000000L;
        long maskLY = 0x3FC0000000000000L;
        long maskRX = 0x7F8000000L;

        checkProdId((int) (data & 0xFF));
        int revRX, revRY, revLX, revLY;

        long revKey, revKey1, revKey2;
        revKey2 = (data & 0x3FC0000) >> 18;
        revKey1 = (data & 0x1FE00) >> 9;
        // RX is bits 27..34, RY 36..43, LX 45..52 and LY 54..61.
        revRX = (int) ((data & maskRX) >> 27);
        revRY = (int) ((data & maskRY) >> 36);
        revLX = (int) ((data & maskLX) >> 45);
        revLY = (int) ((data & maskLY) >> 54);


        // Example: bits 18 to 25 reading 0xFE and bits 9 to 16 reading 0xFF give revKey 0xFEFF,
        // where only bit 8, SP_SD_L1_IN, is clear, so L1 counts as held.
        revKey = revKey2;
        revKey <<= 8;
        revKey += revKey1;

        long currentKey = revKey;

        // The listener gets the sticks in the order LY, LX, RX, RY, each from 0 to 255.
        motionValue[0] = revLY;
        motionValue[1] = revLX;
        motionValue[2] = revRX;
        motionValue[3] = revRY;

        listener.onSendMotion(motionValue);

        // Walks bits 0 to 15, shifting both words right on each pass so bit i is always tested at
        // position 0. Only a bit that differs from the previous frame fires an event: a 0 sends
        // key down and a 1 sends key up.
        for (int i = 0; i < 16; i++) {
            if ((currentKey & 0x1) != (lastKey & 0x1)) {
                int sendKey = i;

                if (((currentKey & 0x1) == 0) && SENDKEY) {
                    switch (sendKey) {
                        case SP_DPAD_UP_IN:
                            listener.onSendKeyDown(
                                    GameSirEvent.KEYCODE_DPAD_UP);
                            break;
                        case SP_DPAD_DOWN_IN:
                            listener.onSendKeyDown(GameSirEvent.KEYCODE_DPAD_DOWN);
                            break;
                        case SP_DPAD_LEFT_IN:
                            listener.onSendKeyDown(GameSirEvent.KEYCODE_DPAD_LEFT);
                            break;
                        case SP_DPAD_RIGHT_IN:
                            listener.onSendKeyDown(GameSirEvent.KEYCODE_DPAD_RIGHT);
                            break;
                        case SP_Y_IN:
                            listener.onSendKeyDown(GameSirEvent.KEYCODE_BUTTON_Y);
                            break;
                        case SP_B_IN:
                            listener.onSendKeyDown(GameSirEvent.KEYCODE_BUTTON_B);
                            break;
                        case SP_A_IN:
                            listener.onSendKeyDown(GameSirEvent.KEYCODE_BUTTON_A);
                            break;
                        case SP_X_IN:
                            listener.onSendKeyDown(GameSirEvent.KEYCODE_BUTTON_X);
                            break;
                        case SP_SD_L1_IN:
                            listener.onSendKeyDown(GameSirEvent.KEYCODE_BUTTON_L1);
                            break;
                        case SP_SD_R1_IN:
                            listener.onSendKeyDown(GameSirEvent.KEYCODE_BUTTON_R1);
                            break;
                        case SP_SD_L2_IN:
                            listener.onSendKeyDown(GameSirEvent.KEYCODE_BUTTON_L2);
                            break;
                        case SP_SD_R2_IN:
                            listener.onSendKeyDown(GameSirEvent.KEYCODE_BUTTON_R2);
                            break;
                        case SP_SELECT_IN:
                            listener.onSendKeyDown(GameSirEvent.KEYCODE_BUTTON_SELECT);
                            break;
                        case SP_START_IN:
                            listener.onSendKeyDown(GameSirEvent.KEYCODE_BUTTON_START);
                            break;
                        default:
                            break;
                    }

                }

                if ((currentKey & 0x1) == 1 && SENDKEY) {

                    // Adding 100 turns the bit index into its release code; for example, index 6
                    // (A) becomes SP_A_OUT, 106.
                    sendKey = sendKey + 100;

                    switch (sendKey) {
                        case SP_DPAD_UP_OUT:
                            listener.onSendKeyUp(GameSirEvent.KEYCODE_DPAD_UP);
                            break;
                        case SP_DPAD_DOWN_OUT:
                            listener.onSendKeyUp(GameSirEvent.KEYCODE_DPAD_DOWN);
                            break;
                        case SP_DPAD_LEFT_OUT:
                            listener.onSendKeyUp(GameSirEvent.KEYCODE_DPAD_LEFT);
                            break;
                        case SP_DPAD_RIGHT_OUT:
                            listener.onSendKeyUp(GameSirEvent.KEYCODE_DPAD_RIGHT);
                            break;
                        case SP_Y_OUT:
                            listener.onSendKeyUp(GameSirEvent.KEYCODE_BUTTON_Y);
                            break;
                        case SP_B_OUT:
                            listener.onSendKeyUp(GameSirEvent.KEYCODE_BUTTON_B);
                            break;
                        case SP_A_OUT:
                            listener.onSendKeyUp(GameSirEvent.KEYCODE_BUTTON_A);
                            break;
                        case SP_X_OUT:
                            listener.onSendKeyUp(GameSirEvent.KEYCODE_BUTTON_X);
                            break;
                        case SP_SD_L1_OUT:
                            listener.onSendKeyUp(GameSirEvent.KEYCODE_BUTTON_L1);
                            break;
                        case SP_SD_R1_OUT:
                            listener.onSendKeyUp(GameSirEvent.KEYCODE_BUTTON_R1);
                            break;
                        case SP_SD_L2_OUT:
                            listener.onSendKeyUp(GameSirEvent.KEYCODE_BUTTON_L2);
                            break;
                        case SP_SD_R2_OUT:
                            listener.onSendKeyUp(GameSirEvent.KEYCODE_BUTTON_R2);
                            break;
                        case SP_SELECT_OUT:
                            listener.onSendKeyUp(GameSirEvent.KEYCODE_BUTTON_SELECT);
                            break;
                        case SP_START_OUT:
                            listener.onSendKeyUp(
                                    GameSirEvent.KEYCODE_BUTTON_START);
                            break;
                        default:
                            break;
                    }

                }

            }
            currentKey >>= 1;
            lastKey >>= 1;
        }

        // The unshifted word is saved as the base for the next frame's comparison.
        lastKey = revKey;
    }

    /**
     * The byte's high nibble, taken modulo 12, picks a slot, and its low nibble is stored there.
     * Slots fill over successive frames, and only a byte for slot 11 assembles and reports an id
     * from whatever all 12 slots hold. Example: 0xB7 stores 7 in slot 11 and triggers a report.
     */
    private void checkProdId(int data) {
        int seq = (data >> 4) % 12;
        prod_id_raw[seq] = (byte) (data & 0x0F);

        if (seq == 11) {
            long prod_id = 0;

            // Slots 10 and 11 become the top byte and slots 0 and 1 the lowest, the even slot
            // giving each byte's high nibble, for 48 bits in all.
            for (int j = 0; j < 12; j += 2) {
                prod_id = (prod_id << 8) + (prod_id_raw[10 - j] << 4) + prod_id_raw[11 - j];
            }

            // Removes the bits at original positions 5, 11, 17 and so on, every sixth bit up to
            // 47, into check bits 0 to 7 and closes each gap, leaving 40 bits. shift only grows by
            // 5 per pass because each earlier removal has already moved the higher bits down by
            // one.
            int check = 0;
            for (int j = 0; j < 8; j++) {
                int shift = j * 5 + 5;
                check |= ((prod_id & (1L << shift)) > 0 ? 1 : 0) << j;
                prod_id = ((prod_id >> (shift + 1)) << shift) +
                        (prod_id & ((1L << shift) - 1));
            }

            // This remainder is the value passed as onProductId's second argument.
            check = (int) crc(prod_id, check, 8, 0x131);
            // Reverses the five bytes of the 40-bit id: byte 0 moves to byte 4, byte 1 to byte 3,
            // byte 2 stays, byte 3 moves to byte 1 and byte 4 to byte 0.
            prod_id = ((prod_id & 0xFF) << 32) +
                    ((prod_id & 0xFF00) << 16) +
                    (prod_id & 0xFF0000) +
                    ((prod_id & 0xFF000000L) >> 16) +
                    ((prod_id & 0xFF00000000L) >> 32);

            listener.onProductId(prod_id, check);
        }
    }

    /**
     * Forms message shifted left by crcbits plus crc, then XORs in the polynomial, shifted left
     * while its double stays no greater than mem, until mem drops below 2^crcbits. Example: crc(1,
     * 0, 8, 0x131) starts at 0x100, XORs 0x131 once and returns 0x31.
     */
    static long crc(long message, long crc, long crcbits, long polynomial) {
        long mem = (message << crcbits) + crc;
        long mask = 1L << crcbits;

        while (mem >= mask) {
            long check = polynomial;

            while ((check << 1) <= mem)
                check = check << 1;

            mem ^= check;
        }

        return mem;
    }

    /**
     * 处理摇杆的方向
     *
     * @param revRX
     * @param revRY
     * @param stick
     */
    private void handleJoyStick(long revRX, long revRY, boolean stick) {
        int sy = 0, sx = 0;

        // A squared length under 20 is a dead zone; for example, offsets 3 and 3 give 18, so both
        // axes read 0.
        if (revRX * revRX + revRY * revRY < 20) {
            sy = 0;
            sx = 0;
        } else {
            if (revRX != 0) {
                // Negating when RX is negative makes r equal RY divided by |RX|, so the sign
                // follows RY. Example: RX 10 and RY 5 give 0.5, so sy is 1; the x test below gives
                // 10/5 = 2, so sx is 1 as well, a diagonal. With RY 3, r is 0.3, so sy is 0 and
                // only sx is set.
                double r = (double) revRY / revRX;
                if (revRX < 0)
                    r = -r;

                if (r > tan225) {//y大于0
                    sy = 1;
                } else if (r < -tan225) {
                    sy = -1;
                } else {
                    sy = 0;
                }
            } else {
                // Outside the dead zone, a zero RX means RY is non-zero, so its sign alone sets
                // sy.
                if (revRY > 0) {
                    sy = 1;
                } else {
                    sy = -1;
                }
            }

            if (revRY != 0) {
                double r = (double) revRX / revRY;
                if (revRY < 0) {
                    r = -r;
                }

                if (r > tan225) {
                    sx = 1;
                } else if (r < -tan225) {
                    sx = -1;
                } else {
                    sx = 0;
                }
            } else {
                if (revRX > 0) {
                    sx = 1;
                } else {
                    sx = -1;
                }
            }
        }

        // Both sticks report the same dpad key codes and differ only in which saved direction they
        // are compared with.
        if (!stick) {
            updateStickState(s1x, s1y, sx, sy);

            s1x = sx;
            s1y = sy;
        } else {
            updateStickState(s2x, s2y, sx, sy);

            s2x = sx;
            s2y = sy;
        }
    }

    /**
     * Acts per axis, and only on a change: it releases the old direction's key, then presses the
     * new one. Moving x from -1 to 1 sends LEFT up then RIGHT down, while moving to 0 sends only
     * the release; sy 1 maps to UP.
     */
    private void updateStickState(int lastSx, int lastSy, int sx, int sy) {
        if (lastSx != sx) {
            switch (lastSx) {
                case -1:
                    listener.onSendKeyUp(GameSirEvent.KEYCODE_DPAD_LEFT);
                    break;
                case 1:
                    listener.onSendKeyUp(GameSirEvent.KEYCODE_DPAD_RIGHT);
                    break;
                default:
                    break;
            }
            switch (sx) {
                case -1:
                    listener.onSendKeyDown(
                            GameSirEvent.KEYCODE_DPAD_LEFT);
                    break;
                case 1:
                    listener.onSendKeyDown(
                            GameSirEvent.KEYCODE_DPAD_RIGHT);
                    break;
                default:
                    break;
            }
        }

        if (lastSy != sy) {
            switch (lastSy) {
                case -1:
                    listener.onSendKeyUp(GameSirEvent.KEYCODE_DPAD_DOWN);
                    break;
                case 1:
                    listener.onSendKeyUp(GameSirEvent.KEYCODE_DPAD_UP);
                    break;
                default:
                    break;
            }
            switch (sy) {
                case -1:
                    listener.onSendKeyDown(
                            GameSirEvent.KEYCODE_DPAD_DOWN);
                    break;
                case 1:
                    listener.onSendKeyDown(GameSirEvent.KEYCODE_DPAD_UP);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the recorder on its own thread until isRecording is cleared, running each chunk
     * through SimpleDraw before passing it to the raw-data listener, if one is set.
     */
    class RecordThread extends Thread {
        private StringBuilder sb = new StringBuilder();
        private int minBufferSize;

        public RecordThread(int minBufferSize) {
            this.minBufferSize = minBufferSize;
        }

        @Override
        public void run() {
            // Each read takes at most 8 samples; the size given to the constructor is replaced
            // here.
            minBufferSize = 8;
            short[] buffer = new short[minBufferSize];
            // Runs at Android's urgent-audio priority, so the scheduler favours this loop over
            // ordinary threads.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            int result = 0;
            while (isRecording) {
                result = audioRecord.read(buffer, 0, minBufferSize);

                // read returns a negative error code, or 0, when it delivers nothing, so only a
                // positive count is decoded and passed on.
                if (result > 0) {

                    SimpleDraw(buffer);

                    if (dataListener != null) {
                        dataListener.update(buffer, result);
                    }
                }
            }
            isRecording = false;
        }

        private void ibatch(char dat) {
            sb.append(dat);

            if (sb.length() > 31) {
                sb.delete(0, sb.length()); //超过31个字符时清空
            }
        }

        /**
         * phase, lastPhase, lastSample and decState persist in fields, so a run that spans two
         * chunks is measured whole. A frame is a preamble of more than eight full pulses closed by
         * two half pulses, followed by 62 bits, where a full pulse is a 1 and two half pulses make
         * a 0.
         */
        private void SimpleDraw(short buffer[]) {


            for (int g = 0; g < buffer.length; g++) {
                // Zero samples are skipped without advancing phase, so they neither lengthen a run
                // nor change the level.
                if (buffer[g] == 0) continue;

                phase++;

                sample = buffer[g] < THRESHOLD ? 0 : 1;

                if (sample == lastSample) {
                    continue;
                }
                // Example: a change at phase 107 after one at phase 100 gives a duration of 7, a
                // full pulse; a change at 103 would give 3, a half pulse.
                int duration = phase - lastPhase;

                switch (decState) {
                    case 0: {
                        // The first level change only starts the preamble search.
                        decState = STARTBIT_FALL;
                        break;
                    }
                    case 4: {


                        // In the preamble search, a run longer than LONG, or a full pulse right
                        // after a single half pulse, resets the count of full pulses.
                        if (duration > LONG) {
                            ucOneSum = 0;
                            decState = STARTBIT;
                            ucWaveSumZero = 0;

                        } else if (duration >= SHORT) {
                            if (ucWaveSumZero == 1) {
                                decState = STARTBIT;
                                ucOneSum = 0;
                                ucWaveSumZero = 0;

                            } else {
                                ucOneSum++;
                                ucWaveSumZero = 0;
                            }
                        } else if (duration < ERROR_SHORT) {
                            lastSample = sample;
                            continue;
                        } else {
                            ucWaveSumZero++;
                            // A pair of half pulses ends the preamble: decoding begins if more
                            // than 8 full pulses came before it, and otherwise the search
                            // restarts.
                            if (ucWaveSumZero == 2) {
                                if (ucOneSum > 8) {
                                    ucData = 0;
                                    ucBitSum = 0;
                                    decState = DECODE;
                                    ucZeroSum = 0;
                                    if (saveStart == false && saveSum == 0 && (saveTimes - STARTTIMES) < kMaxSaveFile) {
                                        saveStart = true;
                                    }
                                } else {
                                    decState = STARTBIT;
                                }

                                ucOneSum = 0;
                                ucWaveSumZero = 0;
                            }
                        }

                        break;
                    }
                    case 5: {
                        if (duration >= SHORT && duration <= LONG) {//检测到一个bit
                            ucBitSum++;
                            ucOneSum++;
                            // A full pulse aborts the frame if it follows a single half pulse,
                            // makes a ninth 1 in a row, or lands on bit 9, 18, 27 and so on, which
                            // must all be zeros.
                            if (ucWaveSumZero == 1 || ucOneSum > 8 || ucBitSum % 9 == 0) {
                                decState = STARTBIT;

                                ucOneSum = 0;
                                ucZeroSum = 0;
                                ucBitSum = 0;
                                ucWaveSumZero = 0;
                                lastSample = sample;
                                continue;
                            }
                            // Each 1 or 0 shifts ucData left, so after 62 bits the first bit
                            // received sits at bit 61.
                            ucData = (ucData << 1) + 1;
                            ucWaveSumZero = 0;
                        } else if (duration > LONG) {
                            decState = STARTBIT;

                            ucOneSum = 0;
                            ucZeroSum = 0;
                            ucBitSum = 0;
                            ucWaveSumZero = 0;

                            lastSample = sample;
                            continue;
                        } else if (duration < ERROR_SHORT) {//长度不足一个bit直接丢弃
                            lastSample = sample;
                            continue;
                        } else {//出现误差的bit设为0
                            ucWaveSumZero++;
                            // Only the second half pulse of a pair shifts in a 0; a single half
                            // pulse leaves ucData unchanged until its partner arrives.
                            if (ucWaveSumZero == 2) {
                                ucData <<= 1;
                                ucZeroSum++;
                                ucBitSum++;

                                ucOneSum = 0;
                                ucWaveSumZero = 0;
                            }
                        }

                        // A frame is complete at 62 bits and is used only if it holds at least 6
                        // zeros; either way the decoder then returns to the preamble search.
                        if (ucBitSum == 62) {
                            revSum++;
                            if (ucZeroSum >= 6) {
                                revData = ucData;

                                // revSum counts every completed frame from 1, so with kMaxSaveNum
                                // at 100 an accepted frame is stored only if it is among the first
                                // 99 completed; revDataNumber records saveSum beside it.
                                if (revSum < kMaxSaveNum && revSum > 0) {
                                    revDataNumber[revSum - 1] = saveSum;
                                    revDataContent[revSum - 1] = revData;
                                }

                                didReceivedData(ucData);
                            }

                            decState = STARTBIT;
                            ucBitSum = 0;
                            ucData = 0;
                            ucWaveSumZero = 0;
                            ucOneSum = 0;
                            ucZeroSum = 0;
                        }

                        break;
                    }
                }
                lastPhase = phase;
            }
            // The final level carries into the next chunk, so that chunk's first sample is
            // compared against it.
            lastSample = sample;
        }
    }
}
