// Stand-in for the WebRTC video renderer (org.webrtc VideoRendererGui, as the SDK copy names it):
// keeps the sizes that ScreenSizeTask hands to a renderer; nothing is drawn.
package sg.com.norreto.skylink.sdk.rtc;

class VideoRendererGui {
    /** Viewport width and height. */
    int i, j;
    /** Screen width and height. */
    int f, g;

    static class a {
        int viewportWidth, viewportHeight, screenWidth, screenHeight;

        static void access$3200(a renderer, int width, int height) {
            renderer.viewportWidth = width;
            renderer.viewportHeight = height;
        }

        void setScreenSize(int width, int height) {
            screenWidth = width;
            screenHeight = height;
        }
    }
}
