/*
 * Confirms the tenant choice. It takes the server name and addresses either from the typed-in
 * fields or from the selected list row, writes them into the launching intent's extras and
 * finishes with RESULT_OK. A failed check shows a toast and returns without finishing.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import org.json.JSONObject;

import com.ralderel.common.ui.ToastUtil;

final class TenantConfirmClickListener implements View.OnClickListener
{

	TenantConfirmClickListener(ChoiceTenantActivity choicetenantactivity)
	{
		owner = choicetenantactivity;
	}

    @Override
    public final void onClick(View view) {
    	
    	// A typed-in server keeps tenant id "0"; only a list selection supplies a real one.
    	String strTenantID = "0"; // 租户ID默认为"0"
    	String strTenantName = null;
    	String strServiceUrl = null;
    	String strServiceUrl2 = null;
        if(owner.platformCheck.isChecked())
        {
        	strTenantName = owner.nameInput.getText().toString();
        	strServiceUrl = owner.urlInput.getText().toString();
        	strServiceUrl2 = owner.url2Input.getText().toString();
        	if(strTenantName.length() == 0)
        	{
        		ToastUtil.showToast(owner, "请输入服务器名称！");
        		return;
        	}

        	if(strServiceUrl.length() == 0)
        	{
        		ToastUtil.showToast(owner, "请输入服务器地址！");
        		return;
        	}

        	// When platform is set, the typed-in server is stored locally. Deleting by name first
        	// leaves one row for each name.
        	if(owner.platform)
        	{
        		// 保存到本地数据库
        		owner.dataStore.deleteByName(strTenantName);
        		owner.dataStore.saveServer(strTenantName, strServiceUrl, strServiceUrl2);
        	}
        }
        else
        {
	        // 判断是否已选择租户
	        if(owner.selectedView == null || !owner.selectedView.isChecked())
	        {
	        	ToastUtil.showToast(owner, "请选择服务器！");
	            return;
	        }
	        // The tag is the row position as text, set by the list adapters; for example, "3"
	        // selects the fourth row.
	        int index = Integer.parseInt(owner.selectedView.getTag().toString());
	        if(owner.platform)
	        {
	        	// 获取服务器信息
	        	Cursor cs = (Cursor)owner.listView.getItemAtPosition(index);
	        	strTenantName = cs.getString(cs.getColumnIndex("NAME")); //服务器名称
	    		strServiceUrl = cs.getString(cs.getColumnIndex("URL")); //服务器URL
	    		strServiceUrl2 = cs.getString(cs.getColumnIndex("URL2")); //备用URL
	    		strTenantID = cs.getString(cs.getColumnIndex("TenantID")); //租户ID
	        }
	        else
	        {
		        // With no JSON list loaded, or no object at that index, the click returns
		        // silently, without a toast.
		        if(owner.tenantList == null)
		        {
		        	return;
		        }
		
		        JSONObject obj = owner.tenantList.optJSONObject(index);
		        if(obj == null)
		        {
		        	return;
		        }

		        // 获取租户信息
		        strTenantID = obj.optString("TenantID");
		        strTenantName = obj.optString("TenantName"); //服务器名称
		    	strServiceUrl = obj.optString("ServiceURL"); //服务器URL
		    	strServiceUrl2 = obj.optString("ServiceURL2"); //备用URL
	        }
        }
        
        // The cursor is closed here because the activity finishes below.
        if(owner.cursor != null)
        {
        	// 关闭游标
        	owner.cursor.close();
        }
        
        // 切换租户
        Bundle bundle = owner.intent.getExtras();

        // 切换到平台地址时设置标志
        if(owner.platform)
        {
        	bundle.putString("platformsvr", "1");
        }
        else
        {
        	bundle.putString("platformsvr", "0");
        }
    	// 设置所选租户ID
        bundle.putString("tenantid", strTenantID);
        bundle.putString("svrname", strTenantName); //服务器名称
        bundle.putString("svraddr", strServiceUrl); //服务器URL
        bundle.putString("svraddr2", strServiceUrl2); //备用URL
        // The bundle comes from owner.intent's own extras, so any extras already there are kept
        // alongside the new keys.
        owner.intent.putExtras(bundle);
        
        // The caller reads tenantid, svrname, svraddr and svraddr2 from these
        // extras.
        owner.setResult(Activity.RESULT_OK, owner.intent);
        owner.finish();
    }

    private final ChoiceTenantActivity owner;
}
