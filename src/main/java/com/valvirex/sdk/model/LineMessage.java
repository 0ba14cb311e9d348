/*
 * Holds one whiteboard line as a list of points and turns it into a JSON string. Only the type and
 * the points reach the JSON; id, seq and c are kept for callers but toJson does not write them.
 */
package com.valvirex.sdk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineMessage extends BaseMessage {

    private String id;
    private long seq;
    private int c;
    /**
     * Created empty and returned as-is by getP, and there is no setter, so callers add points by
     * changing this list.
     */
    private ArrayList<PointInfo> p = new ArrayList<>();

    public LineMessage() {
        super(LineType);
    }

    public int getC() {
        return c;
    }

    public String getId() {
        return id;
    }

    public ArrayList<PointInfo> getP() {
        return p;
    }

    public long getSeq() {
        return seq;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public static class PointInfo {
        private int x = 0;
        private int y = 0;
        private String c = "";
        /**
         * -1 means no width: toJson writes w and c only for a positive width, w alone for zero,
         * and neither for a negative value.
         */
        private int w = -1;

        public String getC() {
            return c;
        }

        public int getW() {
            return w;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setC(String c) {
            this.c = c;
        }

        public void setW(int w) {
            this.w = w;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    public String toJson() {
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("type", getType());
            JSONArray ja = new JSONArray();
            for (PointInfo point : getP()) {
                JSONObject x = new JSONObject();
                x.put("x", point.getX());
                x.put("y", point.getY());

                // Example: w=3 gives {x,y,w:3,c}, w=0 gives {x,y,w:0}, and the default w=-1 gives
                // just {x,y}.
                if (point.getW() > 0) {
                    x.put("w", point.getW());
                    x.put("c", point.getC());
                } else if (point.getW() == 0) {
                    x.put("w", point.getW());
                }
                ja.put(x);
            }

            dataJson.put("p", ja);
        } catch (JSONException ex) {
            return null;
        }
        return dataJson.toString();
    }
}
