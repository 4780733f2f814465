/*
 * Stand-in for the native player library "lecplayer" (a renderer, not rebuilt here).
 * It keeps the player's state as LecPlayer's lec_player_status_* and posts the player's events
 * through LecPlayer.postEventFromNative on the calling thread; no media is read or drawn.
 * Every source lasts DURATION_MS, the position runs with the clock while playing, and a seek lands
 * on the previous (flag 0) or next (flag 1) key frame.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <time.h>

#define DURATION_MS 60000
#define KEY_FRAME_MS 1000
#define MAX_PARAMS 32
#define VIDEO_WIDTH 1280
#define VIDEO_HEIGHT 720

enum { ST_INIT, ST_PREPARED, ST_PLAYING, ST_PAUSED, ST_STOPPED, ST_EOS };

typedef struct {
    int status;
    int saved_status;     /* the status kept by suspend(1), -1 when not suspended */
    int has_url;
    int listening;
    int started;
    long long position;   /* ms, at clock_start while playing */
    long long clock_start;
    int keys[MAX_PARAMS];
    long long values[MAX_PARAMS];
    int param_count;
    float volume;
} player_t;

static jfieldID context_field;
static jmethodID post_event;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

static player_t *get_player(JNIEnv *env, jobject thiz) {
    return (player_t *) (intptr_t) (*env)->GetLongField(env, thiz, context_field);
}

static void post(JNIEnv *env, jobject thiz, player_t *p, int what, jobject obj) {
    if (p->listening)
        (*env)->CallVoidMethod(env, thiz, post_event, what, obj);
}

/* freezes the clock into position, and ends the source once its duration is reached */
static void update_position(JNIEnv *env, jobject thiz, player_t *p) {
    if (p->status != ST_PLAYING)
        return;
    long long now = now_ms();
    p->position += now - p->clock_start;
    p->clock_start = now;
    if (p->position >= DURATION_MS) {
        p->position = DURATION_MS;
        p->status = ST_EOS;
        post(env, thiz, p, 1, NULL);
    }
}

static void set_status(JNIEnv *env, jobject thiz, player_t *p, int status) {
    update_position(env, thiz, p);
    p->status = status;
    p->clock_start = now_ms();
}

static long long *param_slot(player_t *p, int key, int create) {
    for (int i = 0; i < p->param_count; i++)
        if (p->keys[i] == key)
            return &p->values[i];
    if (!create || p->param_count == MAX_PARAMS)
        return NULL;
    p->keys[p->param_count] = key;
    p->values[p->param_count] = 0;
    return &p->values[p->param_count++];
}

#define METHOD(ret, name) JNIEXPORT ret JNICALL Java_com_letv_lecplayer_LecPlayer__##name

METHOD(void, 1native_1setup)(JNIEnv *env, jclass clazz) {
    context_field = (*env)->GetFieldID(env, clazz, "mNativeConetxt", "J");
    post_event = (*env)->GetMethodID(env, clazz, "postEventFromNative", "(ILjava/lang/Object;)V");
}

METHOD(jstring, 1getVersion)(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "lecplayer-stand-in-1.0");
}

METHOD(jint, 1create)(JNIEnv *env, jobject thiz) {
    player_t *p = calloc(1, sizeof(player_t));
    p->volume = 1.0f;
    p->saved_status = -1;
    (*env)->SetLongField(env, thiz, context_field, (jlong) (intptr_t) p);
    return 0;
}

METHOD(void, 1release)(JNIEnv *env, jobject thiz) {
    free(get_player(env, thiz));
    (*env)->SetLongField(env, thiz, context_field, 0);
}

METHOD(void, 1setNavieListener)(JNIEnv *env, jobject thiz) {
    player_t *p = get_player(env, thiz);
    if (p) p->listening = 1;
}

METHOD(void, 1setUrl)(JNIEnv *env, jobject thiz, jstring url) {
    player_t *p = get_player(env, thiz);
    if (p) p->has_url = url != NULL && (*env)->GetStringLength(env, url) > 0;
}

/* nothing is drawn and no option applies to the stand-in */
METHOD(void, 1setSurface)(JNIEnv *env, jobject thiz, jobject surface) {
}

METHOD(void, 1setOpt)(JNIEnv *env, jobject thiz, jstring key, jstring value) {
}

METHOD(jint, 1prepare)(JNIEnv *env, jobject thiz) {
    player_t *p = get_player(env, thiz);
    if (!p) return -1;
    if (!p->has_url) {
        post(env, thiz, p, 201, NULL);
        return -1;
    }
    p->status = ST_PREPARED;
    p->position = 0;
    p->started = 0;
    post(env, thiz, p, 0, NULL);
    jintArray size = (*env)->NewIntArray(env, 2);
    jint dims[2] = { VIDEO_WIDTH, VIDEO_HEIGHT };
    (*env)->SetIntArrayRegion(env, size, 0, 2, dims);
    post(env, thiz, p, 2, size);
    return 0;
}

METHOD(jint, 1start)(JNIEnv *env, jobject thiz) {
    player_t *p = get_player(env, thiz);
    if (!p || p->status == ST_INIT || p->status == ST_STOPPED) return -1;
    set_status(env, thiz, p, ST_PLAYING);
    if (!p->started) {
        p->started = 1;
        post(env, thiz, p, 3, NULL);
    }
    return 0;
}

METHOD(void, 1pause)(JNIEnv *env, jobject thiz) {
    player_t *p = get_player(env, thiz);
    if (p && p->status == ST_PLAYING) set_status(env, thiz, p, ST_PAUSED);
}

METHOD(void, 1stop)(JNIEnv *env, jobject thiz) {
    player_t *p = get_player(env, thiz);
    if (p) set_status(env, thiz, p, ST_STOPPED);
}

METHOD(void, 1seek)(JNIEnv *env, jobject thiz, jlong ms, jint flag) {
    player_t *p = get_player(env, thiz);
    if (!p) return;
    long long frame = ms / KEY_FRAME_MS * KEY_FRAME_MS;
    if (flag == 1 && frame < ms) frame += KEY_FRAME_MS;
    p->position = frame < 0 ? 0 : frame > DURATION_MS ? DURATION_MS : frame;
    p->clock_start = now_ms();
    post(env, thiz, p, 6, NULL);
}

METHOD(jint, 1suspend)(JNIEnv *env, jobject thiz, jint ignore_blank) {
    player_t *p = get_player(env, thiz);
    if (!p) return -1;
    if (ignore_blank && p->saved_status < 0) {
        update_position(env, thiz, p);
        p->saved_status = p->status;
        set_status(env, thiz, p, ST_PAUSED);
    } else if (!ignore_blank && p->saved_status >= 0) {
        set_status(env, thiz, p, p->saved_status);
        p->saved_status = -1;
    }
    return 0;
}

METHOD(jint, 1set_1volume)(JNIEnv *env, jobject thiz, jfloat vol) {
    player_t *p = get_player(env, thiz);
    if (!p) return -1;
    p->volume = vol;
    return 0;
}

METHOD(jint, 1getStatus)(JNIEnv *env, jobject thiz) {
    player_t *p = get_player(env, thiz);
    if (!p) return ST_INIT;
    update_position(env, thiz, p);
    return p->status;
}

METHOD(void, 1setParameter)(JNIEnv *env, jobject thiz, jint type, jint value, jint value1) {
    player_t *p = get_player(env, thiz);
    long long *slot = p ? param_slot(p, type, 1) : NULL;
    if (slot) *slot = value;
}

METHOD(jlong, 1getParameter)(JNIEnv *env, jobject thiz, jint key) {
    player_t *p = get_player(env, thiz);
    if (!p) return 0;
    if (key == 100 || key == 101)   /* fps, download speed in KB/s */
        return p->status != ST_PLAYING ? 0 : key == 100 ? 25 : 512;
    long long *slot = param_slot(p, key, 0);
    return slot ? *slot : 0;
}

METHOD(jlong, 1getCacheDuration)(JNIEnv *env, jobject thiz) {
    player_t *p = get_player(env, thiz);
    long long *slot = p ? param_slot(p, 0, 0) : NULL;
    return slot ? *slot : 0;
}

METHOD(jlong, 1getDuration)(JNIEnv *env, jobject thiz) {
    player_t *p = get_player(env, thiz);
    return p && p->has_url ? DURATION_MS : 0;
}

METHOD(jlong, 1getPosition)(JNIEnv *env, jobject thiz) {
    player_t *p = get_player(env, thiz);
    if (!p) return 0;
    update_position(env, thiz, p);
    return p->position;
}
