/*
 * Records microphone audio to a file as AMR narrowband in a 3GP container, using one shared static
 * MediaRecorder. audioRecord creates, prepares and starts the recorder and tells the caller the
 * outcome through Completion. stopAudioRecord stops and frees it and stores the elapsed time that
 * getDuration reports. The static fields describe one recording at a time.
 */
package com.app.homepage.util;

import android.media.MediaRecorder;

public class AudioRecorder {

    /**
     * Null whenever no recording is running: it is cleared when start fails and after stop, and
     * both stopAudioRecord and the watcher thread test it.
     */
    private static MediaRecorder myAudioRecorder;
    private static long started;
    private static long duration;

    public static void audioRecord(String path, Completion completion){

        myAudioRecorder = new MediaRecorder();
        myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        myAudioRecorder.setOutputFile(path);
        try {
            myAudioRecorder.prepare();
            myAudioRecorder.start();
            started = System.currentTimeMillis();
            duration = 0;
        }
        catch (Exception e) {
            e.printStackTrace();
            myAudioRecorder.release();
            myAudioRecorder = null;
            completion.onFail(e.getMessage());
            return;
        }
        // onSuccess runs on the caller's thread only after start() has returned. If prepare or
        // start fails, the recorder is released first and onFail gets the exception message.
        completion.onSuccess();

        // Wakes every 250 ms until stopAudioRecord clears the shared field, then ends. It does
        // nothing else while it waits.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (myAudioRecorder != null) {
                    if (myAudioRecorder == null) {
                        return;
                    }
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public static void stopAudioRecord(){
        if(myAudioRecorder == null){
            return;
        }
        myAudioRecorder.stop();
        myAudioRecorder.release();
        // Elapsed wall time in milliseconds, taken only when a recording was active. Stopping with
        // no recording leaves duration as it was.
        duration = System.currentTimeMillis() - started;
        myAudioRecorder = null;
    }

    /**
     * Whole seconds, truncated: 2,750 ms gives 2. It reads 0 while a recording runs, because start
     * resets duration.
     */
    public static int getDuration(){
        return (int) (duration/1000);
    }

    /**
     * Call only while recording, because the field is null before start and after stop.
     */
    public static long getMaxAmplitude() {
        return myAudioRecorder.getMaxAmplitude();
    }

    public interface Completion {
        void onSuccess();
        void onFail(String error);
    }
}
