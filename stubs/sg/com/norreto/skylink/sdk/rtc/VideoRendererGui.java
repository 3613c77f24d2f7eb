// Stand-in for the WebRTC video renderer (org.webrtc VideoRendererGui, as the SDK copy names it):
// keeps the sizes that ScreenSizeTask hands to a renderer; nothing is drawn.
package sg.com.norreto.skylink.sdk.rtc;

class VideoRendererGui {
    int viewportWidth, viewportHeight;
    int screenWidth, screenHeight;

    static class YuvImageRenderer {
        int viewportWidth, viewportHeight, screenWidth, screenHeight;

        void setViewportSize(int width, int height) {
            viewportWidth = width;
            viewportHeight = height;
        }

        void setScreenSize(int width, int height) {
            screenWidth = width;
            screenHeight = height;
        }
    }
}
