// Stand-in for the video SDK's signal poller (not here): the engine's signalling server isn't here, so a poll fetches nothing.
package com.taldato.bailingvideo.engine.signal;

public class SignalPoller {
    public void poll() {
    }
}
