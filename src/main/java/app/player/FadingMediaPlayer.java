/*
 * A MediaPlayer that ramps volume between 0 and settings.maxVolume percent near startTime and
 * endTime. start launches a daemon Timer task. Each period the task reads the position, picks
 * fade-in, fade-out or full volume, moves fadeInLevel or fadeOutLevel by fadeStep and applies the
 * result through setVolumeLevel. seekTo recomputes both levels for the new position so the ramp
 * continues from there, and pause stops the timer. The levels are shared between the caller's
 * thread and the timer thread, and settings must be set before start.
 */
package app.player;

import android.media.MediaPlayer;
import android.util.Log;

import app.media.info.FadingProperty;

import java.util.Timer;
import java.util.TimerTask;

public class FadingMediaPlayer extends MediaPlayer {
    public static final String logTag = FadingMediaPlayer.class.getName();
    public Timer fadeTimer;
    /**
     * The volume percent reached by the fade-in ramp. It rises by fadeStep per tick, and seekTo
     * reseeds it.
     */
    public int fadeInLevel = 0;
    /**
     * The volume percent of the fade-out ramp, counting down from maxVolume.
     */
    public int fadeOutLevel = 100;

    public FadingProperty settings = new FadingProperty();
    /**
     * The percent added or removed per tick. With maxVolume 100 each ramp takes 50 ticks.
     */
    public int fadeStep = 2;

    public final void cancelFadeTimer() {
        if (fadeTimer != null) {
            fadeTimer.cancel();
            fadeTimer.purge();
            fadeTimer = null;
        }
    }

    public final boolean shouldFade() {
        boolean anyEdgeEnabled = settings.enableEndFading || settings.enableStartFading;
        boolean hasFadeDuration = settings.fadeDuration > 0;

        return hasFadeDuration && anyEdgeEnabled;
    }

    /**
     * Clamps percent/100 into the range 0 to maxVolume/100 and applies it to both channels. For
     * example, 130 with maxVolume 80 gives 0.8.
     */
    public final void setVolumeLevel(int percent) {
        float requested = percent / 100f;
        float maxVolume = settings.maxVolume / 100f;
        float level;

        if (requested < 0) {
            level = 0;
        } else if (requested > maxVolume) {
            level = maxVolume;
        } else {
            level = requested;
        }

        setVolume(level, level);
    }

    @Override
    public void pause() {
        super.pause();
        if (fadeTimer != null) {
            cancelFadeTimer();
        }
    }

    @Override
    public void seekTo(int ms) {
        super.seekTo(ms);

        int pos = ms;

        Log.d(logTag, "seek to called with: " + settings.toString());

        // A zero or negative fadeDuration would make the divisions below meaningless or divide by
        // zero, so the levels are left as they are.
        if (settings.fadeDuration < 1) {
            return;
        }

        long fadeInPlus = settings.startTime + settings.fadeDuration;
        boolean seekedToFadeIn = pos < fadeInPlus;

        long fadeOutMinus = settings.endTime - settings.fadeDuration;
        boolean seekedToFadeOut = pos > fadeOutMinus;

        if (seekedToFadeIn) {
            // The level that the ramp from startTime has reached at pos. The product comes
            // first, so 2000 ms at maxVolume 100 gives 25 at 500 ms in, not 0.
            fadeInLevel = (int) (settings.maxVolume * (pos - settings.startTime) / settings.fadeDuration);
            Log.d(logTag, "seeked to fade in: " + fadeInLevel);
            fadeOutLevel = settings.maxVolume;
        } else if (seekedToFadeOut) {
            // Example: endTime 10000, fadeDuration 2000, maxVolume 100 and a seek to 9000 give a
            // fadeOutMinus of 8000, so the level becomes 100 - 50 = 50.
            fadeOutLevel = settings.maxVolume - (int) (settings.maxVolume * (pos - fadeOutMinus) / settings.fadeDuration);
            fadeInLevel = 0;
            Log.d(logTag, "seeked to fade out: " + fadeOutLevel);
        } else {
            Log.d(logTag, "resetting on seek");
            fadeOutLevel = settings.maxVolume;
            fadeInLevel = 0;
        }
    }

    @Override
    public void start() {
        super.start();

        if (shouldFade()) {
            // Only one fade timer runs at a time. The old one is stopped first, and the volume
            // drops to 0 until the first tick raises it.
            cancelFadeTimer();
            setVolumeLevel(0);

            // A daemon timer, so its thread does not keep the process alive.
            final Timer timer = fadeTimer = new Timer(true);
            TimerTask fadeTask = new TimerTask() {
                @Override
                public void run() {
                    int fadeState;

                    if (shouldFade()) {
                        int currentTime = 0;

                        try {
                            currentTime = getCurrentPosition();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        boolean shouldFadeIn = currentTime < settings.startTime + settings.fadeDuration;
                        boolean shouldFadeOut = currentTime > settings.endTime - settings.fadeDuration;

                        // Fade-in wins when both windows overlap, as with a clip shorter than
                        // twice fadeDuration.
                        if (shouldFadeIn && settings.enableStartFading) {
                            fadeState = 1;
                        } else if (shouldFadeOut && settings.enableEndFading) {
                            fadeState = 2;
                        } else {
                            fadeState = 3;
                        }

                    } else {
                        fadeState = 3;
                    }

                    if (fadeState == 1) { //fade-in
                        fadeInLevel += fadeStep;
                        setVolumeLevel(fadeInLevel);

                        // setVolumeLevel already clamps the applied volume, so an overshoot only
                        // affects the stored level, which is capped after use.
                        if (fadeInLevel > settings.maxVolume) {
                            fadeInLevel = settings.maxVolume;
                        }
                    } else if (fadeState == 2) { //fade-out
                        fadeOutLevel -= fadeStep;
                        setVolumeLevel(fadeOutLevel);

                        if (fadeOutLevel < 0) {
                            fadeOutLevel = 0;
                        }
                    } else {
                        // Outside both windows the volume is held at maxVolume. An
                        // IllegalStateException from a player in the wrong state is ignored here.
                        try {
                            float maxVolume = settings.maxVolume / 100f;
                            setVolume(maxVolume, maxVolume);
                        } catch (IllegalStateException e) {
                        }
                    }

                    int position;
                    try {
                        position = getCurrentPosition();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        return;
                    }

                    // The timer stops itself once playback reaches endTime, and the levels start over
                    // for the next play. It cancels its own timer, not one that a later start has
                    // put in fadeTimer.
                    if (position >= settings.endTime) {
                        timer.cancel();
                        fadeInLevel = 0;
                        fadeOutLevel = settings.maxVolume;
                    }
                }
            };

            // If maxVolume were under fadeStep, maxVolume / fadeStep below would be 0 and divide
            // by zero, so such a track plays at maxVolume without fading.
            if (settings.maxVolume < fadeStep) {
                Log.d(logTag, "max volume is too low, can't fade");
                setVolumeLevel(settings.maxVolume);
                return;
            }

            // Spreads maxVolume / fadeStep ticks over fadeDuration. For example, 2000 ms,
            // maxVolume 100 and step 2 give 50 ticks of 40 ms each.
            long period = settings.fadeDuration / (settings.maxVolume / fadeStep);

            // Timer.schedule throws for a period of zero. That happens when fadeDuration is
            // shorter than the number of steps; the track then plays at maxVolume, unfaded.
            if (period == 0) {
                setVolumeLevel(settings.maxVolume);
                return;
            }

            Log.d(logTag, " Period: " + period);

            fadeTimer.schedule(fadeTask, period, period);
        } else {
            setVolumeLevel(settings.maxVolume);
        }
    }
}
