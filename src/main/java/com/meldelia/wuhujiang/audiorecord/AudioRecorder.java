/*
 * Wraps one MediaRecorder that records microphone audio as AMR narrow-band at 8000 Hz into a named
 * file. Each instance records only once, because stop releases the final recorder field and
 * nothing replaces it.
 */
package com.meldelia.wuhujiang.audiorecord;

import android.media.MediaRecorder;

import java.io.IOException;

public class AudioRecorder {
	
	final MediaRecorder recorder = new MediaRecorder();  
    private static int SAMPLE_RATE_IN_HZ  = 8000;          
	
	public double getAmplitude() {  
        if (recorder != null)  
            return  (recorder.getMaxAmplitude());  
        else  
            return 0;   
    }  
  
    public void start(String name) throws IOException {  
    	
        // The setters follow the order MediaRecorder requires: source, then output format, then
        // encoder and rate, then output file, before prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音频源        
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);        
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置音频编码器        
        recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);// 设置音频采样率        
        recorder.setOutputFile(name);// 设置保存录音的文件        
        recorder.prepare();// 准备、开始        
        recorder.start();  
        
    }  
  
    public void stop() throws IOException {  
    	try {
    		recorder.stop();  
    	} finally {
    		recorder.release();    
    	}
    }  
}
