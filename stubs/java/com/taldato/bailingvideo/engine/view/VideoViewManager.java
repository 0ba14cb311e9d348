// Stand-in for the video SDK's video view manager (not here): there are no video views here, so removing one does nothing.
package com.taldato.bailingvideo.engine.view;

public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();

    public static VideoViewManager getInstance() {
        return INSTANCE;
    }

    public void removeUserView(String userId) {
    }
}
