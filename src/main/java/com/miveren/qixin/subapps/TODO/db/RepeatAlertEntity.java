/*
 * Plain pair of a day number and a flag saying whether an alert is on for that day.
 */
package com.miveren.qixin.subapps.TODO.db;

public class RepeatAlertEntity {
    private int day;
    private boolean isAlert;

    public int getDay() {
        return day;
    }

    public boolean isAlert() {
        return isAlert;
    }

    public void setAlert(boolean alert) {
        isAlert = alert;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
