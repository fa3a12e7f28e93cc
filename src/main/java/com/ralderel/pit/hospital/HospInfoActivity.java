/*
 * Builds a hospital information screen in a bottom-tab layout: two tabs show the intro and traffic
 * texts, two more host HotMapActivity and HospMapActivity through intents, and a list shows
 * bulletins. When initTabHost runs, it inflates the page, adds the tabs and then calls
 * loadHospInfo. loadHospInfo fills the texts and logo from the HospInfo rows and ends by calling
 * loadBulletins. loadBulletins fetches the tenant's messages into bulletins and the unread count
 * into hospitalId, which updateBulletinNotice later hands to the notifier.
 */
package com.ralderel.pit.hospital;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralderel.core.settings.DateUtil;
import com.ralderel.pit.BaseTabBottomActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.sync.DataSync;
import com.ralderel.util.LogUtil;
import com.ralderel.util.ThemeResources;
import com.ralderel.view.TabView;

import java.util.ArrayList;

// 医院信息页面
public class HospInfoActivity extends BaseTabBottomActivity {
    // 日志标记
    static final String TAG2 = HospInfoActivity.class.getSimpleName();
    /**
     * Found in initTabHost before loadHospInfo runs, because loadBulletins attaches its adapter
     * here.
     */
    ListView listView;
    // 公告列表
    private ArrayList bulletins;
    /**
     * Holds the value countUnread returns for the tenant, not a row key; updateBulletinNotice
     * passes it on to the notifier.
     */
    int hospitalId;
    /**
     * Taken from app.getShortcutHelper() in initTabHost before the first load, which uses it for
     * the logo.
     */
    private DataSync imageLoader;
    private Handler handler = new HospInfoHandler(this);

    /**
     * Static and given the activity, so code holding an activity reference can call it; it sends
     * the stored unread count with false to updateUnreadNotification.
     */
    static void updateBulletinNotice(HospInfoActivity activity) {
        activity.app.getNotifier().updateUnreadNotification(activity.hospitalId, false);
    }

    final void loadHospInfo() {
        TextView v1 = (TextView) this.findViewById(R.id.hosp_intro_desc);
        TextView v2 = (TextView) this.findViewById(R.id.hosp_traffic_desc);
        ImageView v3 = (ImageView) this.findViewById(R.id.hosp_intro_logon);
        // Cleared first so that, when no Intro or Traffic row exists, the field is left empty
        // rather than keeping older text.
        v1.setText("");
        v2.setText("");

        // 加载医院信息
        Cursor hospInfo = network.getBasicInfo("HospInfo");
        // Each row is keyed by column 0 with its value in column 3; on an empty cursor moveToFirst
        // leaves it after the last row, so the loop is skipped.
        hospInfo.moveToFirst();
        String key;
        while (!hospInfo.isAfterLast()) {
            key = hospInfo.getString(0);
            if ("Intro".equals(key)) {
                v1.setText(DateUtil.formatText(hospInfo.getString(3)));
            } else if ("Traffic".equals(key)) {
                v2.setText(DateUtil.formatText(hospInfo.getString(3)));
            } else if ("LogoPath".equals(key)) {
                imageLoader.loadImage(v3, hospInfo.getString(3), true);
            } else if ("MapPath".equals(key)) {

            }
            hospInfo.moveToNext();
        }
        hospInfo.close();

        // Bulletins load after the basic info, so every call to loadHospInfo also refreshes the
        // list and the unread count.
        this.loadBulletins();
    }

    // 加载公告
    final void loadBulletins() {
        // The old list is emptied before the reference is replaced by the new result.
        if (bulletins != null) {
            bulletins.clear();
        }
        // 获取公告
        bulletins = network.getMessages(ThemeResources.tenantId);
        hospitalId = network.countUnread(ThemeResources.tenantId);

        // The three column keys bind in order to the time, message and detail views of each row.
        HospMsgAdapter adapter = new HospMsgAdapter(this, this, bulletins,
                new String[]{"TS_Create", "Msg", "MsgType"}, new int[]{
                R.id.hosp_bulletin_time, R.id.hosp_bulletin_msg,
                R.id.hosp_bulletin_godetail});
        listView.setAdapter(adapter);
    }


    // 初始化公共控件
    @Override
    protected final void initExtras() {
        titleText.setText("医院信息");
        okButton.setVisibility(View.INVISIBLE);
    }

    // 初始化选项卡
    @Override
    protected final void initTabHost() {
        // Runs first so tabHost exists before tabs are added to it.
        super.initTabHost();

        imageLoader = app.getShortcutHelper();
        View content = inflater.inflate(R.layout.hospinfopage, null);
        this.addContentView(content);

        // 1、医院公告
        this.listView = (ListView) this.findViewById(R.id.hosp_bulletin_list);

        TabHost.TabSpec tab1 = this.tabHost.newTabSpec("Intro").setIndicator(
                new TabView(this, "介绍")).setContent(R.id.hosp_intro);
        this.tabHost.addTab(tab1);

        // 2、交通指南
        TabHost.TabSpec tab2 = this.tabHost.newTabSpec("Traffic")
                .setIndicator(new TabView(this, "交通"))
                .setContent(R.id.hosp_traffic);
        this.tabHost.addTab(tab2);


        // The last two tabs host whole activities through intents rather than views of this
        // layout.
        Intent tab3Intent = new Intent(this, HotMapActivity.class);
        TabHost.TabSpec tab3 = this.tabHost.newTabSpec("HotMap")
                .setIndicator(new TabView(this, "院内导航"))
                .setContent(tab3Intent);
        this.tabHost.addTab(tab3);

        Intent tab3Intent2 = new Intent(this, HospMapActivity.class);
        TabHost.TabSpec tab4 = this.tabHost.newTabSpec("Map")
                .setIndicator(new TabView(this, "地图导航"))
                .setContent(tab3Intent2);
        this.tabHost.addTab(tab4);

        // 加载医院信息
        this.loadHospInfo();

        // Item clicks are wired after the first load, when the adapter is already set.
        this.listView.setClickable(true);
        this.listView.setOnItemClickListener(new HospInfoItemClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug(HospInfoActivity.TAG2, "HospInfoActivity Destroy");
        // Only the list's contents are cleared; the field keeps its reference.
        if (bulletins != null) {
            bulletins.clear();
        }
    }
}
