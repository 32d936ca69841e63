/*
 * Fills the screen from the preferences XML resource; MainTest finds a date preference there,
 * stored under the key "date".
 */
package uk.org.calrifen.wonderdroid;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zenverex.emu.wsc.R;

/**
 * The settings screen, opened from Main's options menu.
 */
public class Settings extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
