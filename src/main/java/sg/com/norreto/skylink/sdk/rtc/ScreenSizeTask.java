/*
 * Runnable that copies the GUI's current viewport and screen sizes into a renderer, then counts
 * down a latch. A thread waiting on the latch therefore resumes only after both sizes are set.
 */
package sg.com.norreto.skylink.sdk.rtc;

import java.util.concurrent.CountDownLatch;

class ScreenSizeTask implements Runnable {
    final CountDownLatch latch;
    final VideoRendererGui.YuvImageRenderer renderer;
    final VideoRendererGui gui;

    ScreenSizeTask(VideoRendererGui gui, VideoRendererGui.YuvImageRenderer renderer, CountDownLatch latch) {
        this.gui=gui;
        this.renderer=renderer;
        this.latch=latch;
    }

    public void run() {
        renderer.setViewportSize(gui.viewportWidth, gui.viewportHeight);
        renderer.setScreenSize(gui.screenWidth, gui.screenHeight);
        latch.countDown();
    }
}
