/*
 * Shows a long Toast for each of four recording error codes, using the current GameActivity as
 * context; other codes are ignored. Three texts are fixed English strings and the time-limit error
 * comes from the rectoolong string resource.
 */
package com.meldelia.wuhujiang.message;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.R;

public class ErrorMsgHandler extends Handler {

	public static final int	STARTRECERROR		= 0x1000;
	public static final int	RECORDINGERROR		= 0x2000;
	public static final int	ENDRECERROR			= 0x3000;
	public static final int	ENDRECTIMEERROR 	= 0x4000;


	/**
	 * activity is fetched on every message, so it must be non-null whenever a message arrives.
	 */
	public void handleMessage(Message msg) {

		GameActivity activity = GameActivity.getGameActivity();
		switch (msg.what) {
		case STARTRECERROR:
			Toast.makeText(activity, "now is Recording,please wait till next time",Toast.LENGTH_LONG).show();
			break;
		case RECORDINGERROR:
			Toast.makeText(activity, "recording but no instance of AudioRecorder -_-!",Toast.LENGTH_LONG).show();
			break;
		case ENDRECERROR:
			Toast.makeText(activity, "record ended but no instance of AudioRecorder -_-!",Toast.LENGTH_LONG).show();
			break;
		case ENDRECTIMEERROR:
			Toast.makeText(activity,activity.getText(R.string.rectoolong).toString(),Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
