/*
 * Starts Main under Robolectric with an AudioJackController as the microphone, sends headset-plug
 * broadcasts through Start.plug, and checks each link: plugging in starts capture, controller keys
 * and sticks set EmuView's bits, the on-screen buttons and controller window react, and Settings
 * stores a picked date. EmuView's bits and AudioProcess.lastKey are static, so each test resets
 * lastKey first, and releases everything and unplugs before checking that the bits read 0.
 */
package uk.org.calrifen.wonderdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.org.calrifen.wonderdroid.Start.drawn;
import static uk.org.calrifen.wonderdroid.Start.plug;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.media.AudioRecord;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.emu.wsc.R;
import com.zenverex.input.AudioProcess;

import controller.AudioJackController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import uk.org.calrifen.wonderdroid.views.DatePreference;
import uk.org.calrifen.wonderdroid.views.EmuView;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private final AudioJackController controller = new AudioJackController();
    private Main main;

    @Before
    public void startMain() {
        AudioProcess.lastKey = 0xFFFF;
        main = Robolectric.buildActivity(Main.class).setup().get();
        controller.plugIn();
    }

    private boolean windowShown() {
        return main.findViewById(R.id.controller_window).getVisibility() == View.VISIBLE;
    }

    private void send(int keys, int lx, int ly, int rx) throws InterruptedException {
        controller.keys = keys;
        controller.lx = lx;
        controller.ly = ly;
        controller.rx = rx;
        controller.await(3);
        // Runs the UI work posted from the audio thread, such as updateControllerWindow's
        // Runnable, before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void plugWithMicrophoneStartsCaptureAndUnplugStopsIt() {
        plug(1, 1);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> AudioProcess.ZENVEREX_OPEN_ACTION.equals(sent.getAction())));
        // Kept before unplugging, so the later checks look at this same record whatever the field
        // holds by then.
        AudioRecord record = AudioProcess.audioRecord;
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, record.getRecordingState());

        // Shown first, so that hiding it on unplug is something the test can see.
        main.updateControllerWindow(true);
        plug(0, 1);
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, record.getRecordingState());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
        assertTrue(!windowShown());
    }

    @Test
    public void plugWithoutMicrophoneStartsNothing() {
        // Cleared because the static field may still hold an earlier test's record.
        AudioProcess.audioRecord = null;
        plug(1, 0);
        // The plug intent itself is the only broadcast, so no open action was sent.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        assertNull(AudioProcess.audioRecord);
    }

    @Test
    public void controllerButtonPressesEmulatorButton() throws InterruptedException {
        plug(1, 1);
        assertEquals("Up Left Right Down B A Start", drawn(main.findViewById(R.id.emu_view)));
        // A cleared bit means pressed and 128 centres each stick, so only A is held.
        send(~(1 << AudioProcess.SP_A_IN) & 0xFFFF, 128, 128, 128);
        assertEquals(EmuView.BUTTON_A, EmuView.getButtons());
        // The first controller key hid the on-screen buttons, so nothing is drawn.
        assertEquals("", drawn(main.findViewById(R.id.emu_view)));
        assertTrue(windowShown());
        send(0xFFFF, 128, 128, 128);
        plug(0, 1);
        assertEquals(0, EmuView.getButtons());
    }

    @Test
    public void stickSteersDpad() throws InterruptedException {
        plug(1, 1);
        // RX of 0, the far end from 128, with the left stick at rest, must hold Left alone.
        send(0xFFFF, 128, 128, 0);
        assertEquals(EmuView.BUTTON_LEFT, EmuView.getButtons());
        send(0xFFFF, 128, 128, 128);
        plug(0, 1);
        assertEquals(0, EmuView.getButtons());
    }

    /** LY's lowest bit once leaked into LX; a key without a console button changes nothing. */
    @Test
    public void deadZoneAndUnmappedKeysChangeNothing() throws InterruptedException {
        plug(1, 1);
        // X has no console button, and LY one step off centre must stay inside the dead zone, so
        // no bit is set.
        send(~(1 << AudioProcess.SP_X_IN) & 0xFFFF, 128, 129, 128);
        assertTrue(windowShown());
        plug(0, 1);
        assertEquals(0, EmuView.getButtons());
    }

    @Test
    public void settingsPickAndStoreADate() {
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.getItem(0));
        Settings settings = Robolectric.buildActivity(Settings.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Child 1 of the date preference's row shows the stored date and child 2 opens the picker.
        // With nothing stored, the value defaults to 0, the epoch, shown in the short date format.
        LinearLayout row = (LinearLayout) settings.findPreference("date").getView(null, settings.getListView());
        TextView shown = (TextView) row.getChildAt(1);
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
        assertEquals(format.format(new Date(0)), shown.getText().toString());

        row.getChildAt(2).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(0);
        assertEquals(date.get(Calendar.YEAR), dialog.getDatePicker().getYear());
        assertEquals(date.get(Calendar.MONTH), dialog.getDatePicker().getMonth());
        assertEquals(date.get(Calendar.DAY_OF_MONTH), dialog.getDatePicker().getDayOfMonth());

        dialog.updateDate(2024, Calendar.MARCH, 5);
        // Confirming stores the picked day under "date" as milliseconds and updates the shown
        // text, which the checks read back through a Calendar.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        date.setTimeInMillis(PreferenceManager.getDefaultSharedPreferences(settings).getLong("date", 0));
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(5, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(format.format(date.getTime()), shown.getText().toString());
    }
}
