/*
 * Stand-in for Vitamio's VideoView (the player library is not rebuilt here): it hands playback on
 * to Android's own VideoView and passes that player's info, buffering and error reports on to the
 * Vitamio-style listeners. Buffer size and video layout are left to Android's player.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    private final MediaPlayer player = new MediaPlayer();
    private boolean buffering;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBufferSize(int bufferSize) {
    }

    public void setVideoLayout(int layout, float aspectRatio) {
    }

    public boolean isBuffering() {
        return buffering;
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    buffering = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
                }
                return listener.onInfo(player, what, extra);
            }
        });
    }

    public void setOnBufferingUpdateListener(final MediaPlayer.OnBufferingUpdateListener listener) {
        setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            public void onPrepared(android.media.MediaPlayer mp) {
                mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                        listener.onBufferingUpdate(player, percent);
                    }
                });
            }
        });
    }

    public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
        super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onError(player, what, extra);
            }
        });
    }
}
