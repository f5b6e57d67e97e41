// Stand-in for the org.webrtc API the call screen uses: the SurfaceView that shows a video track (it stays blank here).
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {

    private boolean mirror;
    private EglBase.Context eglContext;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The events listener would hear of frames; none arrive here, so it is not kept.
     */
    public void init(EglBase.Context sharedContext, Object rendererEvents) {
        eglContext = sharedContext;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void release() {
        eglContext = null;
    }
}
