/*
 * Builds the screen from the main layout, asks for microphone access, then registers a
 * HeadsetPlugReceiver for as long as the activity lives. The receiver is handed this activity so
 * it can call updateControllerWindow. The options menu holds one item, and choosing any item opens
 * Settings.
 */
package uk.org.calrifen.wonderdroid;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zenverex.emu.wsc.R;

import uk.org.calrifen.wonderdroid.input.HeadsetPlugReceiver;

/**
 * Shows the emulator's screen and listens for headset plugs while it lives, so that the
 * audio-jack controller drives the emulator.
 */
public class Main extends Activity {
    private HeadsetPlugReceiver headsetPlugReceiver;
    private View controllerWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Looked up before the receiver is registered, since updateControllerWindow reads it and
        // the receiver may call that as soon as a plug broadcast arrives.
        controllerWindow = findViewById(R.id.controller_window);

        // The answer to this request is not awaited; the registration below goes ahead either way.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }
        headsetPlugReceiver = new HeadsetPlugReceiver(this);
        registerReceiver(headsetPlugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration in onCreate, so no plug broadcast reaches a destroyed activity.
        unregisterReceiver(headsetPlugReceiver);
        super.onDestroy();
    }

    /**
     * Shows or hides the controller window on the UI thread, since the receiver calls this from the
     * audio thread.
     */
    public void updateControllerWindow(final boolean show) {
        runOnUiThread(new Runnable() {
            public void run() {
                controllerWindow.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, Settings.class));
        return true;
    }
}
