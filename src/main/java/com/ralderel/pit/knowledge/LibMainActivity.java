/*
 * Builds the medical knowledge home screen as a one-column grid of seven entries: first aid,
 * immunity, disease, symptom, drug and examination libraries, and heart-rate test. initData fills
 * items with one map per entry. Each map holds the Intent of the target screen, an icon id, a
 * label and a sample tag line. initListeners inserts the shared scroll container, hides its top
 * panel and adds the grid with a SimpleAdapter over items. Clicks go to a listener built around
 * this activity. initData must fill items before initListeners binds them. Grid positions follow
 * the order in which the entries are added.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.ralderel.pit.BaseActivity;
import com.ralderel.pitjz1y.R;
import com.ralderel.util.ThemeResources;
import com.ralderel.view.CompositeScrollView;
import com.ralderel.view.SlideGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述：知识库的GUI的主界面
 */
public class LibMainActivity extends BaseActivity {
	private GridView gridView;
	/**
	 * Each entry is a Map with the keys intent, imgIcon, txtLbl and txtTag. The field is
	 * package-visible, not private.
	 */
	List items;
	private AdapterView.OnItemClickListener itemClickListener = new LibMainItemClickListener(this);
	
	@Override
	protected final void initData() {
		items = new ArrayList();
		Map item = new HashMap();
		item.put("intent", new Intent(this, FirstAidListActivity.class));//配置Intent信息。
		item.put("imgIcon",
				ThemeResources.getDrawableId(this, "pic_lib_firstaid"));
		item.put("txtLbl", "急救库");
		item.put("txtTag", "4大生命体征、安眠药中毒");
		items.add(item);

		item = new HashMap();
		// This entry puts its keys in a different order from the others, but the map holds the
		// same four keys.
		Intent intent = new Intent(this, VaccinationLibActivity.class);
		item.put("imgIcon",
				ThemeResources.getDrawableId(this, "pic_lib_immunity"));
		item.put("txtLbl", "免疫库");
		item.put("intent", intent);
		item.put("txtTag", "麻疹、小儿麻痹症、结核病");
		items.add(item);

		item = new HashMap();
		item.put("intent", new Intent(this, DiseaseLibActivity.class));
		item.put("imgIcon",
				ThemeResources.getDrawableId(this, "pic_lib_disease"));
		item.put("txtLbl", "疾病库");
		item.put("txtTag", "手足口病、运动猝死、心绞痛");
		items.add(item);

		item = new HashMap();
		item.put("intent", new Intent(this, SymptomLibActivity.class));
		item.put("imgIcon",
				ThemeResources.getDrawableId(this, "pic_lib_symptom"));
		item.put("txtLbl", "症状库");
		item.put("txtTag", "柏油便，恶心，腹部不适");
		items.add(item);

		item = new HashMap();
		item.put("intent", new Intent(this, DrugListActivity.class));
		item
				.put("imgIcon", ThemeResources.getDrawableId(
						this, "pic_lib_medicine"));
		item.put("txtLbl", "药品库");
		item.put("txtTag", "芬必得");
		items.add(item);

		item = new HashMap();
		item.put("intent", new Intent(this, ExamListActivity.class));
		item.put("imgIcon",
				ThemeResources.getDrawableId(this, "pic_lib_examination"));
		item.put("txtLbl", "检查库");
		item.put("txtTag", "肝功、肾功、电解质、血糖");
		items.add(item);

		item = new HashMap();
		// This entry is the seventh and last, so it takes the last grid position.
		item.put("intent", new Intent(this, HeartRateActivity.class));
		item.put("imgIcon",
				ThemeResources.getDrawableId(this, "pic_lib_heartrate"));
		item.put("txtLbl", "心率测试");
		item.put("txtTag", "手指轻按摄像头，测量心率");
		items.add(item);
	}

	@Override
	protected final void initListeners() {
		// This override does not call super.initListeners.
		titleView.setText("医疗百科");
		okButton.setVisibility(View.INVISIBLE);
		
		// 标准Scroll列表容器
		CompositeScrollView csv = (CompositeScrollView) inflater.inflate(
				R.layout.pub_scrolllist, null);
		contentLayout.addView(csv);
		LinearLayout topLayout = (LinearLayout) this
				.findViewById(R.id.pub_scrolllist_top_ly);
		// The scroll container's top area is hidden, and only its content layout holds the grid.
		topLayout.setVisibility(View.GONE);
		// GridView
		LinearLayout layout = (LinearLayout) this
				.findViewById(R.id.pub_scrolllist_content_ly);		
		gridView = new SlideGridView(this);
		// A single column makes the grid act as a vertical list. A cache color hint of 0 lets the
		// background show through while scrolling.
		gridView.setNumColumns(1);
		gridView.setCacheColorHint(0);
		gridView.setScrollbarFadingEnabled(false);
		gridView.setVerticalScrollBarEnabled(false);
		layout.addView(gridView);
		
		//adapter
		SimpleAdapter adapter = new SimpleAdapter(this, items,
				ThemeResources.getLayoutId(this, "tool_lib_item"), new String[] {
						"txtLbl", "imgIcon", "txtTag" }, new int[] {
						R.id.tool_lib_txt, R.id.tool_lib_img, R.id.tool_lib_tag });

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
	}
}
