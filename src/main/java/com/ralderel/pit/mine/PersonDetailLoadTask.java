package com.ralderel.pit.mine;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * <p>Class: com.ralderel.pit.mine.PersonDetailLoadTask </p>
 * <p>Description: 后台加载数据</p>
 *
 */
public final class PersonDetailLoadTask extends AsyncTask<Object, Void, JSONObject> {

	/** 操作父对象 */
	final PersonDetailActivity activity;
	
	/**
	 * 构造函数
	 */
	public PersonDetailLoadTask(PersonDetailActivity activity) {
		super();
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final JSONObject doInBackground(Object... params) {
		JSONObject result = null;
		// buildParams runs on the background thread, not the UI thread.
		result = this.activity.buildParams();
		return result;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(JSONObject jsonArray) {
		// onPostExecute runs on the UI thread, so onDataLoaded may touch views.
		this.activity.onDataLoaded(jsonArray);
		super.onPostExecute(jsonArray);
	}
	
}
