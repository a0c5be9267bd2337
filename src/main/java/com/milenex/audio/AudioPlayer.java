/*
 * Plays a file of 20-byte encoded frames on its own thread or on the caller's. Each frame is
 * decoded into 320 bytes of 8000 Hz mono 16-bit PCM, then written to a fixed debug file in the
 * audio directory and to an AudioTrack. The controller sets filePath and listener before start or
 * playBlocking. Calling halt from another thread clears playing, so the loop stops after the
 * current frame. Status goes to the listener as 1 on start, 2 on a normal end and -1 on failure.
 */
package com.milenex.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Process;

import com.milenex.packet.PacketBuffer;
import com.milenex.tcp.SSXXQQ;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.AppLogs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AudioPlayer extends Thread {
	final AudioController controller;
	protected byte[] pcmBuffer = null;//播放
	protected byte[] frameBuffer = null;
	boolean stopped = false;//是否停止播放
	protected AudioListener listener = null;
	protected String filePath = null;//录音的路径
	protected long position = 0;//录音的长度
	protected AudioTrack audioTrack;//播放，预览录音
	InputStream inputStream = null;
	protected boolean playing = false;//判断是否正在播放
	public boolean finished = true;
	SSXXQQ decoder = null;

	private String textPath=null;
	FileOutputStream textStream;
	
	public AudioPlayer(AudioController controller) {
		super();
		this.controller = controller;
		//test
		this.textPath = AppDirs.audioDir+"/text2";
		File f2 = new File(textPath);
		AppDirs.ensureFile(f2, false);
		try {
			this.textStream = new FileOutputStream(textPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		//test
		this.audioTrack = null;

		this.setName("imst");
		this.decoder = new SSXXQQ();

		try {
			this.playing = true;
			// Rounds the minimum buffer up to whole 320-byte frames, with at least two: 1000 gives
			// 3 frames remainder 40, so 4 frames and 1280 bytes; 200, or a negative error code,
			// ends up at 2 frames and 640 bytes.
			int sampleRate = AudioTrack.getMinBufferSize(8000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			int remainder = sampleRate % 320;
			int frames = sampleRate / 320;
			if (remainder > 0) {
				frames++;
			}
			if (frames < 2) {
				frames = 2;
			}
			int track_bufsize = frames * 320;
			this.audioTrack = new AudioTrack(controller.getAudioMode(),
					8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, track_bufsize,
					AudioTrack.MODE_STREAM);
			this.pcmBuffer = new byte[320];
			this.frameBuffer = new byte[20];
		} catch (Exception e) {
			// If construction throws, the exception is only logged, and audioTrack and both
			// buffers stay null.
			AppLogs.logStackTrace(e);
		}
	}

	void fail(int playingTime) {
		this.release(true);
		this.finished = true;
		this.notifyListener(-1);
		return;
	}

	void notifyListener(int state) {
		if (this.listener != null) {
			this.listener.onPlayStatus(this, state);
		}
		return;
	}

	@Override
	public void start() {
		this.playing = true;
		super.start();
		return;
	}

	public void playBlocking() {
		this.playing = true;
		this.run();
		return;
	}

	@Override
	public void run() {
		this.finished = false;
		int read = 0;

		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		// The do-while(false) lets each break jump straight to the end of run.
		do {
			if (!AppDirs.existsAsFile(this.filePath)) {
				this.fail(-1);
				return;
			}
			if ((this.audioTrack != null)
					&& (this.audioTrack.getState() != AudioTrack.STATE_INITIALIZED)) {
				this.fail(-1);
				return;
			}
			try {
				this.notifyListener(1);

				this.inputStream = new FileInputStream(this.filePath);

				this.decoder.initDecoder();
				System.gc();
				if (this.audioTrack != null) {
					AudioTrack at = this.audioTrack;
					synchronized (at) {
						this.audioTrack.play();
					}
				}
				PacketBuffer packet;
				while (this.playing) {

					// Reads exactly one 20-byte frame; end of file or a shorter tail ends playback
					// normally.
					read = this.inputStream.read(this.frameBuffer, 0, 20);
					if (read <= 0) {
						break;
					}
					if (read != 20) {
						break;
					}
					packet = new PacketBuffer(27);
					packet.setMessageType((short) 136);
					packet.writePayload(this.frameBuffer, 20);
					packet.setPayloadLength(20);
					try{
					// If decoding throws, pcmBuffer still holds the previous frame and is written
					// again.
					decoder.g729Decode(this.frameBuffer,this.pcmBuffer,0);
					}catch(Exception e){
						AppLogs.logStackTrace(e);
					}
					if(textStream!=null){
						textStream.write(this.pcmBuffer);
					}
					if ((this.audioTrack != null) && this.playing) {
						this.audioTrack.write(pcmBuffer, 0, pcmBuffer.length);
					}
				}

				this.release(true);
				this.finished = true;
				// stopped is set only by halt, so a stop through halt gets no status 2.
				if (this.stopped != true) {
					this.notifyListener(2);
				}
				break;
			} catch (Exception e) {
				this.playing = false;
				this.release(true);
				this.finished = true;
				AppLogs.logStackTrace(e);
				// playing was just cleared, so only stopped decides whether status 2 is still
				// reported.
				if (this.playing || this.stopped) {
					break;
				}
				this.notifyListener(2);
				break;
			} finally {
				System.gc();
			}
		} while (false);

		return;
	}

	void release(boolean player) {
		try {
			if (this.audioTrack != null) {
				AudioTrack at = this.audioTrack;
				// Locks the same track object that run locks around play, so stop and release
				// don't interleave with it.
				synchronized (at) {
					try {
						this.audioTrack.stop();
						this.audioTrack.release();
					} catch (Exception e) {
					}
					this.audioTrack = null;
				}
			}
		} catch(Exception e) {
			AppLogs.logStackTrace(e);
			this.audioTrack = null;
		}
		try {
			if (this.inputStream != null) {
				this.inputStream.close();
			}
		} catch (Exception e) {
		}
		try {
			if (this.textStream != null) {
				this.textStream.close();
			}
		} catch (Exception e) {
		}
		return;
	}

	protected void halt() {
		// Clearing playing ends the read loop and skips further writes to the track; release then
		// runs on the caller's thread.
		this.playing = false;
		this.stopped = true;
		this.release(true);
		return;
	}

}
