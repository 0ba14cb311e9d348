/*
 * Holds one mail account's address, display name, incoming store URI and outgoing transport URI,
 * plus fixed answers the POP3 sync asks for: no expunge, no date or size limit and no date search.
 * The two URIs are the link to the servers. getRemoteStore decodes storeUri into a new store on
 * every call. addCertificate reads the host and port from whichever URI the direction picks. The
 * local store is built lazily on first request and then reused. storeUri or transportUri must be
 * set through the setters before getRemoteStore or addCertificate reads them.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin;

import android.content.Context;
import android.net.Uri;

import com.miveren.qixin.subapps.rxmail.engine.plugin.store.LocalKeyStore;
import com.miveren.qixin.subapps.rxmail.engine.plugin.store.LocalStore;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * A mail account: its address, its POP3 store and SMTP transport (as URIs) and its folder names.
 */
public class Account {

    public enum CheckDirection {
        INCOMING, OUTGOING
    }

    /**
     * The outbox name is fixed, unlike the drafts, trash, sent and archive names, which are set
     * per account.
     */
    private static final String OUTBOX = "OUTBOX";

    private final Context context;
    private String email;
    private String name;
    private String storeUri;
    private String transportUri;
    private String draftsFolderName;
    private String trashFolderName;
    private String sentFolderName;
    private String archiveFolderName;
    private int automaticCheckIntervalMinutes;
    private LocalStore localStore;

    public Account(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held for as long as the account lives.
        this.context = context.getApplicationContext();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStoreUri() {
        return storeUri;
    }

    public void setStoreUri(String storeUri) {
        this.storeUri = storeUri;
    }

    public String getTransportUri() {
        return transportUri;
    }

    public void setTransportUri(String transportUri) {
        this.transportUri = transportUri;
    }

    public void setDraftsFolderName(String draftsFolderName) {
        this.draftsFolderName = draftsFolderName;
    }

    public void setTrashFolderName(String trashFolderName) {
        this.trashFolderName = trashFolderName;
    }

    public void setSentFolderName(String sentFolderName) {
        this.sentFolderName = sentFolderName;
    }

    public void setArchiveFolderName(String archiveFolderName) {
        this.archiveFolderName = archiveFolderName;
    }

    public int getAutomaticCheckIntervalMinutes() {
        return automaticCheckIntervalMinutes;
    }

    public void setAutomaticCheckIntervalMinutes(int minutes) {
        this.automaticCheckIntervalMinutes = minutes;
    }

    public String getOutboxFolderName() {
        return OUTBOX;
    }

    /**
     * POP3 deletes nothing, so nothing is expunged.
     */
    public String getExpungePolicy() {
        return "EXPUNGE_NEVER";
    }

    /**
     * No limit on the age of fetched mail.
     */
    public Date getEarliestPollDate() {
        // A null date makes Message.olderThan return false for every message, so no message is
        // skipped for its age.
        return null;
    }

    /**
     * No size limit: each message is fetched whole.
     */
    public int getMaximumAutoDownloadMessageSize() {
        return 0;
    }

    public boolean isSearchByDateCapable() {
        return false;
    }

    /**
     * Synchronized so that two threads asking at once cannot each build a LocalStore; the first
     * call creates it and later calls get the same instance.
     */
    public synchronized LocalStore getLocalStore() {
        if (localStore == null) {
            localStore = new LocalStore(context, this);
        }
        return localStore;
    }

    public Store getRemoteStore() {
        return Store.getRemoteInstance(storeUri);
    }

    /**
     * Accepts certificate for the incoming or outgoing server of this account.
     */
    public void addCertificate(CheckDirection direction, X509Certificate certificate) throws CertificateException {
        Uri uri = Uri.parse(direction == CheckDirection.INCOMING ? storeUri : transportUri);
        LocalKeyStore.getInstance().addCertificate(uri.getHost(), uri.getPort(), certificate);
    }
}
