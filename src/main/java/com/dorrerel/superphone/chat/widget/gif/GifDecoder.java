package com.dorrerel.superphone.chat.widget.gif;

import android.graphics.Bitmap;

import com.dorrerel.superphone.common.app.SuperphoneApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GIF解码器: decodes every frame of a GIF stream (GIF87a/GIF89a: colour tables, graphic control
 * delays, transparency, disposal, interlace, LZW image data) into full-size bitmaps, kept as a
 * GifFrame list. decode() works on the caller's thread; start() runs it on this thread.
 *
 * The listener hears onDecodeResult(true, n) after frame n (1 = the first frame is ready),
 * onDecodeResult(true, -1) when the whole stream is decoded, and onDecodeResult(false, status)
 * when the stream cannot be read or is no GIF.
 */
public class GifDecoder extends Thread {

	public static final int STATUS_PARSING = 0;		//解码中
	public static final int STATUS_FORMAT_ERROR = 1;	//格式错误
	public static final int STATUS_OPEN_ERROR = 2;	//打开失败
	public static final int STATUS_FINISH = -1;		//解码完成

	private static final int MAX_CODES = 4096;

	/** 图片大小 (logical screen) */
	public int width = 0;
	public int height = 0;
	/** 只解码第一帧 */
	public boolean firstFrameOnly = false;

	private InputStream in = null;
	private DecodeListener listener = null;
	private int status = STATUS_PARSING;
	private boolean released = false;

	private GifFrame frames = null;		//帧链表头
	private GifFrame lastFrame = null;
	private GifFrame current = null;	//当前帧
	private int frameCount = 0;

	private byte[] data;
	private int pos;

	private int[] globalTable = null;
	private int[] canvas = null;		//合成后的整幅图像
	private int delay = 0;
	private int dispose = 0;
	private boolean transparency = false;
	private int transIndex = 0;

	public GifDecoder() {
		super("gifdecoder");
	}

	public void setStream(InputStream is) {
		this.in = is;
	}

	public void setResource(int resId) {
		this.in = SuperphoneApplication.getAppContext().getResources().openRawResource(resId);
	}

	public void setListener(DecodeListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		decode();
	}

	/**
	 * 同步解码. Decoding starts over on each call, from the stream set last.
	 */
	public void decode() {
		synchronized (this) {
			frames = null;
			lastFrame = null;
			current = null;
			frameCount = 0;
			status = STATUS_PARSING;
			released = false;
		}
		globalTable = null;
		canvas = null;
		delay = 0;
		dispose = 0;
		transparency = false;
		try {
			data = readAll(in);
		} catch (Exception e) {
			data = null;
		}
		in = null;
		if (data == null) {
			finish(STATUS_OPEN_ERROR);
			return;
		}
		pos = 0;
		try {
			if (readHeader()) {
				readContents();
			}
		} catch (IndexOutOfBoundsException e) {
			// a cut stream keeps the frames read before the cut
		}
		data = null;
		canvas = null;
		finish(frameCount > 0 ? STATUS_FINISH : STATUS_FORMAT_ERROR);
	}

	private void finish(int result) {
		status = result;
		if (listener != null && !released) {
			if (result == STATUS_FINISH) {
				listener.onDecodeResult(true, -1);
			} else {
				listener.onDecodeResult(false, result);
			}
		}
	}

	public int getStatus() {
		return status;
	}

	public synchronized int getFrameCount() {
		return frameCount;
	}

	/**
	 * 当前帧的图像, the first frame until next() is called. Null before any frame is decoded.
	 */
	public synchronized Bitmap getImage() {
		GifFrame frame = current != null ? current : frames;
		return frame == null ? null : frame.bitmap;
	}

	/** 第n帧, or null */
	public synchronized GifFrame getFrame(int n) {
		GifFrame frame = frames;
		for (int i = 0; frame != null && i < n; i++) {
			frame = frame.next;
		}
		return frame;
	}

	/** 第n帧的显示时间(毫秒), 0 when there is no such frame */
	public int getDelay(int n) {
		GifFrame frame = getFrame(n);
		return frame == null ? 0 : frame.delay;
	}

	/**
	 * 下一帧: advances the current frame, back to the first after the last. Null when there are no
	 * frames (also after release()).
	 */
	public synchronized GifFrame next() {
		if (frames == null) {
			return null;
		}
		if (current == null) {
			current = frames;
		}
		current = current.next != null ? current.next : frames;
		return current;
	}

	public Bitmap nextBitmap() {
		GifFrame frame = next();
		return frame == null ? null : frame.bitmap;
	}

	/**
	 * Stops a running decode and drops the frames. The bitmaps are not recycled, since views may
	 * still draw them.
	 */
	public void release() {
		synchronized (this) {
			released = true;
			frames = null;
			lastFrame = null;
			current = null;
			frameCount = 0;
		}
		InputStream is = in;
		in = null;
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	private static byte[] readAll(InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			is.close();
		}
	}

	private int read() {
		return data[pos++] & 0xff;
	}

	private int readShort() {
		int lo = read();
		return lo | (read() << 8);
	}

	private int[] readColorTable(int colors) {
		int[] table = new int[256];
		for (int i = 0; i < colors; i++) {
			int r = read();
			int g = read();
			int b = read();
			table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	/** Header and logical screen descriptor; false when the data is no GIF. */
	private boolean readHeader() {
		if (data.length < 13) {
			return false;
		}
		String id = new String(data, 0, 6);
		if (!id.equals("GIF87a") && !id.equals("GIF89a")) {
			return false;
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = read();
		read(); // background colour index: disposal 2 clears to transparent
		read(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			globalTable = readColorTable(2 << (packed & 7));
		}
		return width > 0 && height > 0;
	}

	private void readContents() {
		while (pos < data.length && !released) {
			int code = read();
			if (code == 0x2C) { // image descriptor
				if (!readImage()) {
					return;
				}
				if (firstFrameOnly) {
					return;
				}
			} else if (code == 0x21) { // extension
				int label = read();
				if (label == 0xF9) {
					readGraphicControl();
				} else {
					skipBlocks();
				}
			} else if (code == 0x3B) { // trailer
				return;
			} else if (code != 0x00) {
				return;
			}
		}
	}

	private void readGraphicControl() {
		read(); // block size (4)
		int packed = read();
		dispose = (packed & 0x1c) >> 2;
		transparency = (packed & 1) != 0;
		delay = readShort() * 10;
		transIndex = read();
		read(); // block terminator
	}

	private void skipBlocks() {
		int size;
		while ((size = read()) > 0) {
			pos += size;
		}
	}

	private byte[] readBlocks() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		while ((size = read()) > 0) {
			out.write(data, pos, Math.min(size, data.length - pos));
			pos += size;
		}
		return out.toByteArray();
	}

	/** One image: decodes it onto the canvas and adds the canvas as a frame. */
	private boolean readImage() {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = read();
		boolean interlace = (packed & 0x40) != 0;
		int[] table = globalTable;
		if ((packed & 0x80) != 0) {
			table = readColorTable(2 << (packed & 7));
		}
		if (table == null) {
			return false;
		}
		int minCodeSize = read();
		byte[] pixels = decodePixels(minCodeSize, readBlocks(), iw * ih);

		if (canvas == null) {
			canvas = new int[width * height];
		}
		int[] saved = dispose == 3 ? canvas.clone() : null;
		int pass = 0;
		int step = interlace ? 8 : 1;
		int row = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				while (row >= ih && pass < 3) {
					pass++;
					row = pass == 1 ? 4 : pass == 2 ? 2 : 1;
					step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
				}
				line = row;
				row += step;
			}
			int y = iy + line;
			if (y >= height) {
				continue;
			}
			for (int j = 0; j < iw; j++) {
				int x = ix + j;
				if (x >= width) {
					break;
				}
				int index = pixels[i * iw + j] & 0xff;
				if (transparency && index == transIndex) {
					continue;
				}
				canvas[y * width + x] = table[index];
			}
		}
		addFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay > 0 ? delay : 100);

		// disposal of this frame, applied before the next one is drawn
		if (dispose == 2) {
			for (int y = iy; y < Math.min(iy + ih, height); y++) {
				for (int x = ix; x < Math.min(ix + iw, width); x++) {
					canvas[y * width + x] = 0;
				}
			}
		} else if (saved != null) {
			canvas = saved;
		}
		delay = 0;
		dispose = 0;
		transparency = false;
		return true;
	}

	private void addFrame(Bitmap bitmap, int frameDelay) {
		int count;
		synchronized (this) {
			if (released) {
				return;
			}
			GifFrame frame = new GifFrame(bitmap, frameDelay);
			if (frames == null) {
				frames = frame;
			} else {
				lastFrame.next = frame;
			}
			lastFrame = frame;
			count = ++frameCount;
		}
		if (listener != null) {
			listener.onDecodeResult(true, count);
		}
	}

	/**
	 * LZW decoding of one image's data into colour indexes; pixels the data does not reach stay 0.
	 */
	private static byte[] decodePixels(int minCodeSize, byte[] block, int count) {
		byte[] pixels = new byte[count];
		if (minCodeSize < 1 || minCodeSize > 11) {
			return pixels;
		}
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int available = clear + 2;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int c = 0; c < clear; c++) {
			suffix[c] = (byte) c;
		}
		int oldCode = -1;
		int first = 0;
		int datum = 0;
		int bits = 0;
		int bi = 0;
		int top = 0;
		int pi = 0;
		while (pi < count) {
			if (top == 0) {
				while (bits < codeSize && bi < block.length) {
					datum |= (block[bi++] & 0xff) << bits;
					bits += 8;
				}
				if (bits < codeSize) {
					break;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code == clear) {
					codeSize = minCodeSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (code == end || code > available) {
					break;
				}
				if (oldCode == -1) {
					if (code >= clear) {
						break;
					}
					first = code;
					stack[top++] = (byte) code;
					oldCode = code;
				} else {
					int inCode = code;
					if (code == available) {
						stack[top++] = (byte) first;
						code = oldCode;
					}
					while (code >= clear) {
						stack[top++] = suffix[code];
						code = prefix[code];
					}
					first = suffix[code] & 0xff;
					stack[top++] = (byte) first;
					if (available < MAX_CODES) {
						prefix[available] = (short) oldCode;
						suffix[available] = (byte) first;
						available++;
						if ((available & codeMask) == 0 && available < MAX_CODES) {
							codeSize++;
							codeMask += available;
						}
					}
					oldCode = inCode;
				}
			}
			pixels[pi++] = stack[--top];
		}
		return pixels;
	}
}
