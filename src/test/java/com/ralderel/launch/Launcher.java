package com.ralderel.launch;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's program part: starts the application and its launcher activity under Robolectric,
 * against the platform server given as -Dplatform, then takes the user's steps given as -Dsteps
 * ("tap:TEXT-or-id|point:X,Y|drag:X1,Y1,X2,Y2|long:TEXT|type:ID=TEXT|menu:TITLE|say:TEXT|scan:TEXT|
 * notification|back|swipe|wait:MS|restart"; point taps and drag drags in the last PNG's pixels; say and scan
 * are what the next speech or scan request hears or sees; restart closes every screen and starts the
 * launcher again with the stored data), printing
 * each screen's texts and saving a PNG of it into -Dshots (default target/screens). The guide of this
 * version counts as seen unless -Dguide is set (a first start). Run by start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

	@Test
	public void run() {
		String platform = System.getProperty("platform", "http://127.0.0.1:18080/");
		String steps = System.getProperty("steps", "");
		Program program = new Program().recordTo(new File(System.getProperty("shots", "target/screens")));
		if (System.getProperty("guide", "").isEmpty()) {
			AppRun.guideSeen(program.app());
		}
		String platformName = System.getProperty("platformName", "平台");
		AppRun.launch(program, platformName, platform);
		for (String step : steps.split("\\|")) {
			step = step.trim();
			if (step.length() == 0) {
				continue;
			}
			System.out.println(">>> " + step);
			try {
				if (step.equals("back")) {
					program.back();
				} else if (step.startsWith("tap:")) {
					program.tap(step.substring(4));
				} else if (step.startsWith("long:")) {
					program.longTap(step.substring(5));
				} else if (step.startsWith("type:")) {
					String[] kv = step.substring(5).split("=", 2);
					program.type(kv[0], kv.length > 1 ? kv[1] : "");
				} else if (step.startsWith("point:")) {
					String[] xy = step.substring(6).split(",");
					program.tapAt(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
				} else if (step.startsWith("drag:")) {
					String[] p = step.substring(5).split(",");
					program.drag(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()),
							Integer.parseInt(p[2].trim()), Integer.parseInt(p[3].trim()));
				} else if (step.startsWith("menu:")) {
					program.menu(step.substring(5));
				} else if (step.startsWith("say:")) {
					program.say(step.substring(4));
				} else if (step.startsWith("scan:")) {
					program.scan(step.substring(5));
				} else if (step.equals("notification")) {
					program.openNotification();
				} else if (step.equals("restart")) {
					AppRun.launch(program.closeAll(), platformName, platform);
				} else if (step.equals("swipe")) {
					program.swipe();
				} else if (step.startsWith("wait:")) {
					program.settle(Long.parseLong(step.substring(5)));
				} else {
					System.out.println("[host] unknown step " + step);
				}
			} catch (Throwable e) {
				System.out.println("[host] step failed: " + e);
			}
		}
	}
}
