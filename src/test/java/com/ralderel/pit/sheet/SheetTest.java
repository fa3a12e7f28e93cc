package com.ralderel.pit.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralderel.launch.AppRun;
import com.ralderel.launch.Program;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.HospMainActivity;
import com.ralderel.pit.mine.UserLoginActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** Job 31: service-evaluation questionnaires. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppGlobal.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetTest {
	private StubServer server;
	private Program p;

	@Before
	public void start() throws Exception {
		server = AppRun.server();
		p = AppRun.launch(new Program().recordTo(new File("target/screens-sheet/" + System.nanoTime())), server);
		p.tap("示范市第一医院");
		p.current(HospMainActivity.class);
		for (int i = 0; i < 30 && !p.shows("我的就医"); i++) {
			p.settle();
		}
		p.tap("我的就医");
		p.current(UserLoginActivity.class);
		p.type("login_txtUserId", "13800000001").type("login_txtPwd", "123456").tap("login_btnLogin");
		p.settle();
		p.back();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** 服务评价 → 新建 → fill in → 保存: it is in my sheets and the upload brings it to the server. */
	@Test
	public void fillInSaveAndUpload() {
		p.tap("服务评价");
		p.current(DocSheetListActivity.class);
		p.settle();
		p.tap("sheet_btnsheet").tap("门诊服务满意度评价");
		p.current(DocSheetDetailActivity.class);
		p.tap("很满意").tap("保存");
		for (int i = 0; i < 20 && countPJ01() < 2; i++) {
			p.settle();
		}
		assertEquals(2, countPJ01());
		p.back();
		DocSheetListActivity list = p.current(DocSheetListActivity.class);
		assertEquals(2, list.itemCount);
		assertTrue(p.shows("10"));
	}

	private int countPJ01() {
		JSONArray rows = server.tenant("1001").optJSONArray("SheetList");
		int n = 0;
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.optJSONObject(i);
			if ("PJ01".equals(r.optString("SheetCode")) && "13800000001".equals(r.optString("OP_Create"))) {
				n++;
			}
		}
		return n;
	}
}
