/*
 * Stand-in for libve04.so, the native library behind com.milenex.tcp.BBXXPP (System.loadLibrary("ve04")).
 * The real library holds the app's hidden server hosts and strings and its cipher. This stand-in holds
 * neither and decodes nothing:
 *  - Amu(i) returns host:port of the stand-in server from a setting, the same for every i (the code asks
 *    Amu(0) for the API host and Amu(4) for the config host): the Java system property "superphone.host"
 *    when set and not empty, else the environment variable SUPERPHONE_HOST, else "localhost:18080".
 *  - CustAmuIExt(key, s) / CustAmuOExt(key, s): a plain reversible transform, not the real cipher.
 *    The app passes what it sends to the server through IExt (CryptoUtil.decrypt*) and what it
 *    receives through OExt (CryptoUtil.encrypt*); the stand-in server applies the same transform.
 *    IExt: the UTF-8 bytes of s, each XORed with the UTF-8 bytes of key (repeated; no XOR when key is
 *    null or empty), written as lowercase hex. OExt: the reverse. OExt returns its input unchanged
 *    when it is not an even-length hex string; both return "" for a null s.
 * Built by the pom into target/native/libve04.so.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define DEFAULT_HOST "localhost:18080"

static jstring new_utf8_string(JNIEnv *env, const unsigned char *buf, jsize n)
{
	jclass cls = (*env)->FindClass(env, "java/lang/String");
	if (cls == NULL)
		return NULL;
	jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
	jbyteArray arr = (*env)->NewByteArray(env, n);
	jstring cs = (*env)->NewStringUTF(env, "UTF-8");
	if (ctor == NULL || arr == NULL || cs == NULL)
		return NULL;
	(*env)->SetByteArrayRegion(env, arr, 0, n, (const jbyte *)buf);
	jstring s = (jstring)(*env)->NewObject(env, cls, ctor, arr, cs);
	(*env)->DeleteLocalRef(env, arr);
	(*env)->DeleteLocalRef(env, cs);
	(*env)->DeleteLocalRef(env, cls);
	return s;
}

/* UTF-8 bytes of a Java string (String.getBytes("UTF-8")), malloc'ed; *len gets the length. */
static unsigned char *utf8_bytes(JNIEnv *env, jstring s, jsize *len)
{
	*len = 0;
	if (s == NULL)
		return NULL;
	jclass cls = (*env)->GetObjectClass(env, s);
	jmethodID mid = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
	jstring cs = (*env)->NewStringUTF(env, "UTF-8");
	if (mid == NULL || cs == NULL)
		return NULL;
	jbyteArray arr = (jbyteArray)(*env)->CallObjectMethod(env, s, mid, cs);
	(*env)->DeleteLocalRef(env, cs);
	(*env)->DeleteLocalRef(env, cls);
	if ((*env)->ExceptionCheck(env) || arr == NULL)
		return NULL;
	jsize n = (*env)->GetArrayLength(env, arr);
	unsigned char *buf = malloc(n + 1);
	if (buf == NULL)
		return NULL;
	(*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *)buf);
	buf[n] = 0;
	(*env)->DeleteLocalRef(env, arr);
	*len = n;
	return buf;
}

static void xor_key(unsigned char *buf, jsize n, const unsigned char *key, jsize klen)
{
	if (key == NULL || klen <= 0)
		return;
	for (jsize i = 0; i < n; i++)
		buf[i] ^= key[i % klen];
}

static int hexval(unsigned char c)
{
	if (c >= '0' && c <= '9')
		return c - '0';
	if (c >= 'a' && c <= 'f')
		return c - 'a' + 10;
	if (c >= 'A' && c <= 'F')
		return c - 'A' + 10;
	return -1;
}

JNIEXPORT jstring JNICALL Java_com_milenex_tcp_BBXXPP_Amu(JNIEnv *env, jobject thiz, jint i)
{
	(void)thiz;
	(void)i;
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	if (sys != NULL) {
		jmethodID mid = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
		jstring name = (*env)->NewStringUTF(env, "superphone.host");
		if (mid != NULL && name != NULL) {
			jstring v = (jstring)(*env)->CallStaticObjectMethod(env, sys, mid, name);
			if ((*env)->ExceptionCheck(env)) {
				(*env)->ExceptionClear(env);
			} else if (v != NULL && (*env)->GetStringLength(env, v) > 0) {
				return v;
			}
		}
	}
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	const char *env_host = getenv("SUPERPHONE_HOST");
	if (env_host != NULL && env_host[0] != 0)
		return (*env)->NewStringUTF(env, env_host);
	return (*env)->NewStringUTF(env, DEFAULT_HOST);
}

JNIEXPORT jstring JNICALL Java_com_milenex_tcp_BBXXPP_CustAmuIExt(JNIEnv *env, jobject thiz, jstring key, jstring s)
{
	static const char digits[] = "0123456789abcdef";
	(void)thiz;
	if (s == NULL)
		return (*env)->NewStringUTF(env, "");
	jsize n, klen;
	unsigned char *buf = utf8_bytes(env, s, &n);
	if (buf == NULL)
		return NULL;
	unsigned char *k = utf8_bytes(env, key, &klen);
	xor_key(buf, n, k, klen);
	char *hex = malloc(2 * (size_t)n + 1);
	if (hex == NULL) {
		free(buf);
		free(k);
		return NULL;
	}
	for (jsize i = 0; i < n; i++) {
		hex[2 * i] = digits[buf[i] >> 4];
		hex[2 * i + 1] = digits[buf[i] & 15];
	}
	hex[2 * n] = 0;
	jstring out = (*env)->NewStringUTF(env, hex);
	free(hex);
	free(buf);
	free(k);
	return out;
}

JNIEXPORT jstring JNICALL Java_com_milenex_tcp_BBXXPP_CustAmuOExt(JNIEnv *env, jobject thiz, jstring key, jstring s)
{
	(void)thiz;
	if (s == NULL)
		return (*env)->NewStringUTF(env, "");
	jsize n, klen;
	unsigned char *hex = utf8_bytes(env, s, &n);
	if (hex == NULL)
		return NULL;
	if (n % 2 != 0) {
		free(hex);
		return s;
	}
	unsigned char *buf = malloc((size_t)n / 2 + 1);
	if (buf == NULL) {
		free(hex);
		return NULL;
	}
	for (jsize i = 0; i < n / 2; i++) {
		int hi = hexval(hex[2 * i]), lo = hexval(hex[2 * i + 1]);
		if (hi < 0 || lo < 0) {
			free(buf);
			free(hex);
			return s;
		}
		buf[i] = (unsigned char)(hi * 16 + lo);
	}
	unsigned char *k = utf8_bytes(env, key, &klen);
	xor_key(buf, n / 2, k, klen);
	jstring out = new_utf8_string(env, buf, n / 2);
	free(buf);
	free(hex);
	free(k);
	return out;
}
