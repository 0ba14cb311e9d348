package router;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Sets up the route table that every screen change goes through (ARouter paths such as
 * "/ruixin/common/main"). Called once from the Application's onCreate.
 */
public class InteractiveRouter {

    private InteractiveRouter() {
    }

    public static void init(Application application) {
        ARouter.init(application);
    }
}
