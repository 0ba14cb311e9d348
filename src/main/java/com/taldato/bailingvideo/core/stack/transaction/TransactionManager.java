/*
 * Background thread that keeps pending transactions in an LruCache keyed by request key and
 * expires any older than ten seconds. putTransaction registers an entry and wakes the thread. Once
 * started, the loop waits up to waitTime ms, then walks the cache and removes timed-out entries as
 * cancelled before finishing them. removeTransaction sets waitTime to 0 when the cache empties, so
 * the next wait has no limit until a put or shutdown notifies lock. On shutdown, every remaining
 * entry is removed and finished.
 */
package com.taldato.bailingvideo.core.stack.transaction;

import com.taldato.bailingvideo.network.socket.SocketConnection;
import com.taldato.bailingvideo.util.ListNode;
import com.taldato.bailingvideo.util.LruCache;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinField;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessage;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class TransactionManager extends Thread {
    private static final long TRANSACTION_TIMEOUT = 10000; //10 seconds
    private static final int DEFAULT_TIMEOUT = 6000;

    private boolean running;
    private LruCache<String, BinTransaction> transactions;
    private SocketConnection connection;
    private Object lock;
    private int waitTime;
    private AtomicLong sequence;

    private synchronized String newUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Notifying lock wakes a thread that is waiting without a time limit, so it can leave the
     * loop.
     */
    public void shutdown() {
        if(running) {
            running = false;
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    public TransactionManager(SocketConnection conn) {
        setName("BinTransactionManager");
        transactions = new LruCache<String, BinTransaction>();
        running = true;
        lock = new Object();
        waitTime = DEFAULT_TIMEOUT;
        this.connection = conn;
        sequence = new AtomicLong();
    }

    /**
     * Creates a new transaction to be forwarded to the server.
     * The transaction is registered only when a callback is given.
     */
    public BinTransaction createTransaction(BinMessage message, TransactionCallback callback) {
        BinTransaction t = new BinTransaction(this, message, callback);
        // message.getKey() is read after the constructor may have attached a generated key field,
        // so registration uses that key.
        if (callback != null) {
            putTransaction(message.getKey(), t);
        }
        return t;
    }

    public synchronized BinTransaction getTransaction(String key) {
        return transactions.get(key);
    }

    public BinField createKeyMessage() {
        // The counter restarts at 0 once it passes Integer.MAX_VALUE; keys made after a wrap still
        // differ by their random UUID part, e.g. the first key is 0, a hyphen and a UUID.
        if (sequence.longValue() > Integer.MAX_VALUE) {
            sequence.set(0);
        }
        return new BinField((byte) 4, sequence.getAndIncrement() +  "-" + newUuid());
    }

    public SocketConnection getConnection() {
        return connection;
    }

    public synchronized void putTransaction(String key, BinTransaction entry) {
        if (key != null) {
            transactions.put(key, entry);
            // A new entry restores the 6-second polling interval in case an empty cache had set it
            // to 0.
            waitTime = DEFAULT_TIMEOUT;
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    public synchronized void removeTransaction(String key, boolean cancelled) {
        ListNode<BinTransaction> node = transactions.removeNode(key);
        // A cancelled removal sets timestamp 0, which makes BinTransaction.handleResponse ignore
        // any later response.
        if(node != null  && node.getValue() != null && cancelled) {
            node.getValue().setTimestamp(0);
        }

        // With nothing left to expire, waitTime 0 makes Object.wait block until notified.
        if (transactions.size() == 0) {
            waitTime = 0;
        }
    }

    /**
     * Closes all open transactions. You won't receive any further
     * callbacks from open transactions once you call this method.
     * The connection stays open, though.
     */
    public void clearTransactions() {
        BinTransaction entry;
        transactions.resetCursor();
        while((entry=transactions.getOldest())!=null) {
            // Finishing first reports onFinish; the cancelled removal then blocks any late
            // response.
            entry.finish();
            removeTransaction(entry.getKey(), true);
        }
    }

    @Override
    public void run() {
        while(running) {
            try {
                synchronized (lock) {
                    // Wakes when the time runs out, on putTransaction or on shutdown.
                    lock.wait(waitTime);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            BinTransaction entry;
            transactions.resetCursor();
            while((entry=transactions.getOldest())!=null) {
                // Example: with no other wake-ups, an entry registered just after a wake is
                // checked at about 6 s, still under 10 s, and expired at about 12 s.
                if (entry.isTimedOut(TRANSACTION_TIMEOUT)) {
                    removeTransaction(entry.getKey(), true);
                    entry.finish();
                }
            }
        }

        //clear all transactions when shutting down thread
        BinTransaction entry;
        transactions.resetCursor();
        while((entry=transactions.getOldest())!=null) {
            removeTransaction(entry.getKey(), true);
            entry.finish();
        }
    }
}
