/*
 * Plain holder for one push row, filled by JPushReceiver.save from a notification and handed to
 * PushDao. Each field has a matching getter and setter that stores or returns the value without
 * checks.
 */
package org.solmera.plugin.jpush.push;

/**
 * One stored push (table MARKET): actionType 1 received, 2 opened; extra is the notification's
 * extras as JSON.
 */
public class PushModel {

    private int actionType;
    /**
     * The id the push service gave the notification; msgId, below, is the message id kept as text.
     */
    private int notificationId;
    private String contentTitle;
    private String msgId;
    private String extra;
    private String alert;
    /**
     * Holds the notification's alert type number, which JPushReceiver writes as a string with
     * String.valueOf.
     */
    private String alertType;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }
}
