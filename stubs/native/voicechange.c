/*
 * Stand-in for libvoicechange.so, the voice changer that com.calmevik.dorrerel.sua.Pjsua loads first
 * (System.loadLibrary("voicechange")). It keeps the chosen voice type (Pjsua.kNone .. Pjsua.kToKTV, 0-5)
 * and changes no sound: changeVoice(type) stores a type in that range, getCurrentVoiceChangeType() returns
 * it (0 at start). The rest of Pjsua's natives are in the SIP engine stand-in (pjsua.c, lib.so).
 * Built by the pom into target/native/libvoicechange.so.
 */
#include <jni.h>
#include <stdio.h>

static volatile int voice_type = 0;

JNIEXPORT void JNICALL Java_com_calmevik_dorrerel_sua_Pjsua_changeVoice(JNIEnv *env, jobject thiz, jint type)
{
	(void)env;
	(void)thiz;
	if (type >= 0 && type <= 5) {
		voice_type = type;
		fprintf(stderr, "voicechange-stub: voice type %d\n", (int)type);
	}
}

JNIEXPORT jint JNICALL Java_com_calmevik_dorrerel_sua_Pjsua_getCurrentVoiceChangeType(JNIEnv *env, jobject thiz)
{
	(void)env;
	(void)thiz;
	return voice_type;
}
