/*
 * Shows one hot-area node passed in the "HotArea" extra. Its href picks the view: "Sheet" lists
 * child nodes, "Map" loads a clickable map through MapLoader, "Html" opens a page in a WebView,
 * and anything else renders the node's content as HTML. Each view sits behind a ViewStub that is
 * inflated only for its own branch. The empty-text view is visible by default and hidden by every
 * branch that inflates a view. Taps on the map reach HotMapDetailHandler and open a nested detail
 * screen for the tapped node.
 */
package com.ralderel.pit.hospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.common.adapter.MapListAdapter;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.settings.StringUtils;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.ui.TitleBarHelper;
import com.ralderel.ui.XmlNode;
import com.ralderel.util.MapLoadListener;
import com.ralderel.util.MapLoader;
import com.ralderel.util.SimpleCallback;
import com.ralderel.util.StringPairCallback;
import com.ralderel.view.HotClickView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HotMapDetailActivity extends Activity {
	/**
	 * Given to hotView so that its code 100 messages open a further HotMapDetailActivity.
	 */
	protected final Handler handler = new HotMapDetailHandler(this);

	private AppGlobal app;

	private TextView titleView;
	private TitleBarHelper titleBar;
	private View backButton;

	private MapLoader loader;
	private String imageBaseUrl;

	String areaType;
	private XmlNode area;
	TextView emptyView;

	List detailItems;
	ProgressDialog progressDialog;

	protected WebView webView;
	protected HotClickView hotView;
	protected ListView listView;
	private BaseAdapter adapter;

	/**
	 * These three listeners are installed together when the loader is first created in the Map
	 * branch.
	 */
	private MapLoadListener loaderListener = new HotMapDetailRefHolder(
			this);
	private SimpleCallback loaderErrorListener = new HotMapDetailLoadErrorCallback(
			this);
	private StringPairCallback loaderResultListener = new HotMapDetailMapCallback(
			this);


	protected final void close() {
		finish();
	}

	/**
	 * Static so that the loader callbacks can hide the dialog without dismissing it; a hidden
	 * dialog can be shown again on the next load.
	 */
	static void hideLoading(HotMapDetailActivity a) {
		if (a.progressDialog != null && a.progressDialog.isShowing()) {
			a.progressDialog.hide();
		}
	}

	/**
	 * Turns each child node into a map with Code (node name), Name (label) and Desc (content).
	 * With no children, the list stub stays uninflated and the empty message remains.
	 */
	private void showDetailList() {
		List nodes = this.area.getChildren();
		if (!nodes.isEmpty()) {
			this.emptyView.setVisibility(View.GONE);
			this.detailItems = new ArrayList();
			for (Iterator iter = nodes.iterator(); iter.hasNext();) {
				XmlNode node = (XmlNode) iter.next();
				Map item = new HashMap();
				item.put("Code", node.getName());
				item.put("Name", node.getLabel());
				item.put("Desc", node.getContent());
				this.detailItems.add(item);
			}

			ViewStub vs = (ViewStub) this.findViewById(R.id.hosp_list_vsb);
			vs.inflate();
			this.listView = (ListView) this.findViewById(R.id.hosp_hot_detail_list);
			// Name is bound to the item title and Desc to the item description. Code is kept only
			// for the click toast.
			this.adapter = new MapListAdapter(this, this.detailItems, new String[] {
					"Name", "Desc" }, new int[] { R.id.hosp_hot_detail_item_title,
					R.id.hosp_hot_detail_item_desc });
			this.listView.setAdapter(this.adapter);
			this.listView.setOnItemClickListener(new HotMapDetailItemClickListener(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.app = ((AppGlobal) this.getApplication());
		// The base for relative HTML names in the Html branch, built from the tenant URL plus
		// "Images/Maps/".
		this.imageBaseUrl = this.app.getAccountManager().getTenantUrl() + "Images/Maps/";
		// The callback sets the content view from the hosp_hot_detail layout, and the findViewById
		// calls below need that layout.
		this.titleBar = new TitleBarHelper(this, true, new HotMapDetailLayoutListener(this));

		this.titleView = ((TextView) this.titleBar.getView("TXT_TITLE"));
		this.titleView.setSingleLine(true);
		this.titleView.setEllipsize(TextUtils.TruncateAt.END);
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(
				R.dimen.apptitlesize_l));

		this.backButton = this.titleBar.getView("BTN_BACK");
		// INVISIBLE keeps the OK button's space in the title bar, while GONE removes the refresh
		// button entirely.
		this.titleBar.getView("BTN_OK").setVisibility(View.INVISIBLE);
		this.titleBar.getView("BTN_REF").setVisibility(View.GONE);
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(new HotMapDetailBackListener(this));

		Intent intent = this.getIntent();
		this.area = ((XmlNode) intent.getSerializableExtra("HotArea"));

		if (this.area != null) this.titleView.setText(this.area.getLabel());
		this.emptyView = ((TextView) this.findViewById(R.id.hosp_detail_empty_tv));
		// The empty message is the default, so a missing node or empty source still shows
		// something.
		this.emptyView.setVisibility(View.VISIBLE);
		this.emptyView.setText("数据加载为空！");

		// Without a node, the screen stops here with only the title bar and the empty message.
		if (this.area == null)
			return;
		
		this.areaType = this.area.getHref();
		if ("Sheet".equals(this.areaType)) {
			this.showDetailList();
		} else if ("Map".equals(this.areaType)) {
			String md = this.area.getSource();
			String time = this.area.getDescription();

			// An empty map source leaves the empty message visible and starts no load.
			if (!StringUtils.isEmpty(md)) {
				this.emptyView.setVisibility(View.GONE);
				ViewStub vs = (ViewStub) this.findViewById(R.id.hosp_map_vsb);
				vs.inflate();
				this.hotView = ((HotClickView) this.findViewById(R.id.hosp_hot_detail_map));
				this.hotView.setCallbackHandler(this.handler);

				// The loader is built once per activity, with its callbacks, on the first map
				// load.
				if (this.loader == null) {
					this.loader = new MapLoader(this.app);
					this.loader.setListener(this.loaderListener);
					this.loader.setCompletionCallback(this.loaderErrorListener);
					this.loader.setProgressCallback(this.loaderResultListener);
				}

				if (this.progressDialog == null) {
					this.progressDialog = ToastUtil.createProgressDialog(this, "数据加载中...");
				}
				this.progressDialog.setMessage("数据加载中...");
				this.progressDialog.show();
				// The node's description is passed as the time and its summary as the third
				// argument.
				this.loader.loadMap(md, time, this.area.getSummary());
			}
		} else if ("Html".equals(this.areaType)) {
			String pathOrUrl = this.area.getSource();
			if (!StringUtils.isEmpty(pathOrUrl)) {
				String fileName;
				// A source "floor2" becomes "floor2.html", and because it does not start with
				// "http" the page loads from imageBaseUrl + "floor2.html".
				if (!pathOrUrl.toLowerCase().endsWith(".html")) {
					fileName = pathOrUrl + ".html";
				} else {
					fileName = pathOrUrl;
				}
				// relative names are resolved against the server's map folder
				if (!fileName.toLowerCase().startsWith("http")) {
					pathOrUrl = this.imageBaseUrl + fileName;
				}
			}
			this.emptyView.setVisibility(View.GONE);
			ViewStub vs = (ViewStub) this.findViewById(R.id.hosp_desc_vsb);
			vs.inflate();
			this.webView = ((WebView) this.findViewById(R.id.hosp_hot_detail_web));
			this.webView.getSettings().setBuiltInZoomControls(true);
			this.webView.loadUrl(pathOrUrl);
		} else {
			this.emptyView.setVisibility(View.GONE);
			ViewStub vs = (ViewStub) this.findViewById(R.id.hosp_desc_vsb);
			vs.inflate();
			this.webView = ((WebView) this.findViewById(R.id.hosp_hot_detail_web));
			this.webView.getSettings().setBuiltInZoomControls(true);
			// The encoding is UTF-8 so that non-ASCII content renders correctly.
			this.webView.loadDataWithBaseURL(null, this.area.getContent(),
					"text/html", "UTF-8", null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back finishes this screen directly, which returns to whichever hot-map screen opened it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismiss, unlike hide in hideLoading, releases the dialog when the screen stops.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
