// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (native FFmpeg player, not on
// Maven Central). No decoding: prepareAsync opens the source on a worker thread and reads the MP4
// header (moov/mvhd/tkhd) for duration and video size; an unreachable or unreadable source gives
// onError. Playback is a state machine whose position follows the clock while started; every
// listener is called on the main thread.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, STOPPED = 7, ERROR = 8, END = 9;

    /** Output level 0..100 while setShowAudioVolume is on and playing (the stand-in's level is the gain). */
    public int volarg1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Long> options = new HashMap<>();
    private int state = IDLE;
    private int prepareToken;
    private String path;
    private long durationMs, positionMs, startedAt;
    private int width, height;
    private float left = 1f, right = 1f;
    private boolean showAudioVolume;
    private Surface surface;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            state = COMPLETED;
            updateLevel();
            if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    /**
     * Every option is stored, but only start-on-prepared in the player category is ever read,
     * while ijkplayer passes each option to its native player.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(String path) throws IOException {
        if (state != IDLE) throw new IllegalStateException("setDataSource in state " + state);
        this.path = path;
        state = INITIALIZED;
    }

    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) throw new IllegalStateException("prepareAsync in state " + state);
        state = PREPARING;
        final int token = ++prepareToken;
        final String source = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long[] info = new long[3];
                int error = 0;
                try {
                    // A source with no moov box gives MEDIA_ERROR_UNSUPPORTED even where ijkplayer
                    // could play it. Any read failure gives MEDIA_ERROR_IO.
                    if (!probe(source, info)) error = MEDIA_ERROR_UNSUPPORTED;
                } catch (IOException | RuntimeException e) {
                    error = MEDIA_ERROR_IO;
                }
                final int what = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (token != prepareToken || state != PREPARING) return;
                        if (what != 0) {
                            fail(what);
                        } else {
                            prepared(info[0], (int) info[1], (int) info[2]);
                        }
                    }
                });
            }
        }, "ijk-prepare").start();
    }

    private void prepared(long duration, int w, int h) {
        durationMs = duration;
        width = w;
        height = h;
        positionMs = 0;
        state = PREPARED;
        // Buffering is reported as 100 percent at once, not progressively.
        if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(this, 100);
        if (w > 0 && h > 0 && onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(this, w, h, 1, 1);
        }
        Long autoStart = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
        if (autoStart == null || autoStart != 0) start();
        if (onPreparedListener != null) onPreparedListener.onPrepared(this);
    }

    private void fail(int what) {
        state = ERROR;
        main.removeCallbacks(completion);
        boolean handled = onErrorListener != null && onErrorListener.onError(this, what, 0);
        if (!handled && onCompletionListener != null) onCompletionListener.onCompletion(this);
    }

    @Override
    public void start() {
        if (state == COMPLETED) positionMs = 0;
        if (state != PREPARED && state != PAUSED && state != COMPLETED) return;
        state = STARTED;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        updateLevel();
    }

    public void pause() {
        if (state != STARTED) return;
        positionMs = getCurrentPosition();
        state = PAUSED;
        main.removeCallbacks(completion);
        updateLevel();
    }

    public void seekTo(long msec) {
        if (state != PREPARED && state != STARTED && state != PAUSED && state != COMPLETED) return;
        positionMs = Math.max(0, durationMs > 0 ? Math.min(msec, durationMs) : msec);
        startedAt = SystemClock.uptimeMillis();
        if (state == COMPLETED) state = PAUSED;
        final boolean buffering = state == STARTED;
        if (buffering) {
            scheduleCompletion();
            info(MEDIA_INFO_BUFFERING_START);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (state == END || state == IDLE || state == STOPPED) return;
                if (buffering) info(MEDIA_INFO_BUFFERING_END);
            }
        });
    }

    public void stop() {
        if (state == IDLE || state == INITIALIZED || state == ERROR || state == END) return;
        state = STOPPED;
        positionMs = 0;
        main.removeCallbacksAndMessages(null);
        updateLevel();
    }

    public void reset() {
        main.removeCallbacksAndMessages(null);
        prepareToken++;
        state = IDLE;
        path = null;
        durationMs = positionMs = 0;
        width = height = 0;
        updateLevel();
    }

    public void release() {
        reset();
        state = END;
        surface = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onVideoSizeChangedListener = null;
        onBufferingUpdateListener = null;
    }

    public boolean isPlaying() {
        return state == STARTED;
    }

    public long getCurrentPosition() {
        // Position is the start offset plus the uptime elapsed since start, capped at the
        // duration, so it advances with no media decoded, while ijkplayer reports the decoder's
        // position.
        if (state != STARTED) return positionMs;
        long pos = positionMs + SystemClock.uptimeMillis() - startedAt;
        return durationMs > 0 ? Math.min(pos, durationMs) : pos;
    }

    public long getDuration() {
        return durationMs;
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }

    @Override
    public int getVideoSarNum() {
        // The sample aspect ratio is a fixed 1:1 once a size is known, since the probe reads only
        // width and height; ijkplayer reports the stream's own value.
        return width > 0 ? 1 : 0;
    }

    @Override
    public int getVideoSarDen() {
        return width > 0 ? 1 : 0;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        left = leftVolume;
        right = rightVolume;
        updateLevel();
    }

    public void setShowAudioVolume(int on) throws IOException {
        showAudioVolume = on != 0;
        updateLevel();
    }

    /**
     * The surface is only kept and nothing is drawn on it, while ijkplayer renders decoded frames
     * to it.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setDisplay(SurfaceHolder holder) {
        setSurface(holder == null ? null : holder.getSurface());
    }

    public void setAudioStreamType(int streamType) {
    }

    /**
     * This setting is ignored here; ijkplayer keeps the screen on through the display holder while
     * playing.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    private void info(int what) {
        if (onInfoListener != null) onInfoListener.onInfo(this, what, 0);
    }

    private void scheduleCompletion() {
        main.removeCallbacks(completion);
        if (durationMs > 0) main.postDelayed(completion, Math.max(0, durationMs - positionMs));
    }

    private void updateLevel() {
        volarg1 = showAudioVolume && state == STARTED ? Math.round(100 * Math.max(left, right)) : 0;
    }

    /** Reads duration (ms) and video size from the source's MP4 header; false when it has none. */
    private static boolean probe(String path, long[] info) throws IOException {
        InputStream raw;
        // A path with no "://" is opened as a local file and any other through URLConnection. A
        // scheme Java's URL does not know, such as rtmp, fails with an IOException and gives
        // MEDIA_ERROR_IO, while ijkplayer hands paths to FFmpeg.
        if (path == null || !path.contains("://")) {
            raw = new FileInputStream(path);
        } else {
            URLConnection c = new URL(path).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            raw = c.getInputStream();
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(raw))) {
            return boxes(in, Long.MAX_VALUE, info);
        }
    }

    /** Walks the boxes in limit bytes, descending into moov and trak; true once moov is read. */
    private static boolean boxes(DataInputStream in, long limit, long[] info) throws IOException {
        while (limit >= 8) {
            long size;
            try {
                size = in.readInt() & 0xffffffffL;
            } catch (EOFException e) {
                return false;
            }
            byte[] t = new byte[4];
            in.readFully(t);
            String type = new String(t, "ISO-8859-1");
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = limit;
            }
            if (size < header) throw new IOException("bad box " + type);
            long body = size - header;
            if (type.equals("moov") || type.equals("trak")) {
                boxes(in, body, info);
                if (type.equals("moov")) return true;
            } else if (type.equals("mvhd")) {
                int version = in.readInt() >>> 24;
                skip(in, version == 1 ? 16 : 8);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                info[0] = timescale > 0 ? duration * 1000 / timescale : 0;
                skip(in, body - (version == 1 ? 32 : 20));
            } else if (type.equals("tkhd")) {
                int version = in.readInt() >>> 24;
                skip(in, (version == 1 ? 32 : 20) + 52);
                int w = in.readInt() >> 16, h = in.readInt() >> 16;
                if (info[1] == 0 && w > 0 && h > 0) {
                    info[1] = w;
                    info[2] = h;
                }
                skip(in, body - (version == 1 ? 32 : 20) - 64);
            } else {
                skip(in, body);
            }
            limit -= size;
        }
        return false;
    }

    private static void skip(DataInputStream in, long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) {
                in.readByte();
                s = 1;
            }
            n -= s;
        }
    }
}
