/*
 * Watches headset plug broadcasts and, when a headset with a microphone is plugged in, records the
 * microphone as 44100 Hz mono 16-bit PCM through an AudioProcess, which calls back with key
 * presses, releases and stick motion. Key callbacks go straight to EmuView.decodeKeyZenverex,
 * while motion values go to two Joystick objects whose press and release overrides forward to the
 * same method. startCapture and stopCapture share the audioRecord and audioProcess fields.
 * Unplugging stops capture and updates the activity's controller window.
 */
package uk.org.calrifen.wonderdroid.input;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

import com.zenverex.emu.utils.GameSirEvent;
import com.zenverex.input.AudioProcess;
import com.zenverex.input.Joystick;

import uk.org.calrifen.wonderdroid.Main;
import uk.org.calrifen.wonderdroid.WonderSwanRenderer;
import uk.org.calrifen.wonderdroid.views.EmuView;

public class HeadsetPlugReceiver extends BroadcastReceiver implements AudioProcess.OnSendKeyListener {
	public final static boolean DEBUG = true;
	private Main targetActivity;
	private Joystick left = new WSCJoystick(GameSirEvent.KEYCODE_DPAD_UP,
			GameSirEvent.KEYCODE_DPAD_DOWN,
			GameSirEvent.KEYCODE_DPAD_LEFT,
			GameSirEvent.KEYCODE_DPAD_RIGHT);
    private Joystick right = new WSCJoystick(GameSirEvent.KEYCODE_DPAD_UP,
			GameSirEvent.KEYCODE_DPAD_DOWN,
			GameSirEvent.KEYCODE_DPAD_LEFT,
			GameSirEvent.KEYCODE_DPAD_RIGHT);
	
	private static final int FREQUENCY = 44100;
	private static final int CHANNEL = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private AudioRecord audioRecord;
	private AudioProcess audioProcess;
	
	/**
	 * Routes joystick key presses and releases to the emulator by key code and ignores the player
	 * id.
	 */
	private class WSCJoystick extends Joystick
	{
		public WSCJoystick(int up, int down, int left, int right) {
			super(up, down, left, right);
		}
		
		@Override
		public void press(int playerid,int key) {
			EmuView.decodeKeyZenverex(key, true);
		}
		@Override
		public void release(int playerid,int key) {
			EmuView.decodeKeyZenverex(key, false);
		}	
	}

    public HeadsetPlugReceiver(Activity target)
    {
        targetActivity = (Main) target;
    }
    
    public void startCapture()
    {
        // Stops any running process first; because stopCapture nulls both fields, the checks below
        // then build a new recorder and processor.
        stopCapture();
		
		int minBuffSize = AudioRecord.getMinBufferSize(FREQUENCY, CHANNEL, ENCODING);

		if(audioRecord == null){
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCY, CHANNEL, ENCODING, minBuffSize);	
		}
		if(audioProcess == null){
			audioProcess = new AudioProcess(this);
			audioProcess.frequence = FREQUENCY;
		}
		
		audioProcess.start(audioRecord, minBuffSize);
    }
    
    /**
     * Stop the audio capture process and dispose of it.
     */
    public void stopCapture()
    {
    	if (audioProcess != null)
        {
    		audioProcess.stop();
   
    		audioProcess = null;
    		audioRecord = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {    	
    		if (intent.hasExtra("state")) {
    			// State 0 means unplugged; nothing happens unless capture is running.
    			if(intent.getIntExtra("state", 0) == 0){
    				if(audioProcess != null){
    					stopCapture();
    					onDisconnected();
						targetActivity.updateControllerWindow(false);
    				}
    			} else if(intent.getIntExtra("state", 0) == 1){
    				// Capture starts only for headsets reporting a microphone, and only if it is
    				// not already running.
    				if(intent.getIntExtra("microphone", 0) == 1){
    					if(audioProcess == null){
    						// Broadcasts the open action, then waits one second before recording;
    						// the wait blocks the thread running onReceive.
    						Intent openIntent = new Intent();
    		  			    openIntent.setAction(AudioProcess.ZENVEREX_OPEN_ACTION);
    		  			    openIntent.putExtra("open", true);
    		  			    targetActivity.sendBroadcast(openIntent);
    		  			    
    						try {
    							Thread.sleep(1000);
    						} catch (InterruptedException e) {
    							e.printStackTrace();
    						}
    						
    						try 
    						{
    							startCapture();
    							onConnected();
    						} catch (IllegalStateException e) {
    							Toast.makeText(targetActivity, "Cannot start recording!",
    									Toast.LENGTH_SHORT).show();    							
    							stopCapture();
    						}
    					}
    				}
    			}
    		}
    }
    
    private void logMessage(String message){
    	Log.i("MicController",message);
    }

	@Override
	public void onSendKeyDown(int sendkey) {
		// A key press also hides the on-screen buttons and marks the controller window as active.
		EmuView.decodeKeyZenverex(sendkey, true);
		WonderSwanRenderer.hideButtons();

		targetActivity.updateControllerWindow(true);
		Log.d("HeadsetPlugReceiver.java","onSendKeyDown");		
	}

	@Override
	public void onSendKeyUp(int sendkey) {
		EmuView.decodeKeyZenverex(sendkey, false);
	}

	@Override
	public void onSendMotion(int[] value) {
		// Stick bytes are centred on 128, so subtracting gives signed offsets: 128 becomes 0, 255
		// becomes 127 and 0 becomes -128. Indices 0 and 1 feed the left stick, 2 and 3 the right.
		left.update(0, value[0] - 128, value[1] - 128);
		right.update(0, value[2] - 128, value[3] - 128);
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onProductId(long prod_id, int check) {
	}
}
