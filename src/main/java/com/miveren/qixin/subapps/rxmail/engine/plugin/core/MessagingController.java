/*
 * Runs the mail engine's account operations (mailbox sync, fetching a full message body on demand,
 * sending, saving an attachment and certificate checks), each queued by a public method on one
 * shared cached thread pool and reported through a callback. A sync compares the UIDs in the local
 * folder with the newest window of remote message numbers. downloadMessages then sorts the new
 * messages by UID, newest first, and caps their count. It fetches envelopes to split them by size,
 * storing small messages with full bodies and large ones by structure followed by a per-message
 * sane-body fetch. The interactive sync reports through a verify callback and a greenrobot
 * EventBus event, while the poll variant broadcasts an Intent for each newly stored mail; both end
 * with an ordered sync broadcast.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin.core;

import android.content.Intent;
import android.net.Uri;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.f.config.AppLogger;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailAttach;
import com.miveren.qixin.subapps.rxmail.engine.RXMailEventBus;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceConstants;
import com.miveren.qixin.subapps.rxmail.engine.listener.RXMailGetRemainderCallback;
import com.miveren.qixin.subapps.rxmail.engine.listener.RXMailSaveAttachmentCallback;
import com.miveren.qixin.subapps.rxmail.engine.listener.RXMailSendMailCallback;
import com.miveren.qixin.subapps.rxmail.engine.listener.RXMailVerifyCallback;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;
import com.miveren.qixin.subapps.rxmail.engine.plugin.AuthenticationFailedException;
import com.miveren.qixin.subapps.rxmail.engine.plugin.CertificateValidationException;
import com.miveren.qixin.subapps.rxmail.engine.plugin.FetchProfile;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Flag;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Folder;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Message;
import com.miveren.qixin.subapps.rxmail.engine.plugin.MessagingException;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Pusher;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Store;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Transport;
import com.miveren.qixin.subapps.rxmail.engine.plugin.helper.Utility;
import com.miveren.qixin.subapps.rxmail.engine.plugin.store.LocalKeyStore;
import com.miveren.qixin.subapps.rxmail.engine.plugin.store.LocalStore;
import com.miveren.qixin.subapps.rxmail.engine.plugin.store.Pop3Store;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;

public class MessagingController {
    public static final long INVALID_MESSAGE_ID = -1;
    private static final  String TAG = "MessagingController";
    /**
     * The pool is static, so every instance shares it. Each public entry point hands its work to
     * this pool, so callbacks run on a pool thread rather than the caller's. A cached pool creates
     * threads as needed, so tasks are not serialized against each other.
     */
    private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * Inner class for command
     */
    static class Command implements Comparable<Command> {
        public Runnable runnable;
        public MessagingListener listener;
        public String description;
        boolean isForeground;
        /**
         * Taken from the static sequencing counter when the command is constructed, so each
         * command gets a distinct number that grows with creation order, even across threads.
         */
        int sequence = sequencing.getAndIncrement();
        /**
         * Orders foreground commands before background ones and, within the same kind, by
         * ascending sequence, so a sorted queue runs them first-in first-out. Example: this
         * foreground and other background returns -1, placing this first; two background commands
         * with sequences 4 and 9 compare as 4 - 9 = -5.
         */
        public int compareTo(Command other) {
            if (other.isForeground == true && isForeground == false) {
                return 1;
            }
            else if (other.isForeground == false && isForeground == true) {
                return -1;
            }
            else {
                return (sequence - other.sequence);
            }
        }
    }

    /**
     * Sorts messages by UID parsed as an int, largest first, so the highest UIDs come first.
     */
    public static class UidReverseComparator implements Comparator<Message> {

        public UidReverseComparator() {

        }

        /**
         * Returns 0, treated as equal, when either message is null, either UID is null, either UID
         * fails to parse as an int, or the values match. Example: UIDs "17" and "5" give 17 > 5,
         * so -1 and "17" sorts ahead.
         */
        public int compare(Message message1, Message message2) {
            try {
                if (message1 == null || message2 == null) {
                    return 0;
                }

                String uid1 = message1.getUid();
                String uid2 = message2.getUid();

                if (uid1 != null && uid2 != null) {
                    int intUid1 = Integer.parseInt(uid1);
                    int intUid2 = Integer.parseInt(uid2);

                    // Compare message UIDs in reverse order, to get most recent first
                    if (intUid1 < intUid2) {
                        return 1;
                    }

                    if (intUid1 > intUid2) {
                        return -1;
                    }
                }
            } catch (NumberFormatException e) {
                // Ignore assume messages are equal (fall through and return 0)
            }

            return 0;
        }

    }

    /**
     * Holds one Pusher per account; ConcurrentHashMap allows access from several threads without
     * external locking.
     */
    ConcurrentHashMap<Account, Pusher> pushers = new ConcurrentHashMap<Account, Pusher>();

    /**
     * Shared by all Command instances to hand out their sequence numbers.
     */
    static AtomicInteger sequencing = new AtomicInteger(0);

    /**
     * Passed to toArray, which allocates a correctly sized Message array whenever the list is not
     * empty.
     */
    private static final Message[] EMPTY_MESSAGE_ARRAY = new Message[0];

    /**
     * @param folder the folder to close; may be null
     */
    private void closeFolder(Folder folder) {
        // The null check lets finally blocks call this even when an exception came before the
        // folder was assigned.
        if (folder != null) {
            folder.close();
        }
    }

    /**
     * Fetches the large messages from the remote store and writes them to
     * local storage.
     *
     * @param account         The account the remote store belongs to.
     * @param remoteFolder    The remote folder to load messages from.
     * @param localFolder     The local folder to store messages in.
     * @param largeMessages   A list of messages that are larger than
     *                        {@link Account#getMaximumAutoDownloadMessageSize()}.
     * @param progress        Progress counter.
     * @throws MessagingException
     */
    private void downloadLargeMessages(
            final Account account,
            final Folder remoteFolder,
            final LocalStore.LocalFolder localFolder,
            ArrayList<Message> largeMessages,
            final AtomicInteger progress,
            final AtomicInteger progressMax,
            final int maxSizeAllowed,
            FetchProfile fp,
            final boolean loadAttachmentFlag) throws MessagingException {
        // The first pass fetches, for all large messages at once, whatever the caller's profile
        // asks for (STRUCTURE when called from downloadMessages).
        remoteFolder.fetch(largeMessages.toArray(new Message[largeMessages.size()]),
                fp, null);
        for (Message message : largeMessages) {
            // The profile is reset and reused for each message, so every later fetch asks only for
            // BODY_SANE, one message at a time.
            fp.clear();
            fp.add(FetchProfile.Item.BODY_SANE);
            remoteFolder.fetch(new Message[]{message}, fp, null);
            // Each large message is stored with false as the third storeMessage argument, whereas
            // the small-message path passes true.
            if (!loadAttachmentFlag) {
                // Store the new message locally
                localFolder.storeMessage(account, message, false,loadAttachmentFlag);
            } else {
                // Store the updated message locally
                localFolder.storeMessage(account, message, false,loadAttachmentFlag);
            }
        }
    }


    /**
     * Actually (finally) do the fetch from the server and download messages.
     * @param account
     * @param remoteFolder
     * @param localFolder
     * @param unsyncedMessages
     * @throws MessagingException
     */
    private List<Message> downloadMessages(final Account account, final Folder remoteFolder,
                                           final LocalStore.LocalFolder localFolder,
                                           List<Message> unsyncedMessages,
                                           final boolean loadAttachmentFlag)


            throws MessagingException {
        // progress and pendingMessages are passed down as counters; prgMax is the count taken
        // before the cap below is applied.
        final AtomicInteger progress = new AtomicInteger(0);
        final AtomicInteger pendingMessages = new AtomicInteger(0);
        final int prgMax = unsyncedMessages.size();

        ArrayList<Message> largeMessages = new ArrayList<Message>();
        ArrayList<Message> smallMessages = new ArrayList<Message>();
        // With an empty list nothing is fetched, and both download passes below receive empty
        // lists.
        if (!unsyncedMessages.isEmpty()) {

            /*
             * Reverse the order of the messages (newest UIDs first), so the newest
             * messages are fetched first.
             */
            Collections.sort(unsyncedMessages, new UidReverseComparator());

            // When the limit is positive, only the first FETCH_COUNT entries after sorting,
            // meaning the highest UIDs, are kept. Example with a limit of 20 and 30 unsynced
            // messages: subList(0, 20) keeps the 20 newest for this download.
            int maxAutoDownload = RXMailServiceConstants.FETCH_COUNT;
            int maxDownloadSize = unsyncedMessages.size();
            if (maxAutoDownload > 0 && maxDownloadSize > maxAutoDownload) {
                unsyncedMessages = unsyncedMessages.subList(0, maxAutoDownload);
            }
            // Fetches the envelope, plus flags when the remote folder can return them.
            // fetchUnsyncedMessages then filters these messages by the DELETED flag and by date,
            // and splits them by size.
            FetchProfile fp = new FetchProfile();
            if (remoteFolder.supportsFetchingFlags()) {
                fp.add(FetchProfile.Item.FLAGS);
            }
            fp.add(FetchProfile.Item.ENVELOPE);
            fetchUnsyncedMessages(account, remoteFolder, unsyncedMessages, smallMessages,
                    largeMessages, progress, prgMax, fp);
        }
        // This empties the caller's list, or, when the subList view was taken, removes those first
        // entries from it; the messages to download now live only in smallMessages and
        // largeMessages.
        unsyncedMessages.clear();

        // Small messages get their whole BODY in one batch; large ones are fetched by STRUCTURE
        // first and then message by message in downloadLargeMessages.
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.BODY);
        downloadSmallMessages(account, remoteFolder, localFolder, smallMessages,
                progress, pendingMessages, prgMax, fp, loadAttachmentFlag);

        fp.clear();
        fp.add(FetchProfile.Item.STRUCTURE);
        downloadLargeMessages(account, remoteFolder, localFolder, largeMessages,
                progress, pendingMessages, prgMax, fp, loadAttachmentFlag);

        // The result lists small messages first, then large ones. It includes small messages that
        // shouldImportMessage later skipped, so being in this list does not prove a message was
        // stored.
        ArrayList<Message> messages = new ArrayList<Message>();
        messages.addAll(smallMessages);
        messages.addAll(largeMessages);


        // The working lists are cleared only after their contents have been copied into messages.
        smallMessages.clear();
        largeMessages.clear();
        return messages;
    }

    /**
     * Fetches the messages in smallMessages from remoteFolder and stores the messages in
     * localFolder.
     *
     * @param account         The account the remote store belongs to.
     * @param remoteFolder    The remote folder to download messages from.
     * @param localFolder     The local folder to store messages in.
     * @param smallMessages   All message uids in this list will be downloaded.
     * @param progress        Progress counter.
     * @param savedMessages   Counter of saved messages; not updated here.
     * @param progressMax     The number of messages to download in this batch.
     * @param fp              FetchProfile
     * @param loadAttachFlag  Passed on when storing the messages locally.
     * @throws MessagingException
     */
    private void downloadSmallMessages(final Account account,
                                       final Folder remoteFolder,
                                       final LocalStore.LocalFolder localFolder,
                                       ArrayList<Message> smallMessages,
                                       final AtomicInteger progress,
                                       final AtomicInteger savedMessages,
                                       final int progressMax,
                                       FetchProfile fp,
                                       final boolean loadAttachFlag) throws MessagingException {


        // The folder name and earliest poll date are read once for the listener, which runs for
        // each message during the batch fetch.
        final String folder = remoteFolder.getName();
        final Date earliestDate = account.getEarliestPollDate();
        remoteFolder.fetch(smallMessages.toArray(new Message[smallMessages.size()]),
                fp, new MessageRetrievalListener() {
                    public void messageFinished(
                            Message message, int number, int ofTotal) {
                        // An exception while checking or storing one message is caught inside the
                        // listener, so the batch fetch goes on to the next message.
                        try {
                            // Messages older than the earliest poll date are counted as progress
                            // and not stored, but only when the account can search by date.
                            if (!shouldImportMessage(account, folder, message, progress,
                                    earliestDate)) {
                                progress.incrementAndGet();
                                return;
                            }

                        /*
                         * Store the updated message locally
                         */
                            localFolder.storeMessage(account, message, true,loadAttachFlag);
                        }

                        catch (Exception e) {
                        }
                    }

                    public void messageStarted(String uid, int number, int ofTotal) {
                    }

                    public void messagesFinished(int total) {
                    }
                });
    }

    /**
     * Fetches the envelopes of messageList and sorts the messages that should be
     * downloaded into small and large messages.
     *
     * @param account
     * @param remoteFolder
     * @param messageList
     * @param smallMessages
     * @param largeMessages
     * @throws MessagingException
     */
    private void fetchUnsyncedMessages(final Account account,
                                       final Folder remoteFolder,
                                       List<Message> messageList,
                                       final ArrayList<Message> smallMessages,
                                       final ArrayList<Message> largeMessages,
                                       final AtomicInteger progress,
                                       final int maxDownloadSize,
                                       FetchProfile fp) throws MessagingException {

        // Read once and reused by the listener for every message.
        final Date earliestDate = account.getEarliestPollDate();

        remoteFolder.fetch(messageList.toArray(EMPTY_MESSAGE_ARRAY), fp,
                new MessageRetrievalListener() {
                    public void messageFinished(Message message, int number, int ofTotal) {
                        try {
                            // Deleted and too-old messages only advance progress and end up in
                            // neither list, so they are not downloaded in this pass.
                            if (message.isSet(Flag.DELETED)) {

                                progress.incrementAndGet();
                                return;
                            }

                            if (message.olderThan(earliestDate)) {
                                progress.incrementAndGet();
                                return;
                            }

                            // A limit of 0 or less puts every message in the small list. Example
                            // with a limit of 32768 bytes: a 50000-byte message goes to
                            // largeMessages, while a 32768-byte one goes to smallMessages, since
                            // the test is strictly greater.
                            if (account.getMaximumAutoDownloadMessageSize() > 0 &&
                                    message.getSize() > account.getMaximumAutoDownloadMessageSize()) {
                                largeMessages.add(message);
                            } else {
                                smallMessages.add(message);
                            }

                        } catch (Exception e) {
                            // Do nothing
                        }

                    }

                    public void messageStarted(String uid, int number, int ofTotal) {
                    }

                    public void messagesFinished(int total) {
                    }

                });
    }

    /**
     * Runs the incoming store's settings check or an outgoing transport open, so that a
     * CertificateValidationException thrown by either reaches the handler. Authentication failures
     * are only logged, and any other throwable goes to unexpectedError.
     */
    private void getCertificate(Account account, Account.CheckDirection direction, RXMailVerifyCallback callback) {
        try {
            if (direction == Account.CheckDirection.INCOMING) {
                Store store = account.getRemoteStore();
                store.checkSettings();
            } else if (direction == Account.CheckDirection.OUTGOING) {
                // The transport is closed both before and after open; when open succeeds it is
                // left closed.
                Transport transport = Transport.getInstance(account);
                transport.close();
                transport.open();
                transport.close();
            }
        } catch (AuthenticationFailedException afe) {
            AppLogger.error("mail", afe.toString());
        } catch (CertificateValidationException cve) {
            handleCertificateValidationException(account, direction, cve, callback);
        } catch (Throwable t) {
            callback.unexpectedError(t.toString());
            AppLogger.error("mail-199", t.toString());
        }
    }

    /**
     * Adds the first certificate of the rejected chain to the account for this direction. A null
     * chain, or a CertificateException while adding it, is reported as certifiFailed.
     */
    private static void handleCertificateValidationException(Account account, Account.CheckDirection direction,
                                                             CertificateValidationException cve,
                                                             RXMailVerifyCallback callback) {
        X509Certificate[] chain = cve.getCertChain();
        try {
            if(chain!=null) {
                account.addCertificate(direction, chain[0]);
            }else{
                callback.certifiFailed("证书异常#203 MessagingController");
            }
        } catch (CertificateException e) {
            callback.certifiFailed("证书异常#207 MessagingController");
        }
    }

    /**
     * Fetches a message's full body from the server only when its local copy has a completeness
     * other than 1, then passes the result of updateMessage to getSuccessful. A null or empty uid
     * yields uuidIsDisabled, and an already complete copy produces no callback. POP3 detail errors
     * report their own code; other failures report code 2.
     */
    private void loadMessagewithViewRemote(final Account account, final String folderName,
                                           final String uid, final RXMailGetRemainderCallback callback) {
        LocalStore.LocalFolder localFolder = null;
        Folder remoteFolder = null;
        try {
            if(uid!=null&&!uid.equals("")){
            LocalStore localStore = account.getLocalStore();
            localFolder = localStore.getFolder(folderName);
            localFolder.open(0);

                if(localFolder.getMessageByUUid(uid).getMailCompleteness()!=1){
                    // The remote folder is opened only on this path, so finally may pass a null
                    // remoteFolder, which closeFolder ignores.
                    remoteFolder = account.getRemoteStore().getFolder(folderName);
                    remoteFolder.open(0);
                    // Get the remote message and fetch the body
                    Message remoteMessage = remoteFolder.getMessage(uid);
                    final FetchProfile fp = new FetchProfile();
                    fp.add(FetchProfile.Item.BODY);
                    // startGet is reported after the remote folder has opened and just before the
                    // body fetch.
                    callback.startGet();
                    remoteFolder.fetch(new Message[]{remoteMessage}, fp, null);
                    callback.getSuccessful(localFolder.updateMessage(account , remoteMessage , true));
                }
            }else{
                callback.uuidIsDisabled();
            }

        } catch (AuthenticationFailedException afe) {
            callback.loginFailed(afe.toString());
        } catch (Pop3Store.Pop3MailDetailErrorResponse mailDetailError) {
            callback.getfailed(mailDetailError.getErrorCode());
        } catch (Exception e) {
            callback.getfailed(2);
        } finally {
            closeFolder(remoteFolder);
            closeFolder(localFolder);
        }
    }

    /**
     * Copies the attachment file found at its stored address into savePath, under a sanitized name
     * made unique there, and then reports the new file's path. startSave comes first, and any
     * IOException, including a missing source file, goes to savefailed.
     */
    private void saveAttachment(final Account account, final File savePath,
                                RMDBMailAttach attachName, RXMailSaveAttachmentCallback callback) {
            InputStream in = null;
            OutputStream out = null;
            try {
                callback.startSave();
                File saveFile = Utility.createUniqueFile(savePath, Utility.sanitizeFilename(attachName.getAttachName()));
                File file = new File(attachName.getAttachAddress());
                in = new FileInputStream(file);
                out = new FileOutputStream(saveFile);
                IOUtils.copy(in, out);
                out.flush();
                out.close();
                in.close();
                callback.saveSuccessful(saveFile.toString());
            } catch (IOException e) {
                callback.savefailed(e.toString());
            } finally {
                // The streams are closed again here so they are released when the copy fails
                // partway; closing an already closed file stream has no effect.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    LogUtils.error(e);
                }
            }

    }

    /**
     * Sends one message with the account's transport. The outbox folder is opened first, and a
     * failure there or while getting the transport goes to otherError. Send errors split into
     * loginFailed for authentication and sendfailed for anything else.
     */
    private void sendPendingMessagesSynchronous(final Account account,
                Message message, RXMailSendMailCallback callback) {
        Folder localFolder = null;
        try {
            Store localStore = account.getLocalStore();
            localFolder = localStore.getFolder(account.getOutboxFolderName());
            localFolder.open(0);

            callback.startSend();
            Transport transport = Transport.getInstance(account);

            try {
                // Send the message via the remote transport
                message.setFlag(Flag.X_SEND_IN_PROGRESS, true);
                transport.sendMessage(message);
                // After a successful send, the in-progress flag is cleared and the message is
                // marked SEEN before sendSuccessful is called.
                message.setFlag(Flag.X_SEND_IN_PROGRESS, false);
                message.setFlag(Flag.SEEN, true);
                callback.sendSuccessful();
            }

            catch (AuthenticationFailedException afe) {
                callback.loginFailed(afe.toString());
            } catch (Exception e) {
                AppLogger.error("mail  controller", "sendMessage failed");
                callback.sendfailed("发送失败");
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" instead of
            // throwing.
            callback.otherError(String.valueOf(e.getMessage()));
        } finally {
            closeFolder(localFolder);
        }

    }

    /**
     * Returns false only for a date-capable account and a message older than earliestDate; every
     * other message is imported.
     */
    private boolean shouldImportMessage(final Account account, final String folderName,
                                        final Message message, final AtomicInteger progress, final Date earliestDate) {
        if (account.isSearchByDateCapable()) {
            if (message.olderThan(earliestDate)) {
                // Skip messages older than the earliest poll date
                return false;
            }
        }
        return true;
    }

    /**
     * Interactive sync of one folder: it loads the local UIDs, opens the remote folder, reports
     * loginSuccessful, and then downloads remote messages in the newest window whose UIDs are not
     * stored locally. An authentication failure calls loginFailed, and any other exception calls
     * unexpectedError.
     */
    private void synchronizeMailbox(final Account account, final String folder, final boolean loadAttachmentFlag,final RXMailVerifyCallback callback) {
        List<Message> messagesFinal = new ArrayList<>();
        Folder remoteFolder = null;
        LocalStore.LocalFolder localFolder = null;
        RXMailEventBus bus = new RXMailEventBus();
        try {
            HashMap<String, Message> localUidMap = new HashMap<String, Message>();
            LocalStore localStore = account.getLocalStore();
            localFolder = localStore.getFolder(folder);
            localFolder.open(0);

            // Builds a map from UID to local message; if a UID appears twice, the last message put
            // is kept.
            Message[] localMessages = localFolder.getMessagesForFirst(localFolder, null);
            for (Message message : localMessages) {
                localUidMap.put(message.getUid(), message);
            }
            LogUtils.info("synchronizeMailbox" , "已经获取本地邮件："+localUidMap.size());
            remoteFolder = account.getRemoteStore().getFolder(folder);
            // loginSuccessful is reported only after the remote folder has opened.
            remoteFolder.open(0);
            LogUtils.info("synchronizeMailbox" , "验证完成");
            callback.loginSuccessful();
            LogUtils.info("synchronizeMailbox" , "登录成功");
            // The expunge runs before the message count is read, so the count below is taken after
            // it.
            if ("EXPUNGE_ON_POLL".equals(account.getExpungePolicy())) {
                remoteFolder.expunge();
            }
            int maximumSize = RXMailServiceConstants.FETCH_COUNT;
            Message[] remoteMessages = null;

            ArrayList<Message> unsyncedMessages = new ArrayList<Message>();
            HashMap<String, Message> remoteUidMap = new HashMap<>();
            Date earliestDate = account.getEarliestPollDate();
            int remoteStart = 1;
            int totalCount = remoteFolder.getMessageCount();


            LogUtils.info("synchronizeMailbox" , "获取邮件的总数:"+totalCount);
            int remoteEnd = totalCount;
            if (totalCount > 0) {
                // Message numbers start at 1.
                if (maximumSize > 0) {
                    // Takes the window of the last FETCH_COUNT message numbers, inclusive. Example
                    // with 120 messages and a limit of 50: start = max(0, 70) + 1 = 71 and end =
                    // 120, which is 50 messages; with 30 messages, start = max(0, -20) + 1 = 1.
                    remoteStart = Math.max(0, remoteEnd - maximumSize) + 1;
                }
                else {
                    remoteStart = 1;
                }

                AtomicInteger headerProgress = new AtomicInteger(0);
                remoteMessages = remoteFolder.getMessages(
                        remoteStart,
                        remoteEnd,
                        earliestDate,
                        null);

                for (Message message : remoteMessages) {
                    headerProgress.incrementAndGet();
                    // A remote message whose UID is absent from the local map counts as new;
                    // messages with a match are left alone.
                    if (localUidMap.get(message.getUid()) == null) {
                        unsyncedMessages.add(message);
                        remoteUidMap.put(message.getUid(), message);
                    }
                }

            } else if (totalCount < 0) {
                // A negative count is reported as noMail, but the method goes on to download an
                // empty list and still posts the success event.
                callback.noMail("Message count " + totalCount + " for folder " + folder);
            }

            messagesFinal = downloadMessages(account, remoteFolder, localFolder, unsyncedMessages, false);
            LogUtils.info("synchronizeMailbox" , "已经下载同步邮件");
            // Event type 6 is posted on success and type 7 from both catch blocks, on the default
            // greenrobot EventBus and apart from the verify callback.
            bus.setEventType(6);
            org.greenrobot.eventbus.EventBus.getDefault().post(bus);
            // With a null permission, any receiver registered for this action gets the ordered
            // broadcast.
            RuixinApp.getContext().sendOrderedBroadcast(new Intent(RXMailServiceConstants.RXMAIL_SYNC_RECEIVER), null);
        } catch (AuthenticationFailedException afe) {
            LogUtils.error("mail" , afe.getCause());
            bus.setEventType(7);
            org.greenrobot.eventbus.EventBus.getDefault().post(bus);
            callback.loginFailed(afe.toString());
        } catch (Exception e) {
            LogUtils.error("mail" , e.toString()+" MessagingController -426");
            bus.setEventType(7);
            org.greenrobot.eventbus.EventBus.getDefault().post(bus);
            callback.unexpectedError(e.toString());
        } finally {
            closeFolder(remoteFolder);

        }
    }


    // synchronizeMailbox中的同步消息
    private void synchronizeMailboxSynchronous(final Account account, final String folder) {
        Folder remoteFolder = null;
        LocalStore.LocalFolder localFolder = null;

        try {
            // This poll sync mirrors synchronizeMailbox, but it passes the account to
            // getMessagesForFirst and has no callback. It reports only through broadcasts, and
            // every failure is just logged.
            HashMap<String, Message> localUidMap = new HashMap<String, Message>();
            LocalStore localStore = account.getLocalStore();
            localFolder = localStore.getFolder(folder);
            localFolder.open(0);

            for (Message message : localFolder.getMessagesForFirst(localFolder, account)) {
                localUidMap.put(message.getUid(), message);
            }
            remoteFolder = account.getRemoteStore().getFolder(folder);
            remoteFolder.open(0);

            if ("EXPUNGE_ON_POLL".equals(account.getExpungePolicy())) {
                remoteFolder.expunge();
            }
            int maximumSize = RXMailServiceConstants.FETCH_COUNT;

            Message[] remoteMessages;
            ArrayList<Message> unsyncedMessages = new ArrayList<Message>();
            HashMap<String, Message> remoteUidMap = new HashMap<String, Message>();
            Date earliestDate = account.getEarliestPollDate();
            int remoteStart = 1;
            int totalCount = remoteFolder.getMessageCount();
            int remoteEnd = totalCount;
            if (totalCount > 0) {
                // Message numbers start at 1.
                if (maximumSize > 0) {
                    // Uses the same window arithmetic as synchronizeMailbox: the last FETCH_COUNT
                    // message numbers, never starting below 1.
                    remoteStart = Math.max(0, remoteEnd - maximumSize) + 1;
                }
                else {
                    remoteStart = 1;
                }

                AtomicInteger headerProgress = new AtomicInteger(0);
                remoteMessages = remoteFolder.getMessages(
                        remoteStart,
                        remoteEnd,
                        earliestDate,
                        null);

                for (Message message : remoteMessages) {
                    headerProgress.incrementAndGet();
                    if (localUidMap.get(message.getUid()) == null) {
                        unsyncedMessages.add(message);
                        remoteUidMap.put(message.getUid(), message);
                    }
                }

            }

            // Each new mail of the poll goes to RXMailPollReceiver, which notifies it.
            for (Message message : downloadMessages(account, remoteFolder, localFolder, unsyncedMessages, true)) {
                // Only messages found in the local folder after the download are announced, so a
                // message that was skipped or failed while being stored produces no broadcast.
                LocalStore.LocalMessage stored = localFolder.getMessageByUUid(message.getUid());
                if (stored != null) {
                    Intent newMail = new Intent(RXMailServiceConstants.POLL_MAIL_RECEIVER);
                    newMail.putExtra(RXMailServiceConstants.BROAD_TAG, RXMailServiceConstants.BROADCAST_NEWMAIL);
                    newMail.putExtra(RXMailServiceConstants.BROAD_TITLE, stored.getMailInfo().getMailTitle());
                    newMail.putExtra(RXMailServiceConstants.BROAD_ID, stored.getMailInfo().getMailId());
                    String nick = stored.getMailInfo().getMailSenderNick();
                    // Falls back to the sender address when the sender nickname is null.
                    newMail.putExtra(RXMailServiceConstants.BROAD_NAME, nick != null ? nick : stored.getMailInfo().getMailSender());
                    RuixinApp.getContext().sendBroadcast(newMail);
                }
            }
            // The ordered sync broadcast is sent after all the per-message broadcasts.
            RuixinApp.getContext().sendOrderedBroadcast(new Intent(RXMailServiceConstants.RXMAIL_SYNC_RECEIVER), null);
        } catch (AuthenticationFailedException afe) {
            // Authentication and certificate failures are logged with different text; none of them
            // is reported to a caller.
            AppLogger.info("mail" ,
                    DateUtils2.formatDateTime(System.currentTimeMillis()) +":"+account.getEmail()+"认证错误");
        } catch (CertificateValidationException e) {
            AppLogger.error("mail", e.toString() + " MessagingController certificate");
        } catch (Exception e) {
            AppLogger.error("mail",e.toString()+"MessagingController -226");
        } finally {
            closeFolder(remoteFolder);

        }
    }

    /**
     * RXMail用于调用检查证书的接口
     * @param account
     * @param callback
     */
    public void checkCertification(Account account,RXMailVerifyCallback callback){
        // Runs on the pool. A direction is checked below only when LocalKeyStore holds no
        // certificate for the host and port of that direction's URI.
        cachedThreadPool.execute(()->{
            LogUtils.info("checkCertification","开始验证收发证书是否存在");
            Uri storeUri;
            Uri tranUri;

            storeUri = Uri.parse(account.getStoreUri());
            tranUri = Uri.parse(account.getTransportUri());

            LocalKeyStore keyStore = LocalKeyStore.getInstance();
            LogUtils.debugTag(TAG , "checkCertification()-168,storeHost:"+storeUri.getHost()+", tranHost:"+tranUri.getHost());
            Certificate storeCert = keyStore.getCertificate(
                    storeUri.getHost(), storeUri.getPort());
            Certificate tranCert = keyStore.getCertificate(
                    tranUri.getHost(), tranUri.getPort());
            // Each missing certificate triggers getCertificate for its own direction, so both
            // directions can be checked in one call.
            if(storeCert==null) {
                getCertificate(account, Account.CheckDirection.INCOMING , callback);
            }
            if(tranCert==null){
                getCertificate(account, Account.CheckDirection.OUTGOING , callback);
            }
            // Reached after the checks even when one of them has already reported an error through
            // the callback.
            callback.certifiSuccessful();
        });
    }


    /**
     * Poll entry point: syncs the folder named INBOX on the pool, with no callback.
     */
    public void checkMailForPoll(final Account account) {
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    synchronizeMailboxSynchronous(account, "INBOX");
                }
            });
    }



    /**
     * RXMail用于调用获取指定邮件的接口
     *
     * @param account
     * @param uuid
     * @param callback
     */
    public void loadMessageForViewRemote(final Account account, final String mailBoxName,
                                         final String uuid,final RXMailGetRemainderCallback callback) {
            // Queues the fetch on the shared pool and returns at once; the results arrive through
            // the callback from a pool thread.
            cachedThreadPool.execute(new Runnable() {
                public void run(){
                    loadMessagewithViewRemote(account, mailBoxName , uuid ,
                            callback);
                }

            });
    }


    /**
     * RXMail用于调用保存附件的接口
     *
     * @param account
     * @param savePath
     * @param attachName
     * @param callback
     */

    public void saveAttachmentForService(final Account account, final File savePath,
                                         final RMDBMailAttach attachName,final RXMailSaveAttachmentCallback callback) {
            // Queues the copy on the shared pool; the callback methods run on a pool thread.
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    saveAttachment(account,savePath, attachName, callback);
                }
            });

    }


    public void sendMessage(final Account account,final Message message,final RXMailSendMailCallback callback){
        // Each call queues its own send, so concurrent calls may run in parallel on the cached
        // pool.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                sendPendingMessagesSynchronous(account,message,callback);
            }
        });
    }


    /**
     * RXMail用于调用同步收件箱邮件的接口
     *
     * @param account
     * @param mailBoxName
     * @param callback
     */
    public void synchronizeMailboxForService(final Account account, final String mailBoxName,final boolean loadAttachmentFlag, final RXMailVerifyCallback callback) {
        // The loadAttachmentFlag given here is passed on to synchronizeMailbox along with the
        // callback.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronizeMailbox(account, mailBoxName, loadAttachmentFlag, callback);
            }
        });

    }

}
