/*
 * Records voice clips to an AMR file named after a player id, plays such files back, and reports
 * failures to the game's error handler as messages. startRecord builds a fresh AudioRecorder and
 * stopRecord drops it, so each recording needs its own start and stop pair. recording must be
 * called repeatedly to enforce the 20 s limit. Playback keeps one MediaPlayer at a time, guarded
 * by playState, and startRecord stops any playback first. State lives on a lazily created shared
 * instance plus static recording-state fields.
 */
package com.meldelia.wuhujiang.audiorecord;

import android.media.MediaPlayer;
import android.os.Message;

import com.meldelia.wuhujiang.DeviceInterface;
import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.message.ErrorMsgHandler;

import java.io.File;
import java.io.IOException;

public class AudioRecordManager {
	private final int LIMITEDTIME = 20;							//录音时间限制，单位s
	String recordFileName = "";
	private static AudioRecordManager audioRecordManager = null;
	AudioRecorder recorder = null;
	private MediaPlayer mediaPlayer = null;
	private static int RECORD_ING=1,RECORD_ED=2;					//自定义录音状态常量
	private static int RECORD_STATE=0;								//0为不录音
	float recordTime = 0.0f;										//计录音总时间
	long startRecTime = 0;											//记录录音开始时间
	private String playerId = null;									//当前录音的playerId，用playerID做语音文件名
	boolean playState = false;										//正在播放语音状态标记
	public AudioRecordManager(){}
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static AudioRecordManager getInstance(){
		if (audioRecordManager == null) {
			audioRecordManager = new AudioRecordManager();
		}
		return audioRecordManager;
	}
	
	/**
	 * 返回语音文件的时长，单位s
	 */
	public int getVoiceDuration(String strVoicePath) {
		
		MediaPlayer mediaPlayer = new MediaPlayer();                    // 初始化播放器MediaPlayer
		try {
			mediaPlayer.setDataSource(strVoicePath);     // 设置数据源
			mediaPlayer.prepare();                      // 准备播放
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Milliseconds are divided by 1000 with integer truncation, so a 2999 ms clip reports 2.
		int duration = mediaPlayer.getDuration()/1000;   
		mediaPlayer.release();
		return duration;
	}
	
	public String getVoicePath(){
		String result = "";
		if(playerId != null){
			// Rebuilds the path startRecord used for the last player id; before any recording has
			// started this returns an empty string.
			result = DeviceInterface.getVoicePathRoot() +playerId+ ".amr";
		}
		return result;
	}
	
	/**
	 * 播放語音
	 */
	public int playVoice(String strFilePath) {
		
		File file = new File(strFilePath);
		int duration = 0;
		System.out.println("playVoice file name = " + strFilePath);
		// Returns 0 without playing when the file is missing or another clip is still marked as
		// playing.
		if (file.exists() && playState == false) {
			String strUri = "file://" + strFilePath;
			try {
				// A player left by a failed prepare is released before a new one is made.
				if (mediaPlayer != null) mediaPlayer.release();
				mediaPlayer = new MediaPlayer();                    // 初始化播放器MediaPlayer
				mediaPlayer.setDataSource(strUri);     // 设置数据源
				mediaPlayer.prepare();                      // 准备播放
				mediaPlayer.start();                        // 开始播放
				// Whole seconds, truncated: a 4500 ms clip returns 4.
				duration = mediaPlayer.getDuration()/1000;   
				playState = true;
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					public void onCompletion(MediaPlayer player) {
						
						// Releasing the player and clearing playState and the player reference on
						// completion lets the next playVoice start.
						if(playState){
							playState = false;
							player.release();
							mediaPlayer = null;
						}
					}
				});
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return duration;
	}
	
	/**
	 * 录音过程中检测是否超过时间限制
	 */
	public void recording(){
		// Elapsed milliseconds since startRecord; the time limit is checked only when this method
		// is called.
		recordTime = System.currentTimeMillis() - startRecTime;
		// LIMITEDTIME is in seconds, so the threshold is 20000 ms: a call 20001 ms after the start
		// stops the recording and posts ENDRECTIMEERROR.
		if (recordTime > LIMITEDTIME*1000.0f) {
			if (RECORD_STATE == RECORD_ING) {
				stopRecord();
				
				Message message = new Message();
				message.what = ErrorMsgHandler.ENDRECTIMEERROR;
				GameActivity.getGameActivity().getErrorMsgHandler().sendMessage(message);
			}
		}
		else{
			if (RECORD_STATE == RECORD_ING) {
				if (recorder != null) {
					RECORD_STATE = RECORD_ING;
				}
				else{
					// The state says recording but no recorder exists, so RECORDINGERROR is
					// posted.
					Message message = new Message();
					message.what = ErrorMsgHandler.RECORDINGERROR;
					GameActivity.getGameActivity().getErrorMsgHandler().sendMessage(message);
				}
			}
		}
	}
	
	public void startRecord( String playerid){
		playerId = playerid;
		stopPlayVoice();
		String path = DeviceInterface.getVoicePathRoot();
		recordFileName = path + playerid + ".amr";
		System.out.println("recordFileName = " + recordFileName);
		File tempFile = new File(recordFileName);
		// An earlier file for the same player is deleted so the new recording starts from an empty
		// file.
		if (tempFile.exists()) {
			tempFile.delete();
		}
		
		// A non-null recorder means the previous recording was never stopped, which leads to
		// STARTRECERROR instead of a second recorder.
		if (recorder == null) {
			recorder = new AudioRecorder();
			try {
				// State and start time are set before recorder.start; if start throws, the
				// recorder is released and the state goes back to not recording.
				RECORD_STATE = RECORD_ING;
				recordTime = 0.0f;
				startRecTime = System.currentTimeMillis();
				recorder.start(recordFileName);
			} catch (IOException e) {
				e.printStackTrace();
				// AudioRecorder.start does not release its MediaRecorder when it throws, so it is
				// released here before the recorder is dropped.
				recorder.recorder.release();
				recorder = null;
				RECORD_STATE = 0;
			}
		}
		else{
			Message message = new Message();
			message.what = ErrorMsgHandler.STARTRECERROR;
			GameActivity.getGameActivity().getErrorMsgHandler().sendMessage(message);
		}
	}
	
	public void stopPlayVoice(){
		// Acts only while playState is set; once onCompletion has released the player, this does
		// nothing.
		if (mediaPlayer != null && playState) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playState = false;
			}
			else{
				playState = false;
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	public void stopRecord(){
		if (RECORD_STATE == RECORD_ING) {
			if (recorder != null) {
				try {
					recorder.stop();
				} catch (Exception e) {
					// A very short recording makes MediaRecorder.stop throw a RuntimeException.
					e.printStackTrace();
				}
				// AudioRecorder.stop always releases its MediaRecorder, even when stop throws, so
				// the recorder is dropped and the next startRecord builds a new one.
				RECORD_STATE = RECORD_ED;
				recordTime = 0.0f;
				recorder = null;
			}
			else{
				// Reached when the state says recording but no recorder exists; ENDRECERROR is
				// posted.
				Message message = new Message();
				message.what = ErrorMsgHandler.ENDRECERROR;
				GameActivity.getGameActivity().getErrorMsgHandler().sendMessage(message);
			}
		}
	}
}
