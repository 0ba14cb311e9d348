package com.miveren.ruixin;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The manifest's Application as the platform starts it. Android installs the manifest's content providers (among them
 * the libraries' initializers, WorkManager's and the process lifecycle's) before Application.onCreate; Robolectric
 * creates a provider only when it is first used. This subclass installs them first, then runs
 * RuiXinApplication.onCreate unchanged.
 */
public class RobolectricStartApplication extends RuiXinApplication {

    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                if (info.processName != null && !info.processName.equals(getPackageName())) {
                    continue;
                }
                ContentProvider provider = (ContentProvider) Class.forName(info.name).newInstance();
                provider.attachInfo(this, info);
                ShadowContentResolver.registerProviderInternal(info.authority, provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("installing the manifest's content providers", e);
        }
        super.onCreate();
    }
}
