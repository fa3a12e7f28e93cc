/*
 * Shows one message conversation, the rows for the ID extra in the message database, as a
 * cursor-backed list with a reply box, a smiley picker and a template dialog, all built in code.
 * reloadMessages requeries the cursor after a send, scrolls to the newest row and allows sending
 * only while rows exist. Each row's buttons carry the row's cursor position in a tag. Attachments
 * go through AttachmentClickListener and playAttachment, which plays audio here, opens pictures in
 * the picture browser and sends other files to a system viewer.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralderel.common.TagIds;
import com.ralderel.common.service2.BaseService;
import com.ralderel.common.smiley.SmileyParser;
import com.ralderel.common.view.ValAttachmentView;
import com.ralderel.core.settings.DateUtil;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息会话：extra ID（消息的 _id）所在会话的消息与附件；发送回复、删除消息及附件、播放语音、
 * 打开附件（不在本机时先从服务器 Upload/Attachment/ 下载）、表情与模板。
 */
public class MessageDetailActivity extends Activity {

	BaseGlobal app;
	BaseService config;
	CursorAdapter listAdapter;
	Cursor cursor;
	FaceAdapter faceAdapter;
	PopupWindow facePopup;
	EditText inputText;
	/**
	 * A half-transparent black layer over the list, hidden at first; dismissing the template
	 * dialog hides it again.
	 */
	View overlayView;
	ProgressDialog progressDialog;

	private String messageId;
	private ListView listView;
	private Button sendButton;
	private AttachmentClickListener attachmentListener;
	/**
	 * The single attachment player; each new playback releases the previous one.
	 */
	private MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseGlobal) getApplication();
		config = app.getServerConfig();
		messageId = getIntent().getStringExtra("ID");
		attachmentListener = new AttachmentClickListener(this);
		// The task manager is passed in as the SmileyParser from which FaceAdapter reads icons,
		// names and codes.
		faceAdapter = new FaceAdapter(this, app.getTaskManager());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout top = new LinearLayout(this);
		addButton(top, "关闭", new MessageDetailCloseListener(this));
		addButton(top, "刷新", new MessageDetailReloadListener(this));
		addButton(top, "模板", new MessageDetailShowDialogListener(this));
		root.addView(top);

		cursor = app.getMessageDb().query(messageId);
		// Managing the cursor ties its lifetime to the activity, so it is not closed by hand here.
		startManagingCursor(cursor);
		listAdapter = new MessageAdapter(this, cursor);
		listView = new ListView(this);
		listView.setAdapter(listAdapter);
		FrameLayout body = new FrameLayout(this);
		body.addView(listView);
		overlayView = new View(this);
		overlayView.setBackgroundColor(0x80000000);
		overlayView.setVisibility(View.GONE);
		body.addView(overlayView);
		root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout bottom = new LinearLayout(this);
		// facePopup is assigned further down in onCreate, before any click can reach this
		// listener.
		addButton(bottom, "表情", new View.OnClickListener() {
			public void onClick(View v) {
				facePopup.showAsDropDown(v);
			}
		});
		inputText = new EditText(this);
		bottom.addView(inputText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		// Kept so updateButtons can enable or disable sending.
		sendButton = addButton(bottom, "发送", new MessageDetailActionListener(this));
		root.addView(bottom);
		setContentView(root);

		GridView faces = new GridView(this);
		faces.setNumColumns(6);
		faces.setAdapter(faceAdapter);
		faces.setOnItemClickListener(new MessageDetailItemClickListener(this));
		facePopup = new PopupWindow(faces, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The first scroll and button state use the same steps as a reload.
		onMessagesChanged();
		updateButtons();
	}

	private Button addButton(LinearLayout bar, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		bar.addView(button);
		return button;
	}

	/** Stores the input as a reply in this conversation. */
	void send() {
		// Surrounding spaces are trimmed, and a blank reply is ignored.
		String text = inputText.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		app.getMessageDb().send(messageId, text);
		inputText.setText("");
		reloadMessages();
	}

	void appendToInput(String text) {
		// Smiley codes in the text come out as icons in the input.
		inputText.append(faceAdapter.parse(text));
	}

	/** Opens the row's attachment as a received one: from storage, else downloaded first. */
	void openAttachment(Cursor row) {
		ValAttachmentView received = new ValAttachmentView(this);
		// Uses the same view mode as the list rows; the attachment name comes from column 11 of
		// the row.
		received.setViewMode(1);
		attachmentListener.onAttachmentClick(received, null, row.getString(11));
	}

	/** Plays the voice file of that name from the Attachment folder. */
	void playRecording(String name) {
		if (name != null) {
			// A null name does nothing; "a.amr" resolves to <storage>Attachment/a.amr.
			playAttachment(new File(app.getStoragePath() + "Attachment/" + name), null);
		}
	}

	void reloadMessages() {
		// The adapter was built without auto-requery, so the cursor is requeried here before the
		// list is told to redraw.
		cursor.requery();
		onMessagesChanged();
		listAdapter.notifyDataSetChanged();
		updateButtons();
	}

	/** Scrolls to the newest message. */
	void onMessagesChanged() {
		// The newest message is the last row.
		listView.setSelection(cursor.getCount() - 1);
	}

	/** An emptied conversation takes no replies. */
	void updateButtons() {
		// Checked again after every reload, because deletions can empty the conversation.
		sendButton.setEnabled(cursor.getCount() > 0);
	}

	/** Lists the given rows ({Name}); the chosen name is appended to the input. */
	void showSelectedList(final JSONArray rows) {
		// The dialog labels are the Name fields; the callback receives the chosen object and its
		// index.
		String[] names = new String[rows.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = rows.optJSONObject(i).optString("Name");
		}
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new MessageNameSelectCallback(MessageDetailActivity.this).onSelected(rows.optJSONObject(which), which);
			}
		}).show();
	}

	/** Audio plays here, pictures open in the picture browser, other files in the viewer Android offers. */
	void playAttachment(File file, View view) {
		String name = file.getName().toLowerCase();
		// The extension is the text after the last dot of the lowercased name: "Voice.AMR" gives
		// "amr", and a name with no dot gives the whole name.
		String ext = name.substring(name.lastIndexOf('.') + 1);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		// && binds tighter than ||, so amr and mp4 files play here even when the MIME lookup
		// returns another type or none.
		if (type != null && type.startsWith("audio/") || ext.equals("amr") || ext.equals("mp4")) {
			try {
				// Only one attachment plays at a time, and prepare runs synchronously before
				// start.
				if (player != null) {
					player.release();
				}
				player = new MediaPlayer();
				player.setDataSource(file.getPath());
				player.prepare();
				player.start();
			} catch (Exception e) {
				// Any failure to open, prepare or start the file shows an error toast with the
				// file name.
				ToastUtil.makeError(this, "无法播放：" + file.getName()).show();
			}
		} else if (type != null && type.startsWith("image/")) {
			startActivity(new Intent(this, BrowsePictureActivity.class).putExtra("FileName", file.getPath()));
		} else {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type));
			} catch (Exception e) {
				ToastUtil.makeError(this, "没有可打开此附件的程序").show();
			}
		}
	}

	/** Dialog 0: the message templates (msgtpl); one replaces the input. */
	@Override
	protected Dialog onCreateDialog(int id) {
		final JSONArray rows = new JSONArray();
		// Template names come back in Code order, and the same list is built whatever the id.
		Cursor c = app.getDatabase().getReadableDatabase().rawQuery("SELECT Name FROM msgtpl ORDER BY Code", null);
		try {
			while (c.moveToNext()) {
				rows.put(new JSONObject().put("Name", c.getString(0)));
			}
		} catch (JSONException e) {
			// A JSON error becomes an unchecked exception; the cursor is still closed in finally.
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		String[] names = new String[rows.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = rows.optJSONObject(i).optString("Name");
		}
		Dialog dialog = new AlertDialog.Builder(this).setTitle("模板").setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				new MessageNameCallback(MessageDetailActivity.this).onSelected(rows.optJSONObject(which), which);
			}
		}).create();
		// Dismissing the dialog, by a choice or by cancelling, hides the overlay.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				overlayView.setVisibility(View.GONE);
			}
		});
		return dialog;
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			// Releases the attachment player if one was created.
			player.release();
		}
		super.onDestroy();
	}

	/** A row: text, time, attachment icon, and the play, open and delete buttons tagged with the row's position. */
	private final class MessageAdapter extends CursorAdapter {
		MessageAdapter(Context context, Cursor c) {
			// autoRequery is off, so reloadMessages requeries the cursor itself.
			super(context, c, false);
		}

		@Override
		public View newView(Context context, Cursor c, ViewGroup parent) {
			// The children are, in order, text, time, attachment and buttons; bindView finds them
			// by these indexes.
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.addView(new TextView(context));
			row.addView(new TextView(context));
			ValAttachmentView attachment = new ValAttachmentView(context);
			attachment.setViewMode(1);
			attachment.setListener(attachmentListener);
			row.addView(attachment);
			LinearLayout buttons = new LinearLayout(context);
			// Buttons 0 to 2 are play, open and delete; bindView shows or hides the first two for
			// each row, and delete always stays visible.
			addButton(buttons, "播放", new MessageDetailPlayListener(MessageDetailActivity.this));
			addButton(buttons, "打开附件", new MessageDetailOpenAttachmentListener(MessageDetailActivity.this));
			addButton(buttons, "删除", new MessageDetailReplyListener(MessageDetailActivity.this));
			row.addView(buttons);
			return row;
		}

		@Override
		public void bindView(View view, Context context, Cursor c) {
			LinearLayout row = (LinearLayout) view;
			// Column 8 is added to column 3 on a new line only when it is non-empty and different:
			// "Hi" with "Hi" shows "Hi", while "Hi" with "More" shows "Hi\nMore".
			String content = c.getString(8);
			((TextView) row.getChildAt(0)).setText(faceAdapter.parse(c.getString(3)
					+ (content == null || content.length() == 0 || content.equals(c.getString(3)) ? "" : "\n" + content)));
			((TextView) row.getChildAt(1)).setText(DateUtil.formatDateTime(new Date(c.getLong(6))));
			ValAttachmentView attachment = (ValAttachmentView) row.getChildAt(2);
			// A row has an attachment when column 11 is not null. Otherwise the recycled view is
			// cleared so it does not keep an earlier row's attachment.
			boolean hasAttachment = c.getString(11) != null;
			if (hasAttachment) {
				attachment.setAttachment(c.getString(9), c.getString(11));
			} else {
				attachment.clear();
			}
			ViewGroup buttons = (ViewGroup) row.getChildAt(3);
			String playCode = c.getString(9);
			// Play is shown only when column 9 has at least five characters and column 12 is not
			// null; "a.amr", at five characters, qualifies.
			buttons.getChildAt(0).setVisibility(playCode != null && playCode.length() >= 5 && c.getString(12) != null ? View.VISIBLE : View.GONE);
			buttons.getChildAt(1).setVisibility(hasAttachment ? View.VISIBLE : View.GONE);
			for (int i = 0; i < 3; i++) {
				// Each button gets the row's cursor position again on every bind, so the listeners
				// shared by all rows can tell which row was tapped.
				buttons.getChildAt(i).setTag(TagIds.message_position, c.getPosition());
			}
		}
	}

	/** The smiley picker's items (SmileyParser's icons and names). */
	static final class FaceAdapter extends BaseAdapter {
		private final Context context;
		private final SmileyParser parser;

		FaceAdapter(Context context, SmileyParser parser) {
			this.context = context;
			this.parser = parser;
		}

		String getCode(int position) {
			return parser.getText(position);
		}

		CharSequence parse(String text) {
			return parser.insertSmileys(text);
		}

		public int getCount() {
			// There is one picker cell per icon, and the names array is read at the same
			// positions.
			return parser.getIcons().length;
		}

		public Object getItem(int position) {
			return parser.getNames()[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as ImageViews; otherwise a new one is created.
			ImageView view = convertView != null ? (ImageView) convertView : new ImageView(context);
			view.setImageResource(parser.getIcons()[position]);
			view.setContentDescription(parser.getNames()[position]);
			return view;
		}
	}
}
