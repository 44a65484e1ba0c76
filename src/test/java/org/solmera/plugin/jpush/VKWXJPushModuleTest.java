package org.solmera.plugin.jpush;

import com.aldemex.weexframe.RecordingCallback;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.solmera.plugin.PluginHost;
import org.solmera.plugin.jpush.activity.AlphaActivity;
import org.solmera.plugin.jpush.db.PushDao;
import org.solmera.plugin.jpush.push.PushModel;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushLocalService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VKWXJPushModuleTest {

    private PluginHost host;

    @After
    public void closePage() {
        // The page's end unregisters the module's receiver, so no later test reaches it.
        host.instance.onActivityDestroy();
    }

    private static PushModel model(int type, int id, String title) {
        PushModel model = new PushModel();
        model.setActionType(type);
        model.setNotificationId(id);
        model.setContentTitle(title);
        model.setExtra("{}");
        return model;
    }

    @Test
    public void aliasAnsweredThroughServiceReceiverAndBroadcast() {
        host = new PluginHost();
        VKWXJPushModule module = host.module("jpush");
        RecordingCallback set = new RecordingCallback();
        module.setAlias("user_01", set);
        PluginHost.idle();
        RecordingCallback delete = new RecordingCallback();
        module.deleteAlias(delete);
        PluginHost.idle();
        RecordingCallback bad = new RecordingCallback();
        module.setAlias("no spaces", bad);
        PluginHost.idle();
        assertEquals(Arrays.asList(JSON.parseObject("{res:1}"), JSON.parseObject("{res:1}"), JSON.parseObject("{res:2}")),
                Arrays.asList(set.answers.get(0), delete.answers.get(0), bad.answers.get(0)));
    }

    @Test
    public void notificationsReachListenersOnce() {
        host = new PluginHost();
        VKWXJPushModule module = host.module("jpush");
        RecordingCallback received = new RecordingCallback();
        RecordingCallback opened = new RecordingCallback();
        module.setOnNotificationReceiveListener(received);
        module.setOnNotificationOpenListener(opened);
        NotificationMessage message = new NotificationMessage();
        message.notificationId = 7;
        message.notificationTitle = "News";
        message.notificationExtras = "{\"page\":\"news\"}";
        JPushLocalService.notificationArrived(host.app, message);
        PluginHost.idle();
        assertEquals(Arrays.asList("{\"page\":\"news\"}"), received.answers);
        assertTrue(opened.answers.isEmpty());
        assertTrue(new PushDao(host.app).queryAll().isEmpty());

        JPushLocalService.notificationOpened(host.app, message);
        PluginHost.idle();
        assertEquals(Arrays.asList("{\"page\":\"news\"}"), opened.answers);
        assertEquals(1, received.answers.size());
        // The app is brought forward through AlphaActivity, which finishes as it starts.
        Intent forward = shadowOf(host.app).getNextStartedActivity();
        assertEquals(AlphaActivity.class.getName(), forward.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(AlphaActivity.class, forward).setup().get().isFinishing());
    }

    @Test
    public void pushDaoUpdatesSameTypeAndIdAndWorksByType() {
        host = new PluginHost();
        PushDao dao = new PushDao(host.app);
        dao.insertOrUpdate(model(1, 5, "first"));
        dao.insertOrUpdate(model(1, 5, "second"));
        dao.insertOrUpdate(model(2, 5, "opened"));
        dao.insertOrUpdate(model(1, 6, "other"));
        List<PushModel> received = dao.queryAllNotificationByActionType(1);
        assertEquals(2, received.size());
        assertEquals("second", received.get(0).getContentTitle());
        dao.deleteAllNotificationByActionType(1);
        assertTrue(dao.queryAllNotificationByActionType(1).isEmpty());
        assertEquals("opened", dao.queryAll().get(0).getContentTitle());
    }
}
