package uk.org.calrifen.wonderdroid.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.emu.wsc.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * DatePreference custom preference for selecting a date.
 */
public class DatePreference extends Preference {

    private LinearLayout layout;

    /** Text view displaying the current date. */
    private TextView current;

    /** Current date. */
    private final GregorianCalendar cal = new GregorianCalendar();

    /**
     * Create a new date preference.
     */
    public DatePreference(Context context) {
        super(context);
    }

    /**
     * Create a new date preference.
     */
    public DatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Create a new date preference.
     */
    public DatePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Assumption - single preference title on the left of the date on the
        // right of the item field with a button to press to change the date
        final LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.datepref_wsc, null);

        // The inflated layout must hold the title, date text and set button as children 0, 1 and
        // 2, in that order.
        TextView title = (TextView) layout.getChildAt(0);
        title.setText(getTitle());

        final SharedPreferences prefs = this.getSharedPreferences();
        // With no stored value this is 0 ms, so the epoch date is shown.
        final long currentDate = prefs.getLong(this.getKey(), 0L);

        current = (TextView) layout.getChildAt(1);
        // cal is shared by the display, the picker's initial date and the listener, so all three
        // stay on the last stored or picked date.
        cal.setTimeInMillis(currentDate);
        current.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(cal.getTime()));

        Button set = (Button) layout.getChildAt(2);
        set.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no
                // offset is needed.
                new DatePickerDialog(DatePreference.this.getContext(), dateSetListener, cal
                        .get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
                        .show();
            }

        });
        return layout;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        return layout == null ? onCreateView(parent) : layout;
    }

    /** Listener for the date change event. */
    private final DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Only year, month and day change; the time of day already in cal stays in the
                    // stored millis.
                    cal.set(year, monthOfYear, dayOfMonth);

                    // Update the settings
                    final SharedPreferences.Editor editor =
                            DatePreference.this.getSharedPreferences().edit();
                    editor.putLong(DatePreference.this.getKey(), cal.getTimeInMillis());
                    // commit() writes synchronously, so the value is on disk before the label
                    // updates.
                    editor.commit();

                    // Update the display date
                    current.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(cal.getTime()));
                }

            };

}
