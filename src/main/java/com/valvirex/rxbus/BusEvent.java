/*
 * Carries an event id with up to two ints and one object. Each create overload fills the parts it
 * does not take with 0 and null, so a 0 argument cannot be told apart from one never passed.
 */
package com.valvirex.rxbus;

/**
 * One event on the RxBus: its id (also read as its type), two int arguments and one object.
 */
public class BusEvent {

    private final int id;
    private final int arg1;
    private final int arg2;
    private final Object obj;

    /**
     * Private, so every event comes from a create overload.
     */
    private BusEvent(int id, int arg1, int arg2, Object obj) {
        this.id = id;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.obj = obj;
    }

    public static BusEvent create(int id) {
        return new BusEvent(id, 0, 0, null);
    }

    public static BusEvent create(int id, Object obj) {
        return new BusEvent(id, 0, 0, obj);
    }

    public static BusEvent create(int id, int arg1, Object obj) {
        return new BusEvent(id, arg1, 0, obj);
    }

    public static BusEvent create(int id, int arg1, int arg2, Object obj) {
        return new BusEvent(id, arg1, arg2, obj);
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the same id as getId; there is no separate type field.
     */
    public int getType() {
        return id;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    /** The first int argument. */
    public int getIntValue() {
        return arg1;
    }

    /** The second int argument. */
    public int getSecondValue() {
        return arg2;
    }

    /**
     * Returned untyped, so a reader must cast it to the type it expects for the id. It is null
     * when the event was created without an object.
     */
    public Object getObj() {
        return obj;
    }

    @Override
    public String toString() {
        return "BusEvent{id=" + id + ", arg1=" + arg1 + ", arg2=" + arg2 + ", obj=" + obj + '}';
    }
}
