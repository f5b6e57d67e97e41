// Stand-in for the org.webrtc API the call screen uses: the GL context the renderers share (nothing is drawn here).
package org.webrtc;

public class EglBase {

    public static class Context {
        Context() {
        }
    }

    private final Context context = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
