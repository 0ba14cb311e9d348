/*
 * Gives each data class its own EventBus and posts DBChangeEvent objects (insert, update, append,
 * delete or reload-all) to it. registerObject subscribes against a class, while the notify methods
 * pick the bus from the changed object's runtime class, so both must resolve to the same simple
 * class name for events to arrive.
 */
package com.miveren.qixin.module.eventbus;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 *  DB事件通知管理器
 */
public class DBEventBusManager {
    /**
     *  更新消息体
     */
    public static final class DBChangeEvent<T> {
      public  enum DBChangeType {
            ALLDATA, INSERT,UPDATE, APPEND,DELETE,
        }

        public DBChangeType type;
        public T data;

        public DBChangeEvent(DBChangeType type, T data) {
            this.type = type;
            this.data = data;
        }
    }
    private static DBEventBusManager instance;

    private HashMap<String, EventBus> eventBusMap = new HashMap<>();
    private DBEventBusManager() {
    }
    static {
        instance = new DBEventBusManager();
    }
    public static DBEventBusManager getInstance() {
        return instance;
    }

    private EventBus buildEventBus() {
        return EventBus.builder().build();
    }

    /**
     * 获取数据事件的bus
     */
    public EventBus getBus(Class tclaz) {
        // Buses are created lazily and keyed by simple class name, so two classes with the same
        // simple name in different packages share one bus.
        if (eventBusMap.get(tclaz.getSimpleName()) == null) {
            EventBus eventBus = buildEventBus();
            eventBusMap.put(tclaz.getSimpleName(), eventBus);
        }
        return eventBusMap.get(tclaz.getSimpleName());
    }

    public void registerObject(Class tclaz, Object target) {
        // The isRegistered check skips a second register call, which EventBus rejects with an
        // exception.
        if (!getBus(tclaz).isRegistered(target)) {
            getBus(tclaz).register(target);
        }
    }

    public <T> void notifyAppend(T data) {
        if (data != null) {
            // The bus comes from data.getClass(), so a subclass instance goes to the subclass's
            // bus, not its parent's; null data posts nothing.
            getBus(data.getClass()).post(new DBChangeEvent<T>(DBChangeEvent.DBChangeType.APPEND, data));
        }
    }

    public <T> void notifyAllData(Class tclaz) {
        // There is no instance to inspect, so the class is passed in and the event's data is null.
        getBus(tclaz).post(new DBChangeEvent<T>(DBChangeEvent.DBChangeType.ALLDATA, null));
    }

    public <T> void notifyDelete(T data) {
        if (data != null) {
            getBus(data.getClass()).post(new DBChangeEvent<T>(DBChangeEvent.DBChangeType.DELETE, data));
        }
    }

    public <T> void notifyInsert(T data) {
        if (data != null) {
            getBus(data.getClass()).post(new DBChangeEvent<T>(DBChangeEvent.DBChangeType.INSERT, data));
        }
    }

    public <T> void notifyUpdate(T data) {
        if (data != null) {
            getBus(data.getClass()).post(new DBChangeEvent<T>(DBChangeEvent.DBChangeType.UPDATE, data));
        }
    }

    public void unregisterObject(Class tclaz, Object target) {
        if (getBus(tclaz).isRegistered(target)) {
            getBus(tclaz).unregister(target);
        }
    }
}
