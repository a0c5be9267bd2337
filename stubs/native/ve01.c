/*
 * Stand-in for libve01.so, the G.729 codec of voice messages behind com.milenex.tcp.SSXXTT (encoder) and
 * com.milenex.tcp.SSXXQQ (decoder) (System.loadLibrary("ve01")).
 * Not G.729: a plain lossy codec with the same frame sizes, so a recorded note can be written, sent and
 * played. One frame is 320 bytes of 8 kHz 16-bit little-endian mono PCM (160 samples, 20 ms) <-> 20 bytes.
 *  - g729Encode(pcm, out): each run of 8 samples is averaged into one sample (1 kHz) and stored as one
 *    G.711 mu-law byte.
 *  - g729Decode(in, pcm, len): the 20 mu-law bytes are expanded and linearly interpolated back to 160
 *    samples (len is not used; the callers pass 0).
 * Frames are independent; the init calls have nothing to set up.
 * Built by the pom into target/native/libve01.so.
 */
#include <jni.h>
#include <string.h>

#define PCM_BYTES 320
#define PCM_SAMPLES 160
#define FRAME_BYTES 20
#define BLOCK (PCM_SAMPLES / FRAME_BYTES)

static unsigned char linear_to_ulaw(int pcm)
{
	const int bias = 0x84, clip = 32635;
	int sign = 0;
	if (pcm < 0) {
		sign = 0x80;
		pcm = -pcm;
	}
	if (pcm > clip)
		pcm = clip;
	pcm += bias;
	int exponent = 7;
	for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1)
		exponent--;
	int mantissa = (pcm >> (exponent + 3)) & 0x0F;
	return (unsigned char)~(sign | (exponent << 4) | mantissa);
}

static int ulaw_to_linear(unsigned char u)
{
	u = (unsigned char)~u;
	int exponent = (u >> 4) & 7;
	int sample = ((((u & 0x0F) << 3) + 0x84) << exponent) - 0x84;
	return (u & 0x80) ? -sample : sample;
}

JNIEXPORT void JNICALL Java_com_milenex_tcp_SSXXTT_ve01EncoderInit(JNIEnv *env, jobject thiz)
{
	(void)env;
	(void)thiz;
}

JNIEXPORT void JNICALL Java_com_milenex_tcp_SSXXTT_g729Encode(JNIEnv *env, jobject thiz, jbyteArray in, jbyteArray out)
{
	(void)thiz;
	unsigned char pcm[PCM_BYTES];
	unsigned char frame[FRAME_BYTES];
	if (in == NULL || out == NULL)
		return;
	memset(pcm, 0, sizeof pcm);
	jsize n = (*env)->GetArrayLength(env, in);
	(*env)->GetByteArrayRegion(env, in, 0, n < PCM_BYTES ? n : PCM_BYTES, (jbyte *)pcm);
	for (int j = 0; j < FRAME_BYTES; j++) {
		int sum = 0;
		for (int k = 0; k < BLOCK; k++) {
			int i = j * BLOCK + k;
			sum += (short)(pcm[2 * i] | (pcm[2 * i + 1] << 8));
		}
		frame[j] = linear_to_ulaw(sum / BLOCK);
	}
	jsize m = (*env)->GetArrayLength(env, out);
	(*env)->SetByteArrayRegion(env, out, 0, m < FRAME_BYTES ? m : FRAME_BYTES, (const jbyte *)frame);
}

JNIEXPORT void JNICALL Java_com_milenex_tcp_SSXXQQ_ve01DecoderInit(JNIEnv *env, jobject thiz)
{
	(void)env;
	(void)thiz;
}

JNIEXPORT void JNICALL Java_com_milenex_tcp_SSXXQQ_g729Decode(JNIEnv *env, jobject thiz, jbyteArray in, jbyteArray out, jint len)
{
	(void)thiz;
	(void)len;
	unsigned char frame[FRAME_BYTES];
	unsigned char pcm[PCM_BYTES];
	int point[FRAME_BYTES];
	if (in == NULL || out == NULL)
		return;
	memset(frame, 0xFF, sizeof frame); /* mu-law silence */
	jsize n = (*env)->GetArrayLength(env, in);
	(*env)->GetByteArrayRegion(env, in, 0, n < FRAME_BYTES ? n : FRAME_BYTES, (jbyte *)frame);
	for (int j = 0; j < FRAME_BYTES; j++)
		point[j] = ulaw_to_linear(frame[j]);
	/* point j stands at sample 8j + 3.5; in 16ths of a sample: 128j + 56 */
	for (int i = 0; i < PCM_SAMPLES; i++) {
		int pos = i * 16 - 56;
		int v;
		if (pos <= 0) {
			v = point[0];
		} else if (pos >= (FRAME_BYTES - 1) * 128) {
			v = point[FRAME_BYTES - 1];
		} else {
			int j = pos / 128, f = pos % 128;
			v = (point[j] * (128 - f) + point[j + 1] * f) / 128;
		}
		pcm[2 * i] = (unsigned char)(v & 0xFF);
		pcm[2 * i + 1] = (unsigned char)((v >> 8) & 0xFF);
	}
	jsize m = (*env)->GetArrayLength(env, out);
	(*env)->SetByteArrayRegion(env, out, 0, m < PCM_BYTES ? m : PCM_BYTES, (const jbyte *)pcm);
}
