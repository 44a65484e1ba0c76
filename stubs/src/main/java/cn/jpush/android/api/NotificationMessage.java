// Stand-in for the JPush client's NotificationMessage: one notification as the receiver gets it; notificationExtras is the extras as JSON.
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras = "{}";
    public int notificationAlertType;
}
