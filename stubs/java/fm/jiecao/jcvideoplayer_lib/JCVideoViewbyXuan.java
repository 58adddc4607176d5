// Stand-in for the (forked) JieCao video player's JCVideoViewbyXuan (fm.jiecao.jcvideoplayer_lib):
// a view that plays a video file or URL through JCMediaManager's MediaPlayer onto a TextureView and
// reports the state to the OnJcvdListener.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class JCVideoViewbyXuan extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    /** Playback state; set it to STATE_NORMAL to make the next play() load the video again. */
    public int mCurrState = STATE_NORMAL;
    /** The video last asked for. */
    public String mCurrUrl;

    private Surface surface;

    public JCVideoViewbyXuan(Context context) {
        this(context, null);
    }

    public JCVideoViewbyXuan(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addOnJcvdListener(OnJcvdListener listener) {
        JCMediaManager.addOnJcvdListener(listener);
    }

    /**
     * Plays url; an empty url means the current video: a paused one resumes, a playing one goes
     * on, any other is loaded again from the start.
     */
    public void play(String url) {
        VideotillManager.instance().setCurrent(this);
        if (TextUtils.isEmpty(url)) {
            url = mCurrUrl;
            if (TextUtils.isEmpty(url) || mCurrState == STATE_PLAYING || mCurrState == STATE_PREPARING) {
                return;
            }
            if (mCurrState == STATE_PAUSE) {
                JCMediaManager.instance().mediaPlayer().start();
                OnJcvdListener listener = JCMediaManager.listener();
                if (listener != null) {
                    listener.onPrepared();
                }
                mCurrState = STATE_PLAYING;
                return;
            }
        }
        mCurrUrl = url;
        MediaPlayer player = JCMediaManager.instance().mediaPlayer();
        player.reset();
        mCurrState = STATE_PREPARING;
        try {
            player.setDataSource(url);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setOnPreparedListener(mp -> {
                mp.start();
                mCurrState = STATE_PLAYING;
                OnJcvdListener listener = JCMediaManager.listener();
                if (listener != null) {
                    listener.onPrepared();
                }
            });
            player.setOnCompletionListener(mp -> {
                mCurrState = STATE_COMPLETE;
                OnJcvdListener listener = JCMediaManager.listener();
                if (listener != null) {
                    listener.onCompletion();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                onError();
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            onError();
        }
    }

    public void pause() {
        if (mCurrState != STATE_PLAYING) {
            return;
        }
        JCMediaManager.instance().mediaPlayer().pause();
        mCurrState = STATE_PAUSE;
        OnJcvdListener listener = JCMediaManager.listener();
        if (listener != null) {
            listener.onPause();
        }
    }

    public void stop() {
        if (mCurrState == STATE_PLAYING || mCurrState == STATE_PAUSE || mCurrState == STATE_COMPLETE) {
            JCMediaManager.instance().mediaPlayer().stop();
        }
        mCurrState = STATE_NORMAL;
    }

    public void reset() {
        JCMediaManager.instance().mediaPlayer().reset();
        mCurrState = STATE_NORMAL;
        OnJcvdListener listener = JCMediaManager.listener();
        if (listener != null) {
            listener.onReset();
        }
    }

    /** Length of the loaded video in ms; 0 before it is prepared. */
    public int getDuration() {
        return isPrepared() ? JCMediaManager.instance().mediaPlayer().getDuration() : 0;
    }

    /** Position in the loaded video in ms. */
    public int getCurrentProgress() {
        return isPrepared() ? JCMediaManager.instance().mediaPlayer().getCurrentPosition() : 0;
    }

    private boolean isPrepared() {
        return mCurrState == STATE_PLAYING || mCurrState == STATE_PAUSE || mCurrState == STATE_COMPLETE;
    }

    private void onError() {
        mCurrState = STATE_ERROR;
        OnJcvdListener listener = JCMediaManager.listener();
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (VideotillManager.instance().isCurrent(this)) {
            JCMediaManager.instance().mediaPlayer().setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (VideotillManager.instance().isCurrent(this)) {
            JCMediaManager.instance().mediaPlayer().setSurface(null);
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
