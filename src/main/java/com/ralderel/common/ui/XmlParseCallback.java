/*
 * Collects parsed XML records into owner.resultArray as JSON objects, one per element, and calls
 * onParseDone when the document ends.
 */
package com.ralderel.common.ui;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralderel.common.rights.XmlHandler;

final class XmlParseCallback implements XmlHandler
{

	XmlParseCallback(ChoiceTenantActivity choicetenantactivity)
	{
		owner = choicetenantactivity;
	}

    @Override
    public final Object onElementStart(Object obj) {
    	Object obj1 = obj;
        return obj1;
    }

    @Override
    public final void onDocumentStart() {
        Log.d(owner.app.getLogTag(), "start parse xml");
    }

    @Override
    public final void onFieldText(Object obj, String s, String s1) {
        if(obj != null)
        {
            JSONObject jsonobj = (JSONObject)obj;
            try
            {
                // putOpt skips a null name or text; a JSONException is printed, and only that
                // field is lost.
                jsonobj.putOpt(s, s1);
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
    }

    @Override
    public final Object newElement() {
        JSONObject jsonobj = new JSONObject();
        // The object is appended as soon as it is created, so records keep element order and are
        // filled in later through the same reference.
        owner.resultArray.put(jsonobj);
        return jsonobj;
    }

    @Override
    public final void onDocumentEnd() {
        owner.onParseDone();
    }

    private final ChoiceTenantActivity owner;
}
