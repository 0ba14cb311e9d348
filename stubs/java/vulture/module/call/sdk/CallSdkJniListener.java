// Stand-in for the video SDK's native call engine binding (vulture.module.call.sdk, shipped with its native library, absent
// here): receives the engine's callbacks for an observer on a handler thread; this stand-in engine sends none. Also the
// roster info the engine posts, as the layout policies read it.
package vulture.module.call.sdk;

import android.os.Handler;

import com.valvirex.rxbus.RxBus;

public class CallSdkJniListener {

    private final Handler handler;
    private final ICallSdkObserver observer;
    private final RxBus bus;

    public CallSdkJniListener(Handler handler, ICallSdkObserver observer, RxBus bus) {
        this.handler = handler;
        this.observer = observer;
        this.bus = bus;
    }

    /** Roster of a call as posted by the engine: who sends content and who is the active speaker. */
    public static class PostRosterInfo {

        private int contentSenderPid;
        private int activeSpeakerPid;

        public int getContentSenderPid() {
            return contentSenderPid;
        }

        public int getActiveSpeakerPid() {
            return activeSpeakerPid;
        }
    }
}
