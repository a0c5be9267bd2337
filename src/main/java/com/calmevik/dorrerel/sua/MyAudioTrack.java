/*
 * Subclasses the platform AudioTrack to pass construction straight through to it and to expose its
 * native frame count to callers outside the class hierarchy.
 */
package com.calmevik.dorrerel.sua;

import android.media.AudioTrack;

public class MyAudioTrack extends AudioTrack{


    public MyAudioTrack(int streamType, int sampleRateInHz, int channelConfig,
            int audioFormat, int bufferSizeInBytes, int mode)
            throws IllegalArgumentException {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
    }

    public MyAudioTrack(int streamType, int sampleRateInHz, int channelConfig,
                        int audioFormat, int bufferSizeInBytes, int mode, int sessionId)
            throws IllegalArgumentException {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode, sessionId);
    }

    /**
     * AudioTrack declares this method protected, so overriding it as public widens access while
     * the value still comes unchanged from the superclass.
     */
    @Override
    public int getNativeFrameCount() {
        return super.getNativeFrameCount();
    }

}
