package com.ralderel.common.ui;

import android.os.Environment;

final class ConfigFileLoadThread extends Thread
{

	ConfigFileLoadThread(ChoiceTenantActivity activity) {
		super();
		owner = activity;
	}

    @Override
    public final void run() {
        // Reads RaldeRel.cfg from the external storage root off the UI thread and posts its text as
        // message 10.
        String sp = "" + Environment.getExternalStorageDirectory();
        String s = owner.readFile(sp, "RaldeRel.cfg", 0);
        owner.handler.sendMessage(owner.handler.obtainMessage(10, s));
    }

    private final ChoiceTenantActivity owner;
}
