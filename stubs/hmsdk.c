/*
 * Stand-in for the Huamai SDK's native library (libhmsdk.so), so that the app runs
 * without the Huamai cloud and its cameras. It is not the SDK: its accounts, device
 * tree and alarms come from a text file ($HMSDK_CLOUD, else stubs/cloud.txt), a
 * camera's frame is a small BMP made here, and the GL renderer draws nothing.
 * Only the native methods of com.syrovan.api.HMJniInterface that the project calls.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define J(ret, name, ...) JNIEXPORT ret JNICALL Java_com_syrovan_api_HMJniInterface_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)
#define MAXH 256

typedef struct { char user[64], password[64]; int transfer; } Account;
typedef struct { int id, parent, type; char name[128], sn[64]; int encode, sample, channels; } Node;
typedef struct { char sn[64], content[256]; } Alarm;
/* ref: the account of a connection, the node of a login, the login of a video, audio, talk or alarm */
typedef struct { int kind, ref, on; } Handle;
enum { FREE, CONN, TREE, LOGIN, VIDEO, AUDIO, TALK, ALARM };

static Account accounts[16];
static Node nodes[256];
static Alarm alarms[64];
static int naccounts, nnodes, nalarms, frames;
static Handle handles[MAXH];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int take(int kind, int ref)
{
	int i, h = 0;
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAXH && !h; i++)
		if (handles[i].kind == FREE) {
			handles[i] = (Handle){ kind, ref, 0 };
			h = i + 1;
		}
	pthread_mutex_unlock(&lock);
	return h;
}

static Handle *get(int h, int kind)
{
	return h > 0 && h <= MAXH && handles[h - 1].kind == kind ? &handles[h - 1] : NULL;
}

static int release(int h, int kind)
{
	Handle *p = get(h, kind);
	if (!p)
		return -1;
	p->kind = FREE;
	return 0;
}

static Node *node(int id)
{
	int i;
	for (i = 0; i < nnodes; i++)
		if (nodes[i].id == id)
			return &nodes[i];
	return NULL;
}

/* the node that a device login stands for */
static Node *device(int login)
{
	Handle *p = get(login, LOGIN);
	return p ? &nodes[p->ref] : NULL;
}

static jobject make(JNIEnv *env, const char *name)
{
	jclass c = (*env)->FindClass(env, name);
	return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
}

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
}

static void setInt(JNIEnv *env, jobject o, const char *name, int v)
{
	(*env)->SetIntField(env, o, field(env, o, name, "I"), v);
}

static int getInt(JNIEnv *env, jobject o, const char *name)
{
	return (*env)->GetIntField(env, o, field(env, o, name, "I"));
}

static void setString(JNIEnv *env, jobject o, const char *name, const char *v)
{
	(*env)->SetObjectField(env, o, field(env, o, name, "Ljava/lang/String;"), (*env)->NewStringUTF(env, v));
}

static void getString(JNIEnv *env, jobject o, const char *name, char *buf, size_t size)
{
	jstring s = (*env)->GetObjectField(env, o, field(env, o, name, "Ljava/lang/String;"));
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	snprintf(buf, size, "%s", c ? c : "");
	if (c)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

J(jint, init)
{
	const char *path = getenv("HMSDK_CLOUD");
	char line[512];
	FILE *f = fopen(path && *path ? path : "stubs/cloud.txt", "r");
	memset(handles, 0, sizeof handles);
	naccounts = nnodes = nalarms = 0;
	if (!f)
		return -1;
	while (fgets(line, sizeof line, f)) {
		Account *a = &accounts[naccounts];
		Node *n = &nodes[nnodes];
		Alarm *al = &alarms[nalarms];
		if (naccounts < 16 && sscanf(line, "user %63s %63s %d", a->user, a->password, &a->transfer) == 3)
			naccounts++;
		else if (nnodes < 256 && sscanf(line, "node %d %d %d %127s %63s %d %d %d", &n->id, &n->parent, &n->type,
				n->name, n->sn, &n->encode, &n->sample, &n->channels) >= 4)
			nnodes++;
		else if (nalarms < 64 && sscanf(line, "alarm %63s %255[^\n]", al->sn, al->content) == 2)
			nalarms++;
	}
	fclose(f);
	return 0;
}

J(jint, uninit)
{
	memset(handles, 0, sizeof handles);
	return 0;
}

J(void, gLInit) {}
J(void, gLUninit) {}
J(void, gLResize, jint width, jint height) {}
J(void, gLRender) {}

J(jint, connectServer, jobject info)
{
	char user[64], password[64];
	int i;
	getString(env, info, "user", user, sizeof user);
	getString(env, info, "password", password, sizeof password);
	for (i = 0; i < naccounts; i++)
		if (!strcmp(accounts[i].user, user) && !strcmp(accounts[i].password, password))
			return take(CONN, i);
	return 0;
}

J(jint, disconnectServer, jint connection) { return release(connection, CONN); }
J(jint, getDeviceList, jint connection) { return get(connection, CONN) ? 0 : -1; }
J(jint, getTransferInfo, jint connection) { return get(connection, CONN) ? 0 : -1; }

J(jobject, getUserInfo, jint connection)
{
	Handle *c = get(connection, CONN);
	jobject info;
	if (!c)
		return NULL;
	info = make(env, "com/syrovan/api/HMDefines$UserInfo");
	setString(env, info, "name", accounts[c->ref].user);
	setInt(env, info, "useTransferService", accounts[c->ref].transfer);
	return info;
}

J(jint, getTree, jint connection) { return get(connection, CONN) ? take(TREE, connection) : 0; }
J(jint, releaseTree, jint tree) { return release(tree, TREE); }
/* the root is node 0: the parent of the file's top nodes */
J(jint, getRoot, jint tree) { return get(tree, TREE) ? 0 : -1; }

J(jint, getChildrenCount, jint id)
{
	int i, count = 0;
	for (i = 0; i < nnodes; i++)
		count += nodes[i].parent == id;
	return count;
}

J(jint, getChildAt, jint id, jint index)
{
	int i;
	for (i = 0; i < nnodes; i++)
		if (nodes[i].parent == id && index-- == 0)
			return nodes[i].id;
	return 0;
}

J(jint, getNodeType, jint id)
{
	Node *n = node(id);
	return n ? n->type : 0;
}

J(jstring, getNodeName, jint id)
{
	Node *n = node(id);
	return n ? (*env)->NewStringUTF(env, n->name) : NULL;
}

/* only a device (1) or a channel (4) can be logged in to */
J(jint, loginEx, jint id)
{
	Node *n = node(id);
	return n && (n->type == 1 || n->type == 4) ? take(LOGIN, n - nodes) : 0;
}

J(jint, logout, jint login) { return release(login, LOGIN); }

/* a login has one channel, the node itself */
J(jobjectArray, getChannelCapacity, jint login)
{
	Node *n = device(login);
	jobject cc;
	jobjectArray all;
	if (!n)
		return NULL;
	cc = make(env, "com/syrovan/api/HMDefines$ChannelCapacity");
	setString(env, cc, "channelName", n->name);
	setString(env, cc, "videoName", n->name);
	setInt(env, cc, "videoSupport", 1);
	setInt(env, cc, "audioSupport", 1);
	setInt(env, cc, "talkSupport", 1);
	setInt(env, cc, "audioCodeType", n->encode);
	setInt(env, cc, "audioSample", n->sample);
	setInt(env, cc, "audioChannel", n->channels);
	all = (*env)->NewObjectArray(env, 1, (*env)->GetObjectClass(env, cc), NULL);
	(*env)->SetObjectArrayElement(env, all, 0, cc);
	return all;
}

J(jint, openVideo, jint login, jobject param, jobject res)
{
	if (!device(login) || getInt(env, param, "channel") != 0)
		return 0;
	setInt(env, res, "channel", 0);
	setInt(env, res, "videoEncode", 4);
	setInt(env, res, "imageWidth", 16);
	setInt(env, res, "imageHeight", 16);
	setInt(env, res, "fps", 25);
	(*env)->SetLongField(env, res, field(env, res, "basetime", "J"), (jlong)time(NULL) * 1000);
	return take(VIDEO, login);
}

static int start(int h, int kind, int on)
{
	Handle *p = get(h, kind);
	if (!p)
		return -1;
	p->on = on;
	return 0;
}

J(jint, startVideo, jint h) { return start(h, VIDEO, 1); }
J(jint, stopVideo, jint h) { return start(h, VIDEO, 0); }
J(jint, closeVideo, jint h) { return release(h, VIDEO); }

/* the current frame of a login's started video: a 16x16 24-bit BMP, coloured by node and frame */
J(jbyteArray, localCapture, jint login)
{
	unsigned char bmp[54 + 16 * 16 * 3] = { 'B', 'M' };
	Node *n = device(login);
	jbyteArray data;
	int i, playing = 0;
	for (i = 0; i < MAXH; i++)
		playing |= handles[i].kind == VIDEO && handles[i].ref == login && handles[i].on;
	if (!n || !playing)
		return NULL;
	*(int *)(bmp + 2) = sizeof bmp;
	bmp[10] = 54;
	bmp[14] = 40;
	bmp[18] = bmp[22] = 16;
	bmp[26] = 1;
	bmp[28] = 24;
	frames++;
	for (i = 0; i < 16 * 16; i++) {
		bmp[54 + 3 * i] = n->id * 40;
		bmp[55 + 3 * i] = i % 16 * 16;
		bmp[56 + 3 * i] = i / 16 * 16 + frames;
	}
	data = (*env)->NewByteArray(env, sizeof bmp);
	(*env)->SetByteArrayRegion(env, data, 0, sizeof bmp, (jbyte *)bmp);
	return data;
}

J(jint, openAudio, jint login, jobject param, jobject res)
{
	Node *n = device(login);
	if (!n || getInt(env, param, "channel") != 0)
		return 0;
	setInt(env, res, "channel", 0);
	setInt(env, res, "audioEncode", n->encode);
	setInt(env, res, "audioChannel", n->channels);
	setInt(env, res, "sample", n->sample);
	return take(AUDIO, login);
}

J(jint, startAudio, jint h) { return start(h, AUDIO, 1); }
J(jint, stopAudio, jint h) { return start(h, AUDIO, 0); }
J(jint, closeAudio, jint h) { return release(h, AUDIO); }

/* talk opens only in the device's own audio format */
J(jint, openTalk, jint login, jobject param)
{
	Node *n = device(login);
	if (!n || getInt(env, param, "channel") != 0 || getInt(env, param, "audioEncode") != n->encode
			|| getInt(env, param, "sample") != n->sample || getInt(env, param, "audioChannel") != n->channels)
		return 0;
	return take(TALK, login);
}

J(jint, startTalk, jint h) { return start(h, TALK, 1); }
J(jint, stopTalk, jint h) { return start(h, TALK, 0); }
J(jint, closeTalk, jint h) { return release(h, TALK); }

/* delivers to the listener each alarm that the file lists for the device's sn */
J(jint, openAlarm, jint login, jobject listener)
{
	Node *n = device(login);
	jmethodID onAlarm;
	int i;
	if (!n || !listener)
		return 0;
	onAlarm = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, listener), "onAlarm", "(ILcom/syrovan/api/HMDefines$AlarmInfo;)V");
	for (i = 0; i < nalarms; i++)
		if (!strcmp(alarms[i].sn, n->sn)) {
			jobject info = make(env, "com/syrovan/api/HMDefines$AlarmInfo");
			setString(env, info, "sn", n->sn);
			setString(env, info, "deviceName", n->name);
			setString(env, info, "content", alarms[i].content);
			(*env)->CallVoidMethod(env, listener, onAlarm, 0, info);
		}
	return take(ALARM, login);
}

J(jint, closeAlarm, jint h) { return release(h, ALARM); }

/* no local record is ever opened here */
J(jint, getLocalRecordTime, jint h) { return 0; }
J(jint, closeLocalRecord, jint h) { return -1; }
