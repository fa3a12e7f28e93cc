/*
 * Binder that SMSService returns from onBind, keeping a reference to that service.
 */
package com.ralderel.core.xmpp;

import android.os.Binder;

public final class LocalBinder extends Binder
{
    final SMSService service;

    public LocalBinder(SMSService service)
    {
        super();
        this.service = service;
    }
}
