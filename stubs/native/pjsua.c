/*
 * Stand-in for the SIP engine behind com.calmevik.dorrerel.sua.Pjsua, the library the class loads as
 * System.loadLibrary("") (the JVM maps the empty name to lib.so; built by the pom into target/native/lib.so).
 * changeVoice/getCurrentVoiceChangeType are in voicechange.c (libvoicechange.so).
 *
 * A plain engine with no network and no sound. It keeps its state (initialised, registered user, current
 * call, mute) and calls back through Pjsua's public field `cb`
 * (pjsuaCallBack) from one engine thread, attached to the JVM while it delivers and detached between:
 *  - userLogin(userid, token, "ip:port", account) = 0 (any non-empty user and token), then after 300 ms
 *    cb.onRegisterStateNotify(200); a second userLogin without userDelQuietly/userLogout gives -10.
 *  - makeCall(dest) = 0 when registered and idle (else -3 not initialised, -2 empty dest, -14 not
 *    registered, -30 a call is on); Pjsua.onMakeCall(dest) at once, then cb.onMakecallReturn(0), and
 *    cb.onCallStateNotify with states 101 (after 300 ms), 7 ringing (1 s), 9 answered (2 s), then
 *    cb.onNetStateReportDuringCall(0); details are always "".
 *  - endCall() = 0 when a call is on, else -32; either way no callback: the app ends its own side of
 *    the call (VHuaCallingService saves the record and stops in each path that calls it), and state 10
 *    is what the peer's hang-up reports (inject it through onCallState).
 *  - answerCall(id) = 0 and state 9 for a ringing incoming call with that id, else -33.
 *  - sendMessageEx(peer, body, extJson), in Pjsua's declared order (to, bodyStr, callId): = 0 and
 *    cb.onMessageStatus(messageId, peer, body, 200, scode of extJson) when registered; else -14 and
 *    status 408.
 *  - isInCall/isEngagedInCall: a call is on; isMicEnabled = !setMicMute.
 *  - Pjsua.accState is kept up to date (userName, domainName, registered, busy, processingCallId).
 *  - The engine's own event entries, declared native in Pjsua, hand an event in from Java (a test):
 *    onRegState(acc, code, expires, status) -> cb.onRegisterStateNotify(code) (registered when 200);
 *    onCallState(callId, state, lastCode, detail) -> cb.onCallStateNotify(state, detail) (a state other
 *    than 1, 7, 9, 51, 52, 61, 71-75, 101 ends the engine's call with that id);
 *    onIncomingCall(callId, a, b, c) -> a ringing incoming call with that id (a new id when callId <= 0;
 *    nothing while a call is on), then
 *    cb.onIncomingCallNotify(a, b, c, "", "") (CallEventListener reads a as the caller's user id, b as
 *    the number, c as the call id);  onPager(from, to, contact, body) -> cb.onMessageRecieved(...).
 * Every other native keeps its value or does nothing and returns 0 / true.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define CB_SIG "Lcom/calmevik/dorrerel/sua/pjsuaCallBack;"
#define ACC_SIG "Lcom/calmevik/dorrerel/sua/Pjsua$AccountState;"

enum { EV_REG, EV_MAKECALL_RETURN, EV_CALL_STATE, EV_NET_STATE, EV_INCOMING, EV_MSG_STATUS, EV_MSG_RECEIVED };

typedef struct event {
	struct event *next;
	long long due;      /* monotonic ms */
	int type;
	int gen;            /* login generation (EV_REG) */
	int call_id;        /* call events */
	int code;           /* status / state */
	int code2;          /* EV_MSG_STATUS: scode */
	int forced;         /* delivered whatever the current call */
	char *s[4];
} event;

static JavaVM *g_vm;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_cond;
static pthread_once_t g_once = PTHREAD_ONCE_INIT;
static event *g_queue;

static struct {
	int initialised;
	jobject pjsua;          /* global ref */
	char user[256];
	char realm[256];
	int login_gen;
	int registered;
	int call_id;            /* 0: no call */
	int call_state;
	int incoming;
	int next_call_id;
	int next_msg_id;
	int muted;
} g;

static long long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void logf_(const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	fputs("pjsua-stub: ", stderr);
	vfprintf(stderr, fmt, ap);
	fputc('\n', stderr);
	fflush(stderr);
	va_end(ap);
}

/* copy of a Java string as modified UTF-8 (malloc'ed, never NULL) */
static char *jdup(JNIEnv *env, jstring s)
{
	if (s == NULL)
		return strdup("");
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *r = strdup(c ? c : "");
	if (c)
		(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

static void free_event(event *e)
{
	for (int i = 0; i < 4; i++)
		free(e->s[i]);
	free(e);
}

/* call with g_lock held */
static void enqueue(event *e, int delay)
{
	e->due = now_ms() + delay;
	event **p = &g_queue;
	while (*p && (*p)->due <= e->due)
		p = &(*p)->next;
	e->next = *p;
	*p = e;
	pthread_cond_signal(&g_cond);
}

static event *new_event(int type, int call_id, int code)
{
	event *e = calloc(1, sizeof(event));
	e->type = type;
	e->call_id = call_id;
	e->code = code;
	return e;
}

static void clear_queue(void)
{
	while (g_queue) {
		event *e = g_queue;
		g_queue = e->next;
		free_event(e);
	}
}

/* ---- Java side ---- */

static void clear_exception(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static void set_int_field(JNIEnv *env, jobject o, jclass c, const char *name, int v)
{
	jfieldID f = (*env)->GetFieldID(env, c, name, "I");
	if (f)
		(*env)->SetIntField(env, o, f, v);
	else
		(*env)->ExceptionClear(env);
}

static void set_str_field(JNIEnv *env, jobject o, jclass c, const char *name, const char *v)
{
	jfieldID f = (*env)->GetFieldID(env, c, name, "Ljava/lang/String;");
	if (f) {
		jstring s = (*env)->NewStringUTF(env, v);
		(*env)->SetObjectField(env, o, f, s);
		(*env)->DeleteLocalRef(env, s);
	} else {
		(*env)->ExceptionClear(env);
	}
}

typedef struct {
	char user[256], realm[256];
	int registered, busy, call_id;
} acc_snapshot;

/* call with g_lock held */
static void snapshot(acc_snapshot *a)
{
	strcpy(a->user, g.user);
	strcpy(a->realm, g.realm);
	a->registered = g.registered;
	a->busy = g.call_id != 0;
	a->call_id = g.call_id;
}

/* writes the engine state into pjsua.accState */
static void sync_acc(JNIEnv *env, jobject pj, const acc_snapshot *a)
{
	if (pj == NULL)
		return;
	jclass pc = (*env)->GetObjectClass(env, pj);
	jfieldID f = (*env)->GetFieldID(env, pc, "accState", ACC_SIG);
	if (f == NULL) {
		(*env)->ExceptionClear(env);
		(*env)->DeleteLocalRef(env, pc);
		return;
	}
	jobject acc = (*env)->GetObjectField(env, pj, f);
	if (acc != NULL) {
		jclass ac = (*env)->GetObjectClass(env, acc);
		set_str_field(env, acc, ac, "userName", a->user);
		set_str_field(env, acc, ac, "domainName", a->realm);
		set_int_field(env, acc, ac, "registered", a->registered);
		set_int_field(env, acc, ac, "busy", a->busy);
		if (a->call_id != 0)
			set_int_field(env, acc, ac, "processingCallId", a->call_id);
		(*env)->DeleteLocalRef(env, ac);
		(*env)->DeleteLocalRef(env, acc);
	}
	(*env)->DeleteLocalRef(env, pc);
	clear_exception(env);
}

static void sync_acc_now(JNIEnv *env, jobject pj)
{
	acc_snapshot a;
	pthread_mutex_lock(&g_lock);
	snapshot(&a);
	pthread_mutex_unlock(&g_lock);
	sync_acc(env, pj, &a);
}

/* calls pjsua.cb.<name>(...) (a boolean method); nothing when cb is null */
static void call_cb(JNIEnv *env, jobject pj, const char *name, const char *sig, ...)
{
	jclass pc = (*env)->GetObjectClass(env, pj);
	jfieldID f = (*env)->GetFieldID(env, pc, "cb", CB_SIG);
	(*env)->DeleteLocalRef(env, pc);
	if (f == NULL) {
		clear_exception(env);
		return;
	}
	jobject cb = (*env)->GetObjectField(env, pj, f);
	if (cb == NULL) {
		logf_("cb is null, %s not delivered", name);
		return;
	}
	jclass cc = (*env)->GetObjectClass(env, cb);
	jmethodID m = (*env)->GetMethodID(env, cc, name, sig);
	if (m != NULL) {
		va_list ap;
		va_start(ap, sig);
		(*env)->CallBooleanMethodV(env, cb, m, ap);
		va_end(ap);
	}
	clear_exception(env);
	(*env)->DeleteLocalRef(env, cc);
	(*env)->DeleteLocalRef(env, cb);
}

static int keeps_call(int state)
{
	switch (state) {
	case 1: case 7: case 9: case 51: case 52: case 61: case 71: case 72: case 73: case 74: case 75: case 101:
		return 1;
	}
	return 0;
}

/* applies an event to the state; returns whether it is to be delivered. g_lock held. */
static int apply(event *e)
{
	switch (e->type) {
	case EV_REG:
		if (e->gen != g.login_gen)
			return 0;
		g.registered = e->code == 200;
		return 1;
	case EV_MAKECALL_RETURN:
	case EV_NET_STATE:
		return g.call_id == e->call_id;
	case EV_CALL_STATE:
		if (!e->forced && e->code != 10 && g.call_id != e->call_id)
			return 0;
		if (g.call_id == e->call_id && g.call_id != 0) {
			g.call_state = e->code;
			if (!keeps_call(e->code))
				g.call_id = 0;
		}
		return 1;
	default:
		return 1;
	}
}

static void deliver(JNIEnv *env, jobject pj, event *e)
{
	jstring a, b, c, d;
	switch (e->type) {
	case EV_REG:
		logf_("onRegisterStateNotify(%d)", e->code);
		call_cb(env, pj, "onRegisterStateNotify", "(I)Z", (jint)e->code);
		break;
	case EV_MAKECALL_RETURN:
		call_cb(env, pj, "onMakecallReturn", "(I)Z", (jint)e->code);
		break;
	case EV_CALL_STATE:
		logf_("call %d: onCallStateNotify(%d)", e->call_id, e->code);
		a = (*env)->NewStringUTF(env, e->s[0] ? e->s[0] : "");
		call_cb(env, pj, "onCallStateNotify", "(ILjava/lang/String;)Z", (jint)e->code, a);
		(*env)->DeleteLocalRef(env, a);
		break;
	case EV_NET_STATE:
		call_cb(env, pj, "onNetStateReportDuringCall", "(I)Z", (jint)e->code);
		break;
	case EV_INCOMING:
		logf_("call %d: onIncomingCallNotify(%s, %s, %s)", e->call_id, e->s[0], e->s[1], e->s[2]);
		a = (*env)->NewStringUTF(env, e->s[0]);
		b = (*env)->NewStringUTF(env, e->s[1]);
		c = (*env)->NewStringUTF(env, e->s[2]);
		d = (*env)->NewStringUTF(env, "");
		call_cb(env, pj, "onIncomingCallNotify",
			"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z",
			a, b, c, d, d);
		(*env)->DeleteLocalRef(env, a);
		(*env)->DeleteLocalRef(env, b);
		(*env)->DeleteLocalRef(env, c);
		(*env)->DeleteLocalRef(env, d);
		break;
	case EV_MSG_STATUS:
		logf_("message %s to %s: onMessageStatus(%d, %d)", e->s[0], e->s[1], e->code, e->code2);
		a = (*env)->NewStringUTF(env, e->s[0]);
		b = (*env)->NewStringUTF(env, e->s[1]);
		c = (*env)->NewStringUTF(env, e->s[2]);
		call_cb(env, pj, "onMessageStatus", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;II)Z",
			a, b, c, (jint)e->code, (jint)e->code2);
		(*env)->DeleteLocalRef(env, a);
		(*env)->DeleteLocalRef(env, b);
		(*env)->DeleteLocalRef(env, c);
		break;
	case EV_MSG_RECEIVED:
		logf_("onMessageRecieved from %s", e->s[0]);
		a = (*env)->NewStringUTF(env, e->s[0]);
		b = (*env)->NewStringUTF(env, e->s[1]);
		c = (*env)->NewStringUTF(env, e->s[2]);
		d = (*env)->NewStringUTF(env, e->s[3]);
		call_cb(env, pj, "onMessageRecieved",
			"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z", a, b, c, d);
		(*env)->DeleteLocalRef(env, a);
		(*env)->DeleteLocalRef(env, b);
		(*env)->DeleteLocalRef(env, c);
		(*env)->DeleteLocalRef(env, d);
		break;
	}
}

/* the engine thread: waits unattached, attaches to deliver the events that are due, detaches again */
static void *engine_thread(void *arg)
{
	(void)arg;
	JNIEnv *env = NULL;
	int attached = 0;
	pthread_mutex_lock(&g_lock);
	for (;;) {
		long long now = now_ms();
		if (g_queue == NULL || g_queue->due > now) {
			if (attached) {
				pthread_mutex_unlock(&g_lock);
				(*g_vm)->DetachCurrentThread(g_vm);
				attached = 0;
				pthread_mutex_lock(&g_lock);
				continue;
			}
			if (g_queue == NULL) {
				pthread_cond_wait(&g_cond, &g_lock);
			} else {
				long long due = g_queue->due;
				struct timespec ts;
				ts.tv_sec = due / 1000;
				ts.tv_nsec = (due % 1000) * 1000000;
				pthread_cond_timedwait(&g_cond, &g_lock, &ts);
			}
			continue;
		}
		if (!attached) {
			pthread_mutex_unlock(&g_lock);
			JavaVMAttachArgs args = { JNI_VERSION_1_6, "pjsua-stub", NULL };
			if ((*g_vm)->AttachCurrentThread(g_vm, (void **)&env, &args) != JNI_OK) {
				logf_("AttachCurrentThread failed");
				pthread_mutex_lock(&g_lock);
				event *e = g_queue;
				if (e) {
					g_queue = e->next;
					free_event(e);
				}
				continue;
			}
			attached = 1;
			pthread_mutex_lock(&g_lock);
			continue;
		}
		event *e = g_queue;
		g_queue = e->next;
		int ok = apply(e) && g.pjsua != NULL;
		jobject pj = ok ? (*env)->NewLocalRef(env, g.pjsua) : NULL;
		acc_snapshot a;
		snapshot(&a);
		pthread_mutex_unlock(&g_lock);
		if (pj != NULL) {
			sync_acc(env, pj, &a);
			deliver(env, pj, e);
			(*env)->DeleteLocalRef(env, pj);
		}
		free_event(e);
		pthread_mutex_lock(&g_lock);
	}
	return NULL;
}

static void start_engine_thread(void)
{
	pthread_condattr_t ca;
	pthread_condattr_init(&ca);
	pthread_condattr_setclock(&ca, CLOCK_MONOTONIC);
	pthread_cond_init(&g_cond, &ca);
	pthread_condattr_destroy(&ca);
	pthread_t t;
	pthread_attr_t ta;
	pthread_attr_init(&ta);
	pthread_attr_setdetachstate(&ta, PTHREAD_CREATE_DETACHED);
	if (pthread_create(&t, &ta, engine_thread, NULL) != 0)
		logf_("engine thread not started");
	pthread_attr_destroy(&ta);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	(void)reserved;
	g_vm = vm;
	pthread_once(&g_once, start_engine_thread);
	return JNI_VERSION_1_6;
}

#define F(name) Java_com_calmevik_dorrerel_sua_Pjsua_##name

/* ---- start, login ---- */

JNIEXPORT jboolean JNICALL F(InnerInit)(JNIEnv *env, jobject thiz, jobject ctx, jstring ua, jstring ver,
					 jstring dir, jint ec, jboolean stereo)
{
	(void)ctx; (void)ua; (void)ver; (void)dir; (void)ec; (void)stereo;
	jobject ref = (*env)->NewGlobalRef(env, thiz);
	jobject old;
	pthread_mutex_lock(&g_lock);
	old = g.pjsua;
	g.pjsua = ref;
	g.initialised = 1;
	pthread_mutex_unlock(&g_lock);
	if (old)
		(*env)->DeleteGlobalRef(env, old);
	logf_("initialised");
	return JNI_TRUE;
}

JNIEXPORT void JNICALL F(Uninit)(JNIEnv *env, jobject thiz)
{
	(void)thiz;
	jobject old;
	pthread_mutex_lock(&g_lock);
	clear_queue();
	old = g.pjsua;
	g.pjsua = NULL;
	g.initialised = 0;
	g.user[0] = g.realm[0] = 0;
	g.login_gen++;
	g.registered = 0;
	g.call_id = 0;
	g.call_state = 0;
	g.incoming = 0;
	pthread_mutex_unlock(&g_lock);
	if (old)
		(*env)->DeleteGlobalRef(env, old);
	logf_("uninitialised");
}

JNIEXPORT jint JNICALL F(userLogin)(JNIEnv *env, jobject thiz, jstring username, jstring password,
				     jstring realm, jstring proxy)
{
	(void)proxy;
	char *u = jdup(env, username), *p = jdup(env, password), *r = jdup(env, realm);
	int ret = 0;
	pthread_mutex_lock(&g_lock);
	if (!g.initialised) {
		ret = -3;
	} else if (u[0] == 0 || p[0] == 0) {
		ret = -2;
	} else if (g.user[0] != 0) {
		ret = -10;
	} else {
		snprintf(g.user, sizeof g.user, "%s", u);
		snprintf(g.realm, sizeof g.realm, "%s", r);
		g.login_gen++;
		g.registered = 0;
		event *e = new_event(EV_REG, 0, 200);
		e->gen = g.login_gen;
		enqueue(e, 300);
	}
	pthread_mutex_unlock(&g_lock);
	logf_("userLogin(%s) = %d", u, ret);
	free(u);
	free(p);
	free(r);
	sync_acc_now(env, thiz);
	return ret;
}

static jint drop_user(JNIEnv *env, jobject thiz)
{
	int ret = 0;
	pthread_mutex_lock(&g_lock);
	if (!g.initialised) {
		ret = -3;
	} else {
		g.user[0] = g.realm[0] = 0;
		g.login_gen++;
		g.registered = 0;
	}
	pthread_mutex_unlock(&g_lock);
	sync_acc_now(env, thiz);
	return ret;
}

JNIEXPORT jint JNICALL F(userLogout)(JNIEnv *env, jobject thiz)
{
	logf_("userLogout");
	return drop_user(env, thiz);
}

JNIEXPORT jint JNICALL F(userDelQuietly)(JNIEnv *env, jobject thiz)
{
	return drop_user(env, thiz);
}

/* ---- calls ---- */

JNIEXPORT jint JNICALL F(makeCall)(JNIEnv *env, jobject thiz, jstring dest)
{
	char *d = jdup(env, dest);
	int ret = 0, id = 0;
	pthread_mutex_lock(&g_lock);
	if (!g.initialised) {
		ret = -3;
	} else if (d[0] == 0) {
		ret = -2;
	} else if (!g.registered) {
		ret = -14;
	} else if (g.call_id != 0) {
		ret = -30;
	} else {
		id = g.call_id = ++g.next_call_id;
		g.call_state = 1;
		g.incoming = 0;
		enqueue(new_event(EV_MAKECALL_RETURN, id, 0), 50);
		enqueue(new_event(EV_CALL_STATE, id, 101), 300);
		enqueue(new_event(EV_CALL_STATE, id, 7), 1000);
		enqueue(new_event(EV_CALL_STATE, id, 9), 2000);
		enqueue(new_event(EV_NET_STATE, id, 0), 2100);
	}
	pthread_mutex_unlock(&g_lock);
	logf_("makeCall(%s) = %d, call %d", d, ret, id);
	if (ret == 0) {
		sync_acc_now(env, thiz);
		jclass pc = (*env)->GetObjectClass(env, thiz);
		jmethodID m = (*env)->GetMethodID(env, pc, "onMakeCall", "(Ljava/lang/String;)V");
		if (m)
			(*env)->CallVoidMethod(env, thiz, m, dest);
		clear_exception(env);
		(*env)->DeleteLocalRef(env, pc);
	}
	free(d);
	return ret;
}

JNIEXPORT jint JNICALL F(answerCall)(JNIEnv *env, jobject thiz, jint callId)
{
	(void)env; (void)thiz;
	int ret = 0;
	pthread_mutex_lock(&g_lock);
	if (!g.initialised)
		ret = -3;
	else if (g.call_id == 0 || !g.incoming || g.call_id != callId || g.call_state == 9)
		ret = -33;
	else
		enqueue(new_event(EV_CALL_STATE, callId, 9), 0);
	pthread_mutex_unlock(&g_lock);
	logf_("answerCall(%d) = %d", (int)callId, ret);
	return ret;
}

JNIEXPORT jint JNICALL F(endCall)(JNIEnv *env, jobject thiz)
{
	int ret = 0, id = 0;
	pthread_mutex_lock(&g_lock);
	if (!g.initialised) {
		ret = -3;
	} else if (g.call_id == 0) {
		ret = -32;
	} else {
		id = g.call_id;
		g.call_id = 0;
		g.call_state = 10;
		g.incoming = 0;
	}
	pthread_mutex_unlock(&g_lock);
	if (ret == 0) {
		logf_("endCall() call %d", id);
		sync_acc_now(env, thiz);
	}
	return ret;
}

static jint in_call_ret(int need_answered)
{
	pthread_mutex_lock(&g_lock);
	int r = !g.initialised ? -3 : (g.call_id == 0 || (need_answered && g.call_state != 9)) ? -32 : 0;
	pthread_mutex_unlock(&g_lock);
	return r;
}

JNIEXPORT jint JNICALL F(pauseCall)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return in_call_ret(0); }
JNIEXPORT jint JNICALL F(resumeCall)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return in_call_ret(0); }

JNIEXPORT jint JNICALL F(sendDTMF)(JNIEnv *env, jobject thiz, jstring digits)
{
	(void)thiz;
	char *d = jdup(env, digits);
	int r = in_call_ret(1);
	logf_("sendDTMF(%s) = %d", d, r);
	free(d);
	return r;
}

JNIEXPORT jboolean JNICALL F(isInCall)(JNIEnv *env, jobject thiz)
{
	(void)env; (void)thiz;
	pthread_mutex_lock(&g_lock);
	int r = g.call_id != 0;
	pthread_mutex_unlock(&g_lock);
	return r ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL F(isEngagedInCall)(JNIEnv *env, jobject thiz)
{
	return F(isInCall)(env, thiz);
}

JNIEXPORT jint JNICALL F(notifyPeerMicEnabled)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return in_call_ret(0); }
JNIEXPORT jint JNICALL F(notifyPeerMicDisabled)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return in_call_ret(0); }

/* ---- sound and network settings ---- */

JNIEXPORT void JNICALL F(setMicMute)(JNIEnv *env, jclass cls, jboolean mute)
{
	(void)env; (void)cls;
	pthread_mutex_lock(&g_lock);
	g.muted = mute ? 1 : 0;
	pthread_mutex_unlock(&g_lock);
	logf_("setMicMute(%d)", (int)mute);
}

JNIEXPORT jboolean JNICALL F(isMicEnabled)(JNIEnv *env, jobject thiz)
{
	(void)env; (void)thiz;
	pthread_mutex_lock(&g_lock);
	int r = !g.muted;
	pthread_mutex_unlock(&g_lock);
	return r ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL F(setNetworkType)(JNIEnv *env, jclass cls, jint t) { (void)env; (void)cls; (void)t; }
JNIEXPORT jint JNICALL F(onIPChanged)(JNIEnv *env, jobject thiz, jint t) { (void)env; (void)thiz; (void)t; return 0; }
JNIEXPORT void JNICALL F(checkNetworkConnections)(JNIEnv *env, jobject thiz, jint t) { (void)env; (void)thiz; (void)t; }

JNIEXPORT void JNICALL F(setG729FrmsPerPacket)(JNIEnv *env, jobject thiz, jint n) { (void)env; (void)thiz; (void)n; }
JNIEXPORT void JNICALL F(setFrmsPerPacket)(JNIEnv *env, jobject thiz, jint n) { (void)env; (void)thiz; (void)n; }

JNIEXPORT void JNICALL F(rtppUpdate)(JNIEnv *env, jobject thiz, jobject list)
{
	(void)thiz;
	int n = 0;
	if (list != NULL) {
		jclass lc = (*env)->GetObjectClass(env, list);
		jmethodID m = (*env)->GetMethodID(env, lc, "size", "()I");
		if (m)
			n = (*env)->CallIntMethod(env, list, m);
		clear_exception(env);
		(*env)->DeleteLocalRef(env, lc);
	}
	logf_("rtppUpdate: %d relays", n);
}

JNIEXPORT jboolean JNICALL F(playCallNoticeSound)(JNIEnv *env, jobject thiz, jstring name, jboolean loop)
{
	(void)thiz;
	char *n = jdup(env, name);
	logf_("playCallNoticeSound(%s, loop=%d)", n, (int)loop);
	free(n);
	return JNI_TRUE;
}

JNIEXPORT jfloat JNICALL F(getCurrentCallRecordVolume)(JNIEnv *env, jobject thiz) { (void)env; (void)thiz; return 0.0f; }

JNIEXPORT void JNICALL F(setRecordParam)(JNIEnv *env, jobject thiz, jint agc, jfloat amp, jint aec)
{
	(void)env; (void)thiz; (void)agc; (void)amp; (void)aec;
}

JNIEXPORT void JNICALL F(setPlayParam)(JNIEnv *env, jobject thiz, jint agc, jfloat amp, jint stream)
{
	(void)env; (void)thiz; (void)agc; (void)amp; (void)stream;
}

JNIEXPORT void JNICALL F(setSoundParam)(JNIEnv *env, jobject thiz, jint route, jint recRate, jint stream, jint playRate)
{
	(void)env; (void)thiz; (void)route; (void)recRate; (void)stream; (void)playRate;
}

/* ---- messages ---- */

static int scode_of(const char *ext)
{
	const char *p = ext ? strstr(ext, "\"scode\"") : NULL;
	if (p == NULL)
		return 0;
	p = strchr(p + 7, ':');
	return p ? atoi(p + 1) : 0;
}

static jint send_message(JNIEnv *env, jstring body, jstring peer, jstring ext)
{
	char *b = jdup(env, body), *to = jdup(env, peer), *x = jdup(env, ext);
	int ret = 0;
	pthread_mutex_lock(&g_lock);
	if (!g.initialised) {
		ret = -3;
	} else {
		event *e = new_event(EV_MSG_STATUS, 0, 200);
		if (to[0] == 0) {
			ret = -2;
			e->code = 400;
		} else if (!g.registered) {
			ret = -14;
			e->code = 408;
		}
		e->code2 = scode_of(x);
		char id[32];
		snprintf(id, sizeof id, "msg-%d", ++g.next_msg_id);
		e->s[0] = strdup(id);
		e->s[1] = strdup(to);
		e->s[2] = strdup(b);
		enqueue(e, 100);
	}
	pthread_mutex_unlock(&g_lock);
	logf_("sendMessage to %s = %d", to, ret);
	free(b);
	free(to);
	free(x);
	return ret;
}

JNIEXPORT jint JNICALL F(sendMessage)(JNIEnv *env, jobject thiz, jstring to, jstring body)
{
	(void)thiz;
	return send_message(env, body, to, NULL);
}

/* the order SipManager.sendMessage passes: peer account, Base64 body, {"scode":...} */
JNIEXPORT jint JNICALL F(sendMessageEx)(JNIEnv *env, jobject thiz, jstring peer, jstring body, jstring ext)
{
	(void)thiz;
	return send_message(env, body, peer, ext);
}

/* ---- the engine's event entries (hand an event in from Java) ---- */

JNIEXPORT void JNICALL F(onRegState)(JNIEnv *env, jobject thiz, jint accId, jint code, jint expires, jint status)
{
	(void)env; (void)thiz; (void)accId; (void)expires; (void)status;
	pthread_mutex_lock(&g_lock);
	event *e = new_event(EV_REG, 0, code);
	e->gen = g.login_gen;
	enqueue(e, 0);
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL F(onCallState)(JNIEnv *env, jobject thiz, jint callId, jint state, jint lastCode, jstring detail)
{
	(void)thiz; (void)lastCode;
	event *e = new_event(EV_CALL_STATE, callId, state);
	e->forced = 1;
	e->s[0] = jdup(env, detail);
	pthread_mutex_lock(&g_lock);
	enqueue(e, 0);
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL F(onIncomingCall)(JNIEnv *env, jobject thiz, jint callId, jstring a, jstring b, jstring c)
{
	event *e = new_event(EV_INCOMING, 0, 0);
	e->s[0] = jdup(env, a);
	e->s[1] = jdup(env, b);
	e->s[2] = jdup(env, c);
	int busy = 0;
	pthread_mutex_lock(&g_lock);
	if (g.call_id != 0) {
		busy = 1;
	} else {
		if (callId <= 0)
			callId = ++g.next_call_id;
		else if (callId > g.next_call_id)
			g.next_call_id = callId;
		g.call_id = e->call_id = callId;
		g.call_state = 7;
		g.incoming = 1;
		enqueue(e, 0);
	}
	pthread_mutex_unlock(&g_lock);
	if (busy) {
		logf_("incoming call while busy: not taken");
		free_event(e);
		return;
	}
	sync_acc_now(env, thiz);
}

JNIEXPORT void JNICALL F(onPager)(JNIEnv *env, jobject thiz, jstring from, jstring to, jstring contact, jstring body)
{
	(void)thiz;
	event *e = new_event(EV_MSG_RECEIVED, 0, 0);
	e->s[0] = jdup(env, from);
	e->s[1] = jdup(env, to);
	e->s[2] = jdup(env, contact);
	e->s[3] = jdup(env, body);
	pthread_mutex_lock(&g_lock);
	enqueue(e, 0);
	pthread_mutex_unlock(&g_lock);
}
