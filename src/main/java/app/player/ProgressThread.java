/*
 * Polls a PlaybackController while it has a player and is playing, publishing progress about every
 * 410 ms. An interrupt or any exception ends the loop.
 */
package app.player;

public class ProgressThread extends Thread {
    public final PlaybackController controller;

    public ProgressThread(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        while (!isInterrupted() && controller.player != null && controller.playing) {
            try {
                Thread.sleep(200);
                controller.publishProgress(false);
                Thread.sleep(210);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
