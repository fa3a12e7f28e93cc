/*
 * Builds one table row as a horizontal strip of cells inside this vertical layout. The row is
 * either a header of item titles or a data row filled from a record. Each constructor runs one
 * builder, which gets the strip from createRowLayout, sizes cells through createCellParams and
 * stores the cell array as this view's tag. Subclasses supply the field readers and may override
 * the cell hooks.
 */
package com.ralderel.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.item.ItemInfo;
import com.ralderel.common.view.FmtTextView;
import com.ralderel.common.view.ValImageView;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;

import java.util.List;

public abstract class BaseRowView extends LinearLayout
{
	public BaseRowView(Context context, int height, List<ItemInfo> cellList)
	{
		super(context);

		buildRows(context, height, cellList);
	}

	/**
	 * Both builders pass -1 as the height, which equals LayoutParams.MATCH_PARENT, so each cell
	 * fills the row's height at the item's own width.
	 */
	protected LayoutParams createCellParams(boolean isEmptyRow, int pos, ItemInfo cellInfo, int rowHeight)
	{
		return new LayoutParams(cellInfo.getWidth(), rowHeight);
	}

	protected LinearLayout createRowLayout(Context context, boolean isEmptyRow)
	{
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setBackgroundColor(Color.GRAY);
		return row;
	}

	protected LayoutParams createRowLayoutParams()
	{
		return new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private void buildRows(Context context, int height, List<ItemInfo> cellList)
	{
		LinearLayout row = createRowLayout(context, true);
		// The row wraps its content, so this minimum keeps it at least at the requested height.
		row.setMinimumHeight(height);

		addView(row, createRowLayoutParams());

		int cellCount = cellList.size();
		View[] cells = new View[cellCount];
		ItemInfo cellInfo;
		for (int i = 0; i < cellCount; i++)
		{
			cellInfo = cellList.get(i);
			LayoutParams param = createCellParams(true, i, cellInfo, -1);
			param.gravity = Gravity.CENTER_HORIZONTAL;
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setMinLines(1);
			cell.setTypeface(Typeface.SERIF);
			cell.setBackgroundColor(Color.WHITE);
			cell.setTextColor(Color.BLACK);
			cell.setText(DateUtil.formatText(cellInfo.getTitle()));
			cells[i] = cell;

			onCellCreated(cell);
			
			row.addView(cell, param);
		}

		// Tag index i holds the cell for item i of cellList.
		this.setTag(cells);
	}

	protected void onCellCreated(View cell)
	{

	}	
	
	/**
	 * getCount picks each cell's kind: 0 is formatted text, 1 is an image and 2 is a checkbox. Any
	 * other value adds no cell and leaves that tag slot null.
	 */
	private void buildJsonRows(Context context, Object data, int height, List<ItemInfo> cellList)
	{
		LinearLayout row = createRowLayout(context, false);
		row.setMinimumHeight(height);

		addView(row, createRowLayoutParams());

		int cellCount = cellList.size();
		View[] cells = new View[cellCount];
		ItemInfo cellInfo;
		for (int i = 0; i < cellCount; i++)
		{
			cellInfo = cellList.get(i);
			LayoutParams param = createCellParams(false, i, cellInfo, -1);
			if (cellInfo.getCount() == 0)
			{
				param.gravity = Gravity.CENTER_HORIZONTAL;
				FmtTextView cell = new FmtTextView(context);
				// getHeight picks the alignment: 0 is left, 2 is right and any other value is
				// centered.
				if (cellInfo.getHeight() == 0)
					cell.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
				else if (cellInfo.getHeight() == 2)
					cell.setGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);	
				else
					cell.setGravity(Gravity.CENTER);
				cell.setTypeface(Typeface.SERIF);
				cell.setMinLines(1);
				cell.setBackgroundColor(Color.WHITE);
				cell.setTextColor(Color.BLACK);	
				String data_text = getStringField(data, cellInfo.getSubtitle());
				// Text starting with "/Date(" gets a date format with pattern MM-dd HH:mm;
				// otherwise getColor 4 marks the cell as numeric.
				if (data_text.startsWith("/Date("))
				{
					cell.setFormatType("Date");
					cell.setFormat("MM-dd HH:mm");
				}
				else if (cellInfo.getColor()==4)
				{
					cell.setFormatType("Num");
				}
				// A non-blank icon name replaces the format set above, so a date cell with icon
				// name "yyyy" keeps type Date but uses pattern "yyyy".
				if(!StringUtils.isBlank(cellInfo.getIconName()))
				{
				    cell.setFormat(cellInfo.getIconName());    
				}
				
				cell.setLabel(data_text);
				cell.setPadding(3, cell.getPaddingTop(), 3, cell.getPaddingBottom());
				onCellBound(cell, cellInfo);
				cells[i] = cell;
				row.addView(cell, param);
			}
			else if (cellInfo.getCount() == 1)
			{				
				ValImageView cell = new ValImageView(context);
				cell.setBackgroundColor(Color.WHITE);
				String data_text = getStringField(data, cellInfo.getSubtitle());
				// getColor -1 always shows the fixed row icon whatever the field holds; otherwise
				// blank text clears the image.
				if (cellInfo.getColor()==-1)
				{
					param.gravity = Gravity.CENTER;
					cell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					cell.setImageResource(DrawableIds.rowSelfIcon);
				}
				else if (StringUtils.isBlank(data_text))
				{
					cell.setImageBitmap(null);
				}					
				else
				{
					cell.setDisplayType("Image");
					// A "/Base64(" value is decoded to a bitmap; any other text is re-read from
					// the same field as an int drawable resource id.
					if (data_text.startsWith("/Base64("))
					{
						cell.setImageBitmap(DateUtil.toBitmap(DateUtil.decodeBase64(data_text)));
					}
					else
					{
						cell.setImageResource(getIntField(data, cellInfo.getSubtitle()));
					}	
				}					
				cells[i] = cell;
				onCellBound(cell, cellInfo);
				row.addView(cell, param);
			}
			else if (cellInfo.getCount() == 2)
			{
				CheckBox cell = new CheckBox(context);
				cell.setBackgroundColor(Color.WHITE);
			
				cells[i] = cell;
				onCellBound(cell, cellInfo);
				row.addView(cell, param);
			}
		}
		this.setTag(cells);
	}
	
	protected void onCellBound(View cell, ItemInfo cellInfo)
	{
		
	}

	/**
	 * Both readers run from the superclass constructor, before subclass fields are set, so
	 * implementations must work from their arguments alone.
	 */
	protected abstract int getIntField(Object data, String key);

	protected abstract String getStringField(Object data, String key);

	public BaseRowView(Context context, Object data, int height, List<ItemInfo> cellList)
	{
		super(context);

		buildJsonRows(context, data, height, cellList);
	}	
}
