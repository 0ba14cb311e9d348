package com.miveren.ruixin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.os.Environment;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.security.auth.x500.X500Principal;

/**
 * The manifest's Application as the platform starts it. Android installs the manifest's content providers (among them
 * the libraries' initializers, WorkManager's and the process lifecycle's) before Application.onCreate; Robolectric
 * creates a provider only when it is first used. This subclass installs them first, then runs
 * RuiXinApplication.onCreate unchanged. Before that it gives the process what a device has and Robolectric lacks:
 * the installed package's signing certificate (a build signed with a fresh debug key, as an unreleased build is),
 * mounted external storage, and the key store provider "AndroidKeyStore" ({@link HostKeyStore}).
 */
public class RobolectricStartApplication extends RuiXinApplication {

    @Override
    public void onCreate() {
        HostKeyStore.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature(debugCertificate())};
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

    /** A debug signing certificate of a key made now (no release key is here). */
    private static byte[] debugCertificate() {
        try {
            KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
            rsa.initialize(2048);
            KeyPair pair = rsa.generateKeyPair();
            Date start = new Date();
            Date end = new Date(start.getTime() + TimeUnit.DAYS.toMillis(30 * 365));
            return HostKeyStore.selfSigned(pair, new X500Principal("CN=Android Debug,O=Android,C=US"),
                    new BigInteger(64, new SecureRandom()), start, end).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("signing the package", e);
        }
    }
}
