/*
 * Captures microphone PCM on its own thread and collects it into 20 ms frames. Each raw frame goes
 * to a fixed debug file, and its 20-byte encoding goes to a new file named by the current time.
 * The controller must construct it, call prepare (which creates the AudioRecord and sets
 * recording), assign the listener and then start. halt from another thread clears recording and
 * releases the device and streams. Progress and completion are reported to the listener.
 */
package com.milenex.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.milenex.tcp.SSXXTT;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.AppLogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AudioRecorder extends Thread {
	final AudioController controller;
	protected AudioRecord audioRecord;//录音
	protected byte[] buffer;
	protected int sampleRate;//采样率
	protected int frameBytes;//编码字节大小
	protected boolean recording; //判断是否正在录音

	protected AudioListener listener = null;

	protected String recordPath = null;
	protected String textPath = null;
	protected long byteCount = 0l;
	protected boolean finished = true;

	SSXXTT encoder = null;

	InputStream inputStream = null;
	FileOutputStream recordStream = null;
	FileOutputStream textStream = null;

	public AudioRecorder(AudioController controller) {
		super();
		this.controller = controller;

		this.setName("imsr");

		this.encoder = new SSXXTT();
		this.audioRecord = null;
		// One device model records at 16000 Hz with 640-byte frames (320 samples, 20 ms); all
		// others use 8000 Hz and 320 bytes.
		if(Build.MODEL.equals("GT-S7568")){
			this.sampleRate = 16000;
			this.frameBytes = 640;
		}else{
			this.sampleRate = 8000;
			this.frameBytes = 320;
		}
		//计算最小缓冲区字节数
		int minBufferSize = AudioRecord.getMinBufferSize(this.sampleRate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (minBufferSize < 0) {
			minBufferSize = 0;
		}
		// Rounds the minimum buffer up to whole frames and stores it in the shared static field:
		// 1500 with 320-byte frames gives 4 + 1 = 5 frames, 1600 bytes; a negative error becomes
		// 0.
		AudioController.recordBufferSize = (minBufferSize / this.frameBytes + ((minBufferSize
				% this.frameBytes == 0) ? 0 : 1))
				* this.frameBytes;
		this.buffer = new byte[this.frameBytes];
	}

	public String getRecordPath() {
		return recordPath;
	}

	public long getByteCount() {
		return byteCount;
	}

	//录制前的配置
	public void prepare() {
		try {
			// A failure here is swallowed and leaves audioRecord null; startRecording in run then
			// throws, and the callback reports false.
			this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					AudioController.recordBufferSize);
		} catch (Exception e) {
		}
		// run loops only while recording is true, so prepare must be called before start.
		this.recording = true;
		this.setPriority(MAX_PRIORITY);
	}

	void release(boolean closeStream) {
		try {
			if (this.audioRecord != null) {
				this.audioRecord.stop();
				this.audioRecord.release();
			}
		} catch (Exception e) {
		}
		// closeStream false keeps the file streams open, so run can rebuild the AudioRecord and go
		// on writing.
		this.audioRecord = null;
		if (closeStream) {
			try {
				if (this.inputStream != null) {
					this.inputStream.close();
				}
				if (this.recordStream != null) {
					this.recordStream.close();
				}
				if (this.textStream != null) {
					this.textStream.close();
				}
			} catch (Exception e) {
			}
		}
	}

	void finish() {
		this.release(true);

		this.finished = true;

		if (this.listener != null) {
			this.listener.onRecordFinished(this, false);
		}

		return;
	}

	@Override
	public void run() {
		this.recordPath = AppDirs.audioDir + "/" + System.currentTimeMillis();//录音产生的文件名，当前时间的毫秒数

		// The debug file name is fixed, so each recording overwrites the previous one.
		this.textPath = AppDirs.audioDir +"/text";//测试产生的文件名text
		try {
			File recordFile = new File(this.recordPath);
			if (!AppDirs.ensureFile(recordFile, false)) {
				finish();
				return;
			}

			this.recordStream = new FileOutputStream(this.recordPath);

			File testFile = new File(this.textPath);

			AppDirs.ensureFile(testFile, false);
			this.textStream = new FileOutputStream(this.textPath);

		} catch (Exception e) {
			// Any failure creating either file ends the recording with onRecordFinished(false)
			// before capture starts.
			finish();
			return;
		}
		this.finished = false;

		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		try {
			byte[] encodedBytes = new byte[20];
			byte[] tempBytes = new byte[320];
			this.encoder.initEncoder();
			this.audioRecord.startRecording();
			int frameBytesCount = frameBytes;
			int read = 0;
			int offset = 0;
			if (this.listener != null) {
				this.listener.onRecordProgress(this, 0l);
			}

			while (this.recording) {
				read = this.audioRecord.read(this.buffer, offset,
						frameBytesCount);
				// A negative read rebuilds the recorder with up to two tries and drops the partial
				// frame. If the second try is not initialized, recording ends and is reported failed
				// unless halt() already stopped it.
				if (read < 0) {
					release(false);
					try {
						this.audioRecord = new AudioRecord(
								MediaRecorder.AudioSource.MIC, sampleRate,
								AudioFormat.CHANNEL_CONFIGURATION_MONO,
								AudioFormat.ENCODING_PCM_16BIT,
								AudioController.recordBufferSize);
						if (this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
							SystemClock.sleep(2);
						} else {
							SystemClock.sleep(5);
							release(false);
							this.audioRecord = new AudioRecord(
									MediaRecorder.AudioSource.MIC, sampleRate,
									AudioFormat.CHANNEL_CONFIGURATION_MONO,
									AudioFormat.ENCODING_PCM_16BIT,
									AudioController.recordBufferSize);
							if (this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
								SystemClock.sleep(2);
							} else {
								release(false);
								if (!this.recording) {
									break;
								}
								finish();
								return;
							}
						}
						this.audioRecord.startRecording();
					} catch (Exception e) {
					}
					offset = 0;
					frameBytesCount = this.frameBytes;
					continue;
				}
				// Partial reads accumulate: with 320-byte frames, a 200-byte read leaves offset
				// 200 and asks for the remaining 120 next.
				offset += read;
				if (offset < this.frameBytes) {
					frameBytesCount = this.frameBytes - offset;
				} else {// 可以进行编码,编码前应该重采样，设置的最低是8000

					// 测试文件输出，可用于对比
					this.textStream.write(this.buffer);

					offset = 0;
					frameBytesCount = this.frameBytes;
					// rates is 2 at 16000 Hz; the loop keeps every second 16-bit sample (bytes
					// 0-1, 4-5, up to 636-637), giving the encoder 320 bytes.
					int rates = sampleRate / 8000;
					if (sampleRate == 8000) {
						try {
							this.encoder.g729Encode(this.buffer, encodedBytes);
						} catch (Exception e) {
							AppLogs.logStackTrace(e);
						}
					} else {// 重采样到8000，用最简单的方法算法（抽稀）
						for (int i = 0; i < 160; i++) {
							tempBytes[i * 2] = this.buffer[i * 2 * rates];
							tempBytes[i * 2 + 1] = this.buffer[i * 2 * rates
									+ 1];
						}
						try {
							this.encoder.g729Encode(tempBytes, encodedBytes);
						} catch (Exception e) {}
					}
					// If encoding threw, encodedBytes still holds the previous frame's output and
					// is written anyway.
					this.recordStream.write(encodedBytes, 0, 20);

					this.byteCount += 20;
					// Each frame adds 20, so progress fires every 50 frames: every 1000 bytes, or
					// one second of audio.
					if ((this.byteCount % 1000 == 0) && (this.listener != null)) {
						this.listener.onRecordProgress(this, this.byteCount);
					}
				}
			}

		} catch (Exception e) {
			release(true);
			this.finished = true;
			AppLogs.logStackTrace(e);
			if (listener != null) {
				// ok is true when recording was already cleared, as when halt closes the streams
				// during a write, and false otherwise.
				listener.onRecordFinished(this, this.recording ? false : true);
			}
			return;
		}
		this.release(true);
		this.buffer = null;
		this.finished = true;
		if (this.listener != null) {
			this.listener.onRecordFinished(this, true);
		}

		return;
	}

	protected void halt() {
		this.recording = false;
		// Releases on the calling thread while run may still be in its loop; with recording
		// cleared, run exits at its next check.
		this.release(true);
		System.gc();
		return;
	}
}
