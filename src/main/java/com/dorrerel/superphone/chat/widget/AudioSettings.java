/*
 * Holds one shared audio-settings object for the app and flags devices that need special audio
 * handling. getInstance creates the object lazily on first use. Its constructor fetches the system
 * AudioManager from the application context and then runs checkDevice, which sets the static
 * noVolumeControl and speakerWorkaround flags from build and device strings. maximizeVolume pushes
 * the voice-call stream to its maximum and records ring-stream levels in instance fields.
 */
package com.dorrerel.superphone.chat.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;

/**
 * 客户端音频设置
 */
public class AudioSettings
{
	private static AudioSettings instance = null;
	
	public AudioManager audioManager = null;
	boolean ready = false;
	
	public boolean silentMode = false;
	public boolean enabled = true;
	static boolean noVolumeControl = false;
	public static boolean speakerWorkaround = false;
	
	int maxRingVolume = 0;
	int savedRingVolume = 0;
	int maxCallVolume = 0;
	int targetCallVolume = 0;
	
	boolean checked = false;
	
	private AudioSettings()
	{
		audioManager = (AudioManager) SuperphoneApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		checkDevice();
	}
	
	
	/**
	 * Sets flags only to true, never back to false, so repeated calls cannot clear an earlier
	 * result. The branches are exclusive: a model that sets noVolumeControl is not checked for
	 * speakerWorkaround.
	 */
	public static void checkDevice()
	{
		// noVolumeControl is set when Build.MODEL matches one of the listed prefixes or exact
		// names and Build.ID and Build.HOST match none of the listed exclusions. A listed model
		// with an excluded ID falls through to the speakerWorkaround checks.
		if ((Build.MODEL.startsWith("GT-I930") || Build.MODEL.equalsIgnoreCase("SCH-I939") || Build.MODEL.startsWith("GT-I950") || Build.MODEL.equalsIgnoreCase("SCH-I959") || Build.MODEL.startsWith("GT-N71")
				|| Build.MODEL.startsWith("GT-N70") || Build.MODEL.startsWith("GT-I92") || Build.MODEL.startsWith("GT-I889") || Build.MODEL.startsWith("GT-I900") || Build.MODEL.startsWith("GT-I910")
				|| Build.MODEL.contains("GT-S5660") || Build.MODEL.equalsIgnoreCase("GT-I9008") || Build.MODEL.equalsIgnoreCase("GT-I9000") || Build.MODEL.equalsIgnoreCase("GT-I9003")
				|| Build.MODEL.equalsIgnoreCase("SPH-D700") || Build.MODEL.equalsIgnoreCase("SGH-I897") || Build.MODEL.equalsIgnoreCase("SGH-T959") || Build.MODEL.equalsIgnoreCase("SCH-I500")
				|| Build.MODEL.equalsIgnoreCase("SCH-I400"))
				&& !("MIUI".equalsIgnoreCase(Build.ID) || "Cyanogen".equalsIgnoreCase(Build.ID) || "CyanogenMod".equalsIgnoreCase(Build.ID) || "GRJ22".equalsIgnoreCase(Build.ID) || Build.HOST.startsWith("cm-build")))
		{
			noVolumeControl = true;
		}
		else if (Build.MODEL.contains("HTC Desire") || Build.MODEL.contains("HTC Wildfire") || Build.MODEL.contains("HTC X920e"))
		{
			speakerWorkaround = true;
		}
		else if (Build.MODEL.equals("vivo Y1"))
		{
			speakerWorkaround = true;
		}
		else if (Build.MODEL.equals("HUAWEI G510-0010"))
		{
			speakerWorkaround = true;
		}
		else
		{
			// The device info string is lowercased so every substring test below is
			// case-insensitive. An empty string skips all of them and leaves both flags unchanged.
			String manufacturer = AppUtils.getDeviceInfo().toString();
			if (!StringUtils.isEmpty(manufacturer))
			{
				manufacturer = manufacturer.toLowerCase();
				
				if (manufacturer.indexOf("bird") > -1 || manufacturer.indexOf("gionee") > -1 || manufacturer.indexOf("dell") > -1 || manufacturer.indexOf("x2011") > -1)
				{
					speakerWorkaround = true;
				}
				else if ((manufacturer.indexOf("motoroal") > -1 || manufacturer.indexOf("moto") > -1)
						&& (manufacturer.indexOf("xt536") > -1 || manufacturer.indexOf("xt615") > -1 || manufacturer.indexOf("xt531") > -1 || manufacturer.indexOf("xt502") > -1))
				{
					speakerWorkaround = true;
				}
				else if (manufacturer.indexOf("shma") > -1 && manufacturer.indexOf("g2") > -1)
				{
					speakerWorkaround = true;
				}
				else if (manufacturer.indexOf("hisense") > -1 && manufacturer.indexOf("t92") == -1)
				{
					speakerWorkaround = true;
				}
				else if (manufacturer.indexOf("zte") > -1 && manufacturer.indexOf("u880") == -1 && manufacturer.indexOf("p729cu") == -1 && manufacturer.indexOf("n760") == -1)
				{
					speakerWorkaround = true;
				}
				else if (manufacturer.indexOf("lenovo") > -1 && manufacturer.indexOf("a668t") == -1)
				{
					speakerWorkaround = true;
				}
				else
				{
					// A null Build.MANUFACTURER is compared as an empty string, so it never
					// matches.
					if ("sony".equals(Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase()) && manufacturer.indexOf("v880") == -1)
					{
						speakerWorkaround = true;
					}
				}
			}
		}
	}
	
	/**
	 * Lazily builds the single instance; the first call also runs checkDevice through the
	 * constructor.
	 */
	public static AudioSettings getInstance()
	{
		if (instance == null)
		{
			instance = new AudioSettings();
		}
		
		return instance;
	}
	
	/**
	 * Sets the voice-call stream to its maximum with flags 0, so no volume UI is shown. The ring
	 * stream is only read, and its maximum and current level are stored in maxRingVolume and
	 * savedRingVolume.
	 */
	public void maximizeVolume()
	{
		maxCallVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		targetCallVolume = maxCallVolume;
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, targetCallVolume, 0);
		maxRingVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		savedRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
	}
}
