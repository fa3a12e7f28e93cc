/*
 * Main-thread handler that drives the welcome screen's startup steps. Message 21 applies basic
 * info and config from a response with a positive code, then loads hospital info. Message 20 turns
 * on offline mode, saves the response's tables to the data store and sheet downloader, and
 * schedules message 4 unless the Down/Picture/Welcome config is "1". Message 8 dismisses progress,
 * may play the welcome animation, and schedules message 4 after a second. Message 4 opens the
 * hospital main screen. Messages 5 and 28 hand off to update handling and to metadata loading.
 */
package com.ralderel.pit;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.service.SheetSyncStore;
import com.ralderel.core.message.BusMessage;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.sync.DataSync;

import org.json.JSONArray;

final class WelComeHandler extends android.os.Handler
{
    final WelComeActivity activity;

    WelComeHandler(WelComeActivity welcomeactivity)
    {
        super();
        activity = welcomeactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // Messages that arrive after the activity starts finishing are dropped, so no step acts on
        // a closing screen.
        if(activity.isFinishing())
            return;
        if(message.what == 21)
        {
            // A null obj, as the error callback posts for code 21, skips the store but still goes
            // on to load hospital info.
            if(message.obj != null)
            {
                ServerResponse serverresponse1 = (ServerResponse)message.obj;
                if(serverresponse1.getCode() > 0)
                {
                    // The boolean EmptyData flag is passed to the store as 1 or 0.
                    activity.dataStore.applyBasicInfo(serverresponse1.getArray("BasicInfo"), serverresponse1.getString("BasicInfo", "LastTime"), serverresponse1.getBoolean("BasicInfo", "EmptyData") ? 1 : 0);
                    activity.dataStore.applyConfig(serverresponse1.getArray("Config"), serverresponse1.getString("Config", "LastTime"));
                }
            }
            WelComeActivity.loadHospitalInfo(activity);
            return;
        } else
        if(message.what == 20)
        {
            boolean flag = false;
            // Offline mode is set before the response is checked, so it is set even when obj is
            // null.
            activity.appGlobal.setOfflineMode(true);
            if(message.obj != null)
            {
                ServerResponse serverresponse = (ServerResponse)message.obj;
                // Any nonzero code, including a negative one, leads to saving; only 0 skips it.
                if(serverresponse.getCode() != 0)
                {
                    activity.dataStore.saveDepts(serverresponse.getArray("DeptList"), serverresponse.getString("DeptList", "LastTime"));
                    activity.dataStore.saveDoctors(serverresponse.getArray("DoctorList"), serverresponse.getString("DoctorList", "LastTime"));
                    activity.dataStore.saveBasicInfo(serverresponse.getArray("BasicInfo"), serverresponse.getString("BasicInfo", "LastTime"), serverresponse.getBoolean("BasicInfo", "EmptyData") ? 1 : 0);
                    DataSync dataSync = activity.dataStore;
                    JSONArray jsonarray = serverresponse.getArray("MDRDeptMapping");
                    String s = serverresponse.getString("MDRDeptMapping", "LastTime");
                    serverresponse.getBoolean("MDRDeptMapping", "EmptyData");
                    dataSync.saveDeptMappings(jsonarray, s);
                    activity.dataStore.saveBasicInfo(serverresponse.getArray("BasicInfo"), serverresponse.getString("BasicInfo", "LastTime"), 0);
                    activity.dataStore.saveConfig(serverresponse.getArray("Config"), serverresponse.getString("Config", "LastTime"));
                    // The MsgList LastTime is stored under lastmsgtime, the same key passed to
                    // saveMessages below.
                    activity.dataStore.saveDownTime("lastmsgtime", serverresponse.getString("MsgList", "LastTime"));
                    activity.dataStore.checkPictureUpdates(serverresponse.getArray("Config"));
                    // Checked only after saveConfig and checkPictureUpdates have run on this
                    // response's Config array.
                    if("1".equals(activity.config.getString("Down/Picture/Welcome")))
                        flag = true;
                    activity.appGlobal.getUserSession().saveMessages(serverresponse.getArray("MsgList"), "lastmsgtime", serverresponse.getString("MsgList", "LastTime"), 0);
                    SheetSyncStore sheetsyncstore = activity.dataStore.getDownloader();
                    JSONArray jsonarray1 = serverresponse.getArray("MDSheet");
                    String s1 = serverresponse.getString("MDSheet", "LastTime");
                    boolean flag2 = serverresponse.getBoolean("MDSheet", "EmptyData");
                    // The sheet tables go through the downloader, each with its
                    // own LastTime and EmptyData flag.
                    sheetsyncstore.saveMdSheets(jsonarray1, s1, flag2 ? 1 : 0);
                    sheetsyncstore.saveMdSheetTrees(serverresponse.getArray("MDSheetTree"), serverresponse.getString("MDSheetTree", "LastTime"), serverresponse.getBoolean("MDSheetTree", "EmptyData") ? 1 : 0);
                    sheetsyncstore.saveMdSheetItems(serverresponse.getArray("MDSheetItem"), serverresponse.getString("MDSheetItem", "LastTime"), serverresponse.getBoolean("MDSheetItem", "EmptyData") ? 1 : 0);
                    sheetsyncstore.saveMdSheetItemOptions(serverresponse.getArray("MDSheetItemOption"), serverresponse.getString("MDSheetItemOption", "LastTime"), serverresponse.getBoolean("MDSheetItemOption", "EmptyData") ? 1 : 0);
                    sheetsyncstore.saveMdReportColumns(serverresponse.getArray("MDSheetReportColumn"), serverresponse.getString("MDSheetReportColumn", "LastTime"), serverresponse.getBoolean("MDSheetReportColumn", "EmptyData") ? 1 : 0);
                }
            } else
            {
                flag = false;
            }
            // without a welcome picture to download, move on directly
            if(!flag)
            {
                // Message 4 is delayed by 500 ms rather than handled at once; when flag is true
                // nothing is queued here, and the flow waits for another message.
                Handler handler1 = activity.handler;
                Message message3 = activity.handler.obtainMessage(4);
                handler1.sendMessageDelayed(message3, 500L);
            }
            return;
        } else
        if(message.what == 4)
        {
            // Last step: progress is dismissed before the hospital main screen opens.
            activity.dismissProgress();
            WelComeActivity.openHospMain(activity);
            return;
        } else
        if(message.what == 8)
        {
            activity.dismissProgress();
            // Only a BusMessage whose data is Down/Picture/Welcome plays the animation; any other
            // obj, or null, still goes on to message 4.
            if(message.obj != null && "Down/Picture/Welcome".equals(((BusMessage)message.obj).data))
                WelComeActivity.playWelcomeAnimation(activity);
            Handler handler = activity.handler;
            Message message2 = activity.handler.obtainMessage(4);
            // The delay is 1000 ms here, against 500 ms on the message 20 path, so message 4
            // arrives at least a second after any animation starts.
            handler.sendMessageDelayed(message2, 1000L);
            return;
        } else
        if(message.what == 5)
        {
            // obj is passed on unchanged, and its type is left to handleAppUpdate.
            WelComeActivity.handleAppUpdate(activity, message.obj);
            return;
        } else
        if(message.what == 28)
            WelComeActivity.loadMetaData(activity);
    }
}
