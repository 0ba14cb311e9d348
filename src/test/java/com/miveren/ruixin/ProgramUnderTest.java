package com.miveren.ruixin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RuiXinEnum;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.URI;
import java.util.UUID;

import standin.server.StandInServers;

/**
 * Test helper: the program as it runs for a user, against the stand-in servers. start() points the program's
 * settings at the servers and starts it (the manifest's Application, as StartTest does); signIn() signs a user in
 * through the account manager, as the login screen does, and waits for the login work. Test classes that use it carry
 * {@code @Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
 * instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")} and {@code @LazyApplication(LazyLoad.ON)}, so that
 * the settings are in place before the Application is created.
 */
public final class ProgramUnderTest {

    private ProgramUnderTest() {
    }

    /** Points the program's settings at the servers and starts the program. */
    public static Application start(StandInServers servers) {
        GlobalConfig.baseUrl = servers.backend().baseUrl();
        AppEnvConfig.uploadUrl = servers.backend().baseUrl() + "core/rxfilex/upload/V2";
        System.setProperty("rong.im.server", servers.im().address());
        AppEnvConfig.innerNetworkHost = URI.create(servers.backend().baseUrl()).getAuthority();
        // The device trusts the backend's HTTPS certificate (its platform trust store).
        System.setProperty("javax.net.ssl.trustStore", servers.backend().trustStore());
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device's network is up and validated, which WorkManager's network constraint asks for on API 26+.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        return app;
    }

    /**
     * Signs the user in with an account name, as the login screen does, waits for the whole sign-in chain (login,
     * version check, user info, IM set-up: the account manager enqueues it as the unique work "menual") and returns
     * the finished login work.
     */
    public static WorkInfo signIn(String name, String password) throws Exception {
        UUID login = RuixinManagerLocator.getInstance().getAccountManager()
                .login(name, password, RuiXinEnum.RuiXinLoginAccountType.ACCOUNT);
        WorkInfo result = awaitWork(login);
        if (result.getState() != WorkInfo.State.SUCCEEDED) {
            throw new AssertionError("sign-in of " + name + " ended " + result.getState() + ": " + result.getOutputData());
        }
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 600; i++) {
            boolean finished = true;
            for (WorkInfo info : workManager.getWorkInfosForUniqueWork("menual").get()) {
                finished &= info.getState().isFinished();
            }
            if (finished) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** Waits (running the main looper) until the work has finished. */
    public static WorkInfo awaitWork(UUID id) throws Exception {
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WorkInfo info = workManager.getWorkInfoById(id).get();
            if (info != null && info.getState().isFinished()) {
                shadowOf(Looper.getMainLooper()).idle();
                return info;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("work " + id + " did not finish");
    }

    /** Waits until a work with this tag (e.g. "userInfo", a step of the sign-in chain) has finished. */
    public static WorkInfo awaitTag(String tag) throws Exception {
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (WorkInfo info : workManager.getWorkInfosByTag(tag).get()) {
                if (info.getState().isFinished()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    return info;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no work tagged " + tag + " finished");
    }
}
