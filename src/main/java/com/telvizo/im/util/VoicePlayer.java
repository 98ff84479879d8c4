/*
 * Plays one voice message at a time and animates its bubble icon while it sounds. The media field
 * is the single current playback: play starts one only when it is null and otherwise just stops
 * the current one. Audio comes from the file cache or is first downloaded in the background; Media
 * routes output to speaker or earpiece, starts the animation, and on completion calls
 * onCompletion, which stops and clears it.
 */
package com.telvizo.im.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import com.beltetor.client.ym.R;
import com.telvizo.client.caching.FileCache;
import com.telvizo.client.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class VoicePlayer implements MediaPlayer.OnCompletionListener {
    public static final int DIRECT_SENT = 0;
    public static final int DIRECT_RECV = 1;

    private final AudioManager audioManager;
    private Media media = null;
    private boolean useSpeaker = true;

    public VoicePlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean getUseSpeaker() {
        return useSpeaker;
    }

    public void setUseSpeaker(boolean useSpeaker) {
        this.useSpeaker = useSpeaker;
    }

    public boolean isPlaying() {
        return media != null;
    }

    /**
     * Call only while isPlaying() is true, since media is used without a null check; it releases
     * the player and clears the slot.
     */
    public void stop() {
        media.stopPlayVoice();
        media = null;
    }

    public void play(final Context context, ImageView imageView, int position, String voice_id, int direct) {
        // If any playback or download is in progress the call only stops it, even for another
        // message; nothing new starts until the next call.
        if (media != null) {
            stop();
        } else {
            final String path = voice_id;
            if(path == null){
                showToast(context, "语音文件无效");
            }else {
                // media is set before the file is found, so a call while downloading counts as
                // playing and stops it.
                media = new Media(this, imageView, position, voice_id, direct);
                final Media current = media;
                File file = FileCache.get(voice_id.replace(",", "_"));
                if (file.exists()) {
                    media.playVoice(file);
                } else {
                    // doInBackground runs off the main thread; onPostExecute runs on the main
                    // thread, where media is compared and changed.
                    new AsyncTask<Void, Void, File>() {
                        @Override
                        protected File doInBackground(Void... params) {
                            File file = null;
                            try {
                                file = FileUtils.downloadFile(path, "file");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return file;
                        }

                        @Override
                        protected void onPostExecute(File file) {
                            super.onPostExecute(file);
                            // If playback was stopped or restarted during the download, media no
                            // longer refers to current and the result is dropped.
                            if (media != current) {
                                return;
                            }
                            if (file == null || !file.exists()) {
                                showToast(context, "语音下载失败");
                                current.release();
                                media = null;
                            } else {
                                media.playVoice(file);
                            }
                        }
                    }.execute();
                }
            }
        }
    }

    private void showToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    class Media extends MediaPlayer {
        final VoicePlayer player;
        final ImageView imageView;
        final int position;
        final String voice_id;
        final int direct;

        AnimationDrawable animation = null;

        Media(VoicePlayer player, ImageView imageView, int position, String voice_id, int direct) {
            super();

            this.player = player;
            this.imageView = imageView;
            this.position = position;
            this.voice_id = voice_id;
            this.direct = direct;
        }

        private void stopPlayVoice() {
            // Inside Media, stop() resolves to the inherited MediaPlayer.stop, not
            // VoicePlayer.stop.
            stop();
            release();
            player.audioManager.setMode(AudioManager.MODE_NORMAL);
            //停止动画
            if (animation != null) {
                animation.stop();
            }
            if (direct == DIRECT_RECV) {
                imageView.setImageResource(R.drawable.chatfrom_voice_playing);
                animation = null;
            } else {
                imageView.setImageResource(R.drawable.chatto_voice_playing);
                animation = null;
            }
        }

        private void playVoice(File voice){
            // Speaker mode plays the music stream in normal mode; otherwise in-call mode and the
            // voice-call stream send sound to the earpiece, set before prepare as MediaPlayer
            // requires.
            if (VoicePlayer.this.getUseSpeaker()) {
                player.audioManager.setMode(AudioManager.MODE_NORMAL);
                player.audioManager.setSpeakerphoneOn(true);
                setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                player.audioManager.setSpeakerphoneOn(false);
                player.audioManager.setMode(AudioManager.MODE_IN_CALL);
                setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }

            try {
                setDataSource(voice.getAbsolutePath());
                prepare();
                // The listener is attached before start so the end of playback reaches
                // onCompletion, which clears media.
                setOnCompletionListener(player);
                start();
                showAnimation();
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the player is released, the audio mode restored and the slot
                // cleared, so the next call starts fresh.
                release();
                player.audioManager.setMode(AudioManager.MODE_NORMAL);
                player.media = null;
                player.showToast(imageView.getContext(), "语音文件无效");
            }
        }

        private void showAnimation() {
            // 播放动画
            if (direct == DIRECT_RECV) {
                imageView.setImageResource(R.anim.voice_from_icon);
            } else {
                imageView.setImageResource(R.anim.voice_to_icon);
            }
            // The cast holds only if the animation resources are animation lists, which
            // setImageResource turns into an AnimationDrawable.
            animation = (AnimationDrawable) imageView.getDrawable();
            animation.start();
        }
    }
}
