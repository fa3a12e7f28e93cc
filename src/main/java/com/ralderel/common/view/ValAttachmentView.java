/*
 * Lists attachments as one inflated row per entry of the attachments map, each row with an icon
 * and, in edit mode, a delete button. setAttachmentsJson and setAttachment clear the map, fill it
 * and call refreshViews, which rebuilds every row; each icon and button carries its entry's name
 * and type as tags for the shared preview and delete listeners. setBaseDir must run before clear
 * or toJson use its paths, and toJson moves the temporary recording into the upload directory for
 * names that start with "tmp-".
 */
package com.ralderel.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.StyleableIds;
import com.ralderel.common.TagIds;
import com.ralderel.common.ViewIds;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.FileUtils;
import com.ralderel.core.settings.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附件展示类
 *
 */
public class ValAttachmentView extends LinearLayout {

	private LayoutInflater inflater;
	
	private String tmpDir;
	
	private String uploadDir;
	
	private String tmpRecordPath;
	
	private String fileExt;
	
	AttachmentListener listener;
	
	/**
	 * 当前attachments缓存，key为附件code，value为附件名称
	 */
	HashMap attachments;
	
	private MediaRecorder recorder;	
	
	/**
	 * -1 is edit mode with delete buttons, and any other value shows the rows read-only.
	 * refreshViews reads it, so set it before filling the map.
	 */
	private int viewMode = -1;

	/**
	 * One listener instance serves every row and tells the rows apart by the tags set in
	 * refreshViews.
	 */
	private OnClickListener previewListener = new AttachmentClickListener(this);
	
	private OnClickListener deleteListener = new AttachmentRemoveListener(
			this);

	private static void readAttributes(Context context, AttributeSet attrs) {
		final int count;
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ValAttachmentView);
		count = a.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = a.getIndex(i);
			switch (attr) {

			default:
				break;
			}
		}
		a.recycle();
	}

	public ValAttachmentView(Context context) {
		super(context);
		initState();
	}

	public ValAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initState();
	}

	private void initState() {
		attachments = new HashMap();
		
		inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	

	}	
	
	/**
	 * 数据显示
	 */
	final void refreshViews()
	{
		// An empty map hides the whole view with GONE.
		if(attachments.size() > 0){
			
			setVisibility(VISIBLE);
			
			// All rows are rebuilt on each call, so the old rows must be removed first.
			this.removeAllViews();
			// Rows follow HashMap iteration order, not the order in which entries were added.
			Iterator it = attachments.entrySet().iterator();
			while (it.hasNext()){
				Map.Entry entry = (Map.Entry)it.next();
				
				// Inflated unattached, so the lookups below find this row's views, not the first row's.
				View attachmentContainer = inflater.inflate(LayoutIds.attachmentItem, this, false);
				addView(attachmentContainer);
	
				ImageView imgView = (ImageView)attachmentContainer.findViewById(ViewIds.attachmentIcon);
				
				// The map key is read as the row's type and chooses the icon; a key other than
				// "Audio" or "Image" hides the icon.
				String type = (String)entry.getKey();
				String value = (String)entry.getValue();
				
				if("Audio".equals(type)){
					imgView.setImageResource(DrawableIds.attachmentAudio);
				}else if("Image".equals(type)){
					imgView.setImageResource(DrawableIds.attachmentImage);
				}else{
					imgView.setVisibility(GONE);
				}
				
				imgView.setTag(TagIds.attachmentName, value);
				imgView.setTag(TagIds.attachmentType, type);
				imgView.setTag(TagIds.attachmentState, "0");
				imgView.setOnClickListener(previewListener);				
				
				Button btn = (Button)attachmentContainer.findViewById(ViewIds.attachmentDelete);
				
				// Read-only mode hides the delete button and removes the icon's background.
				if(viewMode != -1){
					btn.setVisibility(GONE);
				
					imgView.setBackgroundColor(0);
				}else{
					imgView.setBackgroundColor(Color.WHITE);
					
					btn.setOnClickListener(deleteListener);
					btn.setTag(TagIds.attachmentName, value);
					btn.setTag(TagIds.attachmentType, type);
				}
			}
		}else{
			setVisibility(GONE);
		}		
	}
	
	/**
	 * 设置View模式（-1：可删除的设置模式；其他值：浏览模式）
	 */
	public final void setViewMode(int viewMode){
		this.viewMode = viewMode;
	}	
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public final void setListener(AttachmentListener listener){
		this.listener = listener;
	}
	
	/**
	 * 批量添加附件
	 * 
	 * @param attachmentJson
	 */
	public final void setAttachmentsJson(String attachmentJson) {
		
		// The map is cleared even when the new JSON is empty, so an empty string removes every
		// attachment and hides the view.
		attachments.clear();
		
		if (StringUtils.isEmpty(attachmentJson)) {
			
			refreshViews();
			return;
		}

		try {
			JSONArray attJson = new JSONArray(attachmentJson);
            for(int i = 0; i < attJson.length(); i++){
            	JSONObject att = attJson.optJSONObject(i);
            	
            	// optString returns an empty string for a missing field, and a repeated Code keeps
            	// the last Name.
            	String code = att.optString("Code");
            	String name = att.optString("Name");
            	attachments.put(code, name);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		refreshViews();
	}
	
	/**
	 * 设置单个附件展示
	 * @param code
	 * @param name
	 */
	public final void setAttachment(String code,String name){
		attachments.clear();
		attachments.put(code, name);
		
		refreshViews();
	}
	
	/**
	 * 获取View模式
	 * @return
	 */
	public final int getViewMode(){
		return viewMode;
	}

	/**
	 * 设置下载暂存目录
	 * @param info
	 */
	public final void setBaseDir(String info) {
		// info is joined without a separator, so it must end with one.
		tmpDir = info
				+ "Attachment/tmp/";
		uploadDir = info
				+ "Attachment/Upload/";		
		
		(new File(tmpDir)).mkdirs();
		(new File(uploadDir)).mkdirs();
		
		// 文件后缀名
		fileExt = ".mp4";	
		// Fixed temporary recording path that clear deletes and toJson moves.
		tmpRecordPath = tmpDir + "tmp-record" + fileExt;
	
	}
	
	/**
	 * 清空附件
	 */
	public final void clear() {
		attachments.clear();
		
		setVisibility(GONE);
		
		if(recorder!=null) {
			try{
				// stop throws when the recorder has not recorded; the exception is caught so that
				// release still runs.
				recorder.stop();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			
			recorder.release();
			recorder = null;			
		}
		// The map is empty at this point, so this call hides the view.
		refreshViews();
		
		// 删除本机暂存的录音文件
		if(!StringUtils.isEmpty(tmpRecordPath)){
			
			File recordFile = new File(tmpRecordPath);
			if(recordFile.exists()){
				recordFile.delete();
			}		
		}
	}
	
	/**
	 * 获取附件数据Json
	 * @return
	 */
	public final String toJson() {
		StringBuilder sb = new StringBuilder();
		
		String separater = "";
				
		Iterator it = attachments.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();

			String value = (String)entry.getValue();
			
			// A name starting with "tmp-" gets a new dated name, and the file at tmpRecordPath is
			// moved to that name under uploadDir.
			if (value.startsWith("tmp-")) {
				value = DateUtil.currentDate() + "/" + StringUtils.newFileName() + fileExt;
				
				String dstPath = uploadDir + "/" + value;
				
				FileUtils.prepareFile(dstPath);
				
				// 暂存的录音文件移至上传目录
				(new File(tmpRecordPath)).renameTo(new File(dstPath));
			}
			
			// Both values are escaped with JSONObject.quote. Example: a single entry Audio with
			// the name a.mp4 gives [{"Code":"Audio","Name":"a.mp4"}].
			sb.append(separater)
				.append("{\"Code\":")
				.append(JSONObject.quote((String)entry.getKey()))
				.append(",\"Name\":")
				.append(JSONObject.quote(value))
				.append("}");
			separater = ",";
		}
		// An empty map yields an empty string rather than [].
		if (!"".equals(separater)) {
			return "[" + sb.toString() + "]";
		}
		return "";
	}
	
	public static void noOp() {
	}
}
