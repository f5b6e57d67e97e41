package online.pelsalor.app.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import online.pelsalor.app.R;

/**
 * Singleton player for voice and audio messages. One file plays at a time; its row's seek bar,
 * time label and play/pause button follow the playback.
 */
public class AudioUtils {

    private static final long PROGRESS_INTERVAL_MS = 200;

    private static AudioUtils instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer mediaPlayer;
    private String currentPath;
    private SeekBar seekBar;
    private TextView timeText;
    private ImageView playPauseButton;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                timeText.setText(DateUtils.formatSeconds(mediaPlayer.getCurrentPosition() / 1000));
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private AudioUtils() {
    }

    public static AudioUtils getInstance() {
        if (instance == null) {
            instance = new AudioUtils();
        }
        return instance;
    }

    /**
     * A tap on the file that is loaded pauses or resumes it. Another file stops the current one,
     * whose row goes back to its start, and plays from the beginning.
     */
    public void playFromLocal(Context context, String path, SeekBar seekBar, TextView timeText, ImageView playPauseButton) {
        if (mediaPlayer != null && path.equals(currentPath)) {
            // The row may have been rebound to other views since playback started.
            this.seekBar = seekBar;
            this.timeText = timeText;
            this.playPauseButton = playPauseButton;
            attachSeekBar();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                handler.removeCallbacks(progressUpdater);
                playPauseButton.setImageResource(android.R.drawable.ic_media_play);
            } else {
                mediaPlayer.start();
                playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                handler.post(progressUpdater);
            }
            return;
        }

        stop();

        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            player.release();
            Toast.makeText(context, R.string.error_on_play, Toast.LENGTH_SHORT).show();
            return;
        }

        mediaPlayer = player;
        currentPath = path;
        this.seekBar = seekBar;
        this.timeText = timeText;
        this.playPauseButton = playPauseButton;

        attachSeekBar();
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressUpdater);
            mp.seekTo(0);
            this.seekBar.setProgress(0);
            this.timeText.setText(DateUtils.formatSeconds(mp.getDuration() / 1000));
            this.playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        });

        mediaPlayer.start();
        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        handler.post(progressUpdater);
    }

    /**
     * Stops and releases the player, if any, and resets its row to the start.
     */
    public void stop() {
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer == null) {
            return;
        }

        int duration = mediaPlayer.getDuration();
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        currentPath = null;

        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(0);
        timeText.setText(DateUtils.formatSeconds(duration / 1000));
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
    }

    /**
     * The seek bar counts milliseconds; dragging it moves the playback position.
     */
    private void attachSeekBar() {
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    timeText.setText(DateUtils.formatSeconds(progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Playback goes on while the thumb is dragged; onProgressChanged seeks.
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The last onProgressChanged has already sought to the released position.
            }
        });
    }
}
