// Stand-in for the com.blink WebRTC build (native, absent here): one statistics report of a peer connection (id, type, time and name/value pairs).
package com.blink;

public class StatsReport {

    public static class Value {
        public final String name;
        public final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return "[" + name + ": " + value + "]";
        }
    }

    public final String id;
    public final String type;
    public final double timestamp;
    public final Value[] values;

    public StatsReport(String id, String type, double timestamp, Value[] values) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("id: ").append(id).append(", type: ").append(type)
                .append(", timestamp: ").append(timestamp).append(", values: ");
        for (Value value : values) {
            sb.append(value).append(", ");
        }
        return sb.toString();
    }
}
