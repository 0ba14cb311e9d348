// Stand-in for the face-liveness SDK views (com.livedetect.view): drives the guide animations and voice prompts of the
// actions. Prompts are not played here: updateState only records the state, and the listeners are kept for a
// prompt player to call.
package com.livedetect.view;

import android.content.Context;

public class ActionController {

    public interface ActionEndListener {
        void onActionEnd();
    }

    public interface GuideEndListener {
        void onGuideEnd();
    }

    public interface IdleListener {
        void onIdle();
    }

    public interface ActionStepListener {
        void onActionStep();
    }

    public interface ActionFinishListener {
        void onActionFinish();
    }

    private final Context context;
    private volatile int state = -1;
    private volatile int prompt = -1;
    private ActionEndListener actionEndListener;
    private GuideEndListener guideEndListener;
    private IdleListener idleListener;
    private ActionStepListener actionStepListener;
    private ActionFinishListener actionFinishListener;

    public ActionController(Context context, Object options) {
        this.context = context;
    }

    public void setActionEndListener(ActionEndListener listener) {
        actionEndListener = listener;
    }

    public void setGuideEndListener(GuideEndListener listener) {
        guideEndListener = listener;
    }

    public void setIdleListener(IdleListener listener) {
        idleListener = listener;
    }

    public void setActionStepListener(ActionStepListener listener) {
        actionStepListener = listener;
    }

    public void setActionFinishListener(ActionFinishListener listener) {
        actionFinishListener = listener;
    }

    /** Moves to the state (an action code, or a guide/idle state) with the given prompt. */
    public void updateState(int state, int prompt) {
        this.state = state;
        this.prompt = prompt;
    }

    public int getState() {
        return state;
    }

    public void release() {
        actionEndListener = null;
        guideEndListener = null;
        idleListener = null;
        actionStepListener = null;
        actionFinishListener = null;
    }
}
