/*
 * Serializable holder of audio tuning values with defaults. It covers the record and playback
 * sample rates, plus two parallel groups of mode, route, echo-cancellation, gain-control and
 * extra-gain settings: one prefixed speak for playback and one prefixed inside for earpiece
 * playback. Fields are public, so direct assignment bypasses the setter checks. Setters silently
 * ignore rejected values and keep the previous value. Sample rates must come from a fixed list of
 * standard rates, the speak mode type must be 0 to 5, and most other setters treat -1 as "leave
 * unchanged".
 */
package com.milenex.entity;

import java.io.Serializable;

/**
 * 音频配置参数
 */

public class AudioConfig implements Serializable
{
    /**
     * Kept fixed at 1; changing it stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1L;

    /***
     * 音频硬件配置项，用于录音采样率、放音采样率配置
     */

    /*** 默认音频采样率 */
    public int audioRecordSampleRate = 16000;

    /**
     * Playback rate defaults to 16000 Hz like the record rate, and both setters accept the same
     * rate list.
     */
    public int audioPlaySampleRate = 16000;
    
    /** 放音时系统处于通话模式的类型 */
    public int speakAudioModeConfType = 3;
    
    /** 放音时的音频通道 */
    public int speakAudioRoute = 1;
    
    /** 放音时AEC算法开关，默认为1，0是关闭 1 是开启 */
    public int speakEnabledAEC = 1;
    
    /** 放音时AEC算法回音消除尾长，默认为128 */
    public int speakAECTailLen = 128;
    
    /** 放音时AGC算法开关,默认为 0，0是关闭 1 是开启 */
    public int speakEnablePlayAgc = 0;
    
    /**放音时录音AGC算法开关,0是关闭 1 是开启，默认为 1 */
    public int speakEnableRecordAgc = 1;
    
    /**放音时媒体放音的额外增益的缩放因子,默认为1 */
    public float speakPlayExtraAmp = 1.0f;
    
    /**放音时媒体录音的额外增益的缩放因子,默认为1 */
    public float speakRecordExtraAmp = 1.0f;

    /**
     * 听筒放音时系统处于何种通话模式的类型
     */
    public int insideAudioModeConfType = 3;
    
    /** 听筒放音时的音频通道配置 */
    public int insideAudioRoute = 1;
    
    /** 听筒放音时AEC算法开关，默认为1，0是关闭 1 是开启 */
    public int insideEnabledAEC = 1;
    
    /** 听筒放音时AEC算法回音消除尾长，默认为128 */
    public int insideAECTailLen = 128;
    
    /**听筒放音时AGC算法开关，默认为 0，0是关闭 1 是开启 */
    public int insideEnablePlayAgc = 0;
    
    /**听筒放音录音时AGC算法开关,默认为1，0是关闭 1 是开启  */
    public int insideEnableRecordAgc = 1;
    
    /**听筒放音时媒体放音的额外增益的缩放因子,默认为1 */
    public float insidePlayExtraAmp = 1.0f;   
    
    /**听筒放音录音时媒体录音的额外增益的缩放因子,默认为1 */
    public float insideRecordExtraAmp = 1.0f;

   /**
    *  audiotrack的流类型
    */
    public int speakAudioPlayStreamType=0;
    /**
     * Earpiece counterpart of the stream type above. Both default to 0, and their setters store
     * any value, including -1.
     */
    public int insideAudioPlayStreamType=0;
    
	public int getInsideAudioPlayStreamType() {
		return insideAudioPlayStreamType;
	}

	public void setInsideAudioPlayStreamType(int insideAudioPlayStreamType) {
		this.insideAudioPlayStreamType = insideAudioPlayStreamType;
	}

	public int getSpeakAudioPlayStreamType() {
		return speakAudioPlayStreamType;
	}

	public void setSpeakAudioPlayStreamType(int speakAudioPlayStreamType) {
		this.speakAudioPlayStreamType = speakAudioPlayStreamType;
	}

	public int getAudioRecordSampleRate()
    {
        return audioRecordSampleRate;
    }

    /**
     * Accepts only 8000, 11025, 16000, 22050, 32000, 44100, 48000, 64000, 88200, 96000 or 192000.
     * For example, 44100 is stored, while 12000 is ignored and the previous rate (16000 by
     * default) stays.
     */
    public void setAudioRecordSampleRate(int audioRecordSampleRate)
    {
        if ((audioRecordSampleRate == 8000) || (audioRecordSampleRate == 11025)
                || (audioRecordSampleRate == 16000) || (audioRecordSampleRate == 22050)
                || (audioRecordSampleRate == 32000) || (audioRecordSampleRate == 44100)
                || (audioRecordSampleRate == 48000) || (audioRecordSampleRate == 64000)
                || (audioRecordSampleRate == 88200) || (audioRecordSampleRate == 96000)
                || (audioRecordSampleRate == 192000))
        {
            this.audioRecordSampleRate = audioRecordSampleRate;
        }
    }

    public int getAudioPlaySampleRate()
    {
        return audioPlaySampleRate;
    }

    /**
     * Uses the same accepted rate list as the record setter; any other rate leaves the playback
     * rate unchanged.
     */
    public void setAudioPlaySampleRate(int audioPlaySampleRate)
    {
        if ((audioPlaySampleRate == 8000) || (audioPlaySampleRate == 11025)
                || (audioPlaySampleRate == 16000) || (audioPlaySampleRate == 22050)
                || (audioPlaySampleRate == 32000) || (audioPlaySampleRate == 44100)
                || (audioPlaySampleRate == 48000) || (audioPlaySampleRate == 64000)
                || (audioPlaySampleRate == 88200) || (audioPlaySampleRate == 96000)
                || (audioPlaySampleRate == 192000))
        {
            this.audioPlaySampleRate = audioPlaySampleRate;
        }
    }

    public int getSpeakAudioModeConfType()
    {
        return speakAudioModeConfType;
    }

    public void setSpeakAudioModeConfType(int speakAudioModeConfType)
    {
        // Range is 0 to 5 inclusive: 5 is stored, while 6 or -1 is ignored.
        if ((speakAudioModeConfType > -1) && (speakAudioModeConfType < 6))
        {
            this.speakAudioModeConfType = speakAudioModeConfType;
        }
    }

    public int getSpeakAudioRoute()
    {
        return speakAudioRoute;
    }

    public void setSpeakAudioRoute(int speakAudioRoute)
    {
        // -1 is the only value skipped; any other number, including other negatives, is stored.
        if (speakAudioRoute != -1)
            this.speakAudioRoute = speakAudioRoute;
    }

    public int getSpeakEnablePlayAgc()
    {
        return speakEnablePlayAgc;
    }

    public void setSpeakEnablePlayAgc(int speakEnablePlayAgc)
    {
        // Like the other AGC switches, only -1 is skipped, so values other than 0 and 1 are stored
        // too.
        if (speakEnablePlayAgc != -1)
        {
            this.speakEnablePlayAgc = speakEnablePlayAgc;
        }
    }

    public int getSpeakEnableRecordAgc()
    {
        return speakEnableRecordAgc;
    }

    public void setSpeakEnableRecordAgc(int speakEnableRecordAgc)
    {
        if (speakEnableRecordAgc != -1)
        {
            this.speakEnableRecordAgc = speakEnableRecordAgc;
        }
    }

    public float getSpeakPlayExtraAmp()
    {
        return speakPlayExtraAmp;
    }

    public void setSpeakPlayExtraAmp(float speakPlayExtraAmp)
    {
        // Exact float comparison: only -1.0f is skipped, so -0.999f or 0 is stored.
        if (speakPlayExtraAmp != -1.0f)
        {
            this.speakPlayExtraAmp = speakPlayExtraAmp;
        }
    }

    public float getSpeakRecordExtraAmp()
    {
        return speakRecordExtraAmp;
    }

    public void setSpeakRecordExtraAmp(float speakRecordExtraAmp)
    {
        if (speakRecordExtraAmp != -1.0f)
        {
            this.speakRecordExtraAmp = speakRecordExtraAmp;
        }
    }

    public int getInsideAudioModeConfType()
    {
        return insideAudioModeConfType;
    }

    public void setInsideAudioModeConfType(int insideAudioModeConfType)
    {
        // Unlike the speak mode type, there is no range check here: any value except -1 is stored,
        // for example 7.
        if (insideAudioModeConfType != -1)
        {
            this.insideAudioModeConfType = insideAudioModeConfType;
        }
    }

    public int getInsideAudioRoute()
    {
        return insideAudioRoute;
    }

    public void setInsideAudioRoute(int insideAudioRoute)
    {
        if (insideAudioRoute != -1)
        {
            this.insideAudioRoute = insideAudioRoute;
        }
    }

    public int getInsideEnablePlayAgc()
    {
        return insideEnablePlayAgc;
    }

    public void setInsideEnablePlayAgc(int insideEnablePlayAgc)
    {
        if (insideEnablePlayAgc != -1)
        {
            this.insideEnablePlayAgc = insideEnablePlayAgc;
        }
    }

    public int getInsideEnableRecordAgc()
    {
        return insideEnableRecordAgc;
    }

    public void setInsideEnableRecordAgc(int insideEnableRecordAgc)
    {
        if (insideEnableRecordAgc != -1)
        {
            this.insideEnableRecordAgc = insideEnableRecordAgc;
        }
    }

    public float getInsidePlayExtraAmp()
    {
        return insidePlayExtraAmp;
    }

    public void setInsidePlayExtraAmp(float insidePlayExtraAmp)
    {
        // Unlike the speak gain setters, there is no -1 check here, so -1.0f is stored as given.
        this.insidePlayExtraAmp = insidePlayExtraAmp;
    }

    public float getInsideRecordExtraAmp()
    {
        return insideRecordExtraAmp;
    }

    public void setInsideRecordExtraAmp(float insideRecordExtraAmp)
    {
        // Like the inside play gain setter, this stores any value.
        this.insideRecordExtraAmp = insideRecordExtraAmp;
    }

    public int getSpeakEnabledAEC()
    {
        return speakEnabledAEC;
    }

    public void setSpeakEnabledAEC(int speakEnabledAEC)
    {
        // Follows the same -1 rule; the default of 1 means enabled, per the field comment.
        if (speakEnabledAEC != -1)
        {
            this.speakEnabledAEC = speakEnabledAEC;
        }
    }

    public int getSpeakAECTailLen()
    {
        return speakAECTailLen;
    }

    public void setSpeakAECTailLen(int speakAECTailLen)
    {
        // Stores any value but -1, including 0 or negative numbers; the default is 128.
        if (speakAECTailLen != -1)
        {
            this.speakAECTailLen = speakAECTailLen;
        }
    }

    public int getInsideEnabledAEC()
    {
        return insideEnabledAEC;
    }

    public void setInsideEnabledAEC(int insideEnabledAEC)
    {
        if (insideEnabledAEC != -1)
        {
            this.insideEnabledAEC = insideEnabledAEC;
        }
    }

    public int getInsideAECTailLen()
    {
        return insideAECTailLen;
    }

    public void setInsideAECTailLen(int insideAECTailLen)
    {
        if (insideAECTailLen != -1)
        {
            this.insideAECTailLen = insideAECTailLen;
        }
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("AudioConfig [");

        builder.append(" ");

        builder.append("]");
        return builder.toString();
    }
}
