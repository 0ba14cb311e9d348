package router;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Method;

/**
 * Sets up the route table that every screen change goes through (ARouter paths such as
 * "/ruixin/common/main"). Called once from the Application's onCreate.
 */
public class InteractiveRouter {

    /** The route tables that arouter-compiler generates for this build (module "app") and that arouter-api carries. */
    private static final String[] ROUTE_TABLES = {"Root$$app", "Providers$$app", "Root$$arouterapi", "Providers$$arouterapi"};

    private InteractiveRouter() {
    }

    public static void init(Application application) {
        registerRouteTables();
        ARouter.init(application);
    }

    /**
     * Registers the generated route tables by name, as the arouter-register build step's code does on Android
     * (LogisticsCenter.register for each table), instead of ARouter's scan of the app's dex files, which a JVM run lacks.
     */
    private static void registerRouteTables() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : ROUTE_TABLES) {
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$" + table);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter's route tables could not be registered", e);
        }
    }
}
