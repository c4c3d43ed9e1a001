package com.meldelia.wuhujiang.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * SurfaceView that plays an asset video with a MediaPlayer. Playback starts in setVideo; the
 * picture goes to the surface once it exists. The end of playback, or stop(), releases the player
 * and tells the OnFinishListener.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

	public interface OnFinishListener {
		void onVideoFinish();
	}

	private MediaPlayer mediaPlayer;
	private OnFinishListener onFinishListener;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		onFinishListener = listener;
	}

	public void setVideo(AssetFileDescriptor afd) throws IOException {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		mediaPlayer.prepare();
		mediaPlayer.start();
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		onCompletion(mediaPlayer);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (onFinishListener != null) {
			onFinishListener.onVideoFinish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}
}
