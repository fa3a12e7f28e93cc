/*
 * Binds the rows of a database cursor to inflated row layouts, putting the value of column from[i]
 * into the view with id to[i]. newView and newDropDownView inflate a row and cache its target
 * views as an array in the row's tag. bindView reads that array, resolves column indexes lazily
 * and applies highlight or rounded backgrounds. It then writes each value in a way chosen by the
 * view's type. One column can instead act as a check column, whose states live in checkedStates
 * and change through a shared CheckClickListener.
 */
package com.ralderel.common.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.rights.AppConfig;
import com.ralderel.common.view.FmtTextView;
import com.ralderel.common.view.ValButton;
import com.ralderel.common.view.ValImageView;
import com.ralderel.common.view.ValRelativeLayout;
import com.ralderel.common.view.TextStyleable;

/**
 * cursor adapter
 */
public class CursorRowAdapter extends ResourceCursorAdapter
{
	/**
	 * Used only to look up column indexes; when the constructor got no cursor, it is replaced by
	 * the cursor passed to the first bind.
	 */
	private Cursor	cursor = null;
	private String[]	fromColumns;
	protected int[]				viewIds;

	protected boolean			suppressView;
	private int selectedBackground;
	private int normalBackground;
	private Drawable selectedDrawable;
	private Drawable normalDrawable;

	// 1: background resources, 2: background drawables
	private int                 backgroundMode;

	private float				textSize	= AppConfig.textSize;

	/**
	 * 存放列的索引
	 */
	protected int[]				columnIndexes;
	protected boolean			hideMissingColumns;

	/**
	 * When set, it is polled for every view being bound; true skips binding that view and leaves
	 * its previous content.
	 */
	protected RowBindingGuard	bindingGuard;
	/**
	 * View id of the check column; 0 means there is no check column.
	 */
	private int					checkColumn	= 0;

	/**
	 * from and to are parallel: column from[i] is shown in the view with id to[i]. Column indexes
	 * are looked up here, against the cursor given, or at the first bind if no cursor was given.
	 */
	public CursorRowAdapter(Context context, int layout, Cursor c, String[] from, int[] to)
	{
		super(context, layout, c);
		this.cursor = c;
		this.viewIds = to;
		this.fromColumns = from;
		computeColumnIndexes(from);
		
		this.checkedStates = new SparseBooleanArray();
	}

	/**
	 * Keyed by cursor position, so a recycled view restores the right state for its new row.
	 */
	protected SparseBooleanArray	checkedStates;
	
	public final SparseBooleanArray getCheckedStates() {
		return checkedStates;
	}

	public final void setCheckColumn(int checkColumn)
	{
		this.checkColumn = checkColumn;
	}	
	
	public final void setCheckListener(CheckChangeListener checkListener) {
		this.checkListener = checkListener;
	}

	protected CheckChangeListener	checkListener;	
	
	public final void enableHideMissing()
	{
		this.hideMissingColumns = true;
	}

	protected int	fixedWidth	= 0;

	public final void setFixedWidth(int fixedWidth)
	{
		this.fixedWidth = fixedWidth;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		if (fixedWidth > 0)
			view.getLayoutParams().width = fixedWidth;
		
		RowBindingGuard bindingGuard = this.bindingGuard;
		View[] views = (View[]) view.getTag();
		final int count = views.length;
		if (this.columnIndexes == null)
		{
			this.cursor = cursor;
			computeColumnIndexes(fromColumns);
		}
		final int[] columnIndexes = this.columnIndexes;
		int position = cursor.getPosition();
		
		// Mode 1, set by setSelectedBackground, gives the highlighted position the selected
		// resource and every other row resource 0, which clears the background.
		if (backgroundMode == 1)
			view.setBackgroundResource(highlightPosition == position? selectedBackground : normalBackground);
		else if (backgroundMode == 2)
		    view.setBackgroundDrawable(highlightPosition == position? selectedDrawable : normalDrawable);
		
		// Rounded mode styles the highlight view, or the whole row if no such view exists, by its
		// place in the list. With 3 rows, position 0 gets the first background, 1 the middle one
		// and 2 the last; a single row gets its own background.
		if (roundedBackgrounds)
		{
			View loView= view.findViewById(highlightViewId);
			if (loView == null)
				loView = view;
			if (getCount() == 1)
				loView.setBackgroundResource(DrawableIds.listItemBgSingle);
			else
				if (position == 0)
					loView.setBackgroundResource(DrawableIds.listItemBgFirst);
				else if (position == this.getCount() - 1)
					loView.setBackgroundResource(DrawableIds.listItemBgLast);
				else
					loView.setBackgroundResource(DrawableIds.listItemBgMiddle);			
		}
		
		for (int i = 0; i < count; i++)
		{
			View v = views[i];
			
			if (v == null)
				continue;
			
			// The check column is matched by view id and skips normal binding, even when its view
			// is not a CheckBox.
			if (checkColumn !=0 && checkColumn == viewIds[i])
			{
				if (v instanceof CheckBox)
				{
					CheckBox cb = (CheckBox)v;
					// The tag carries the position to the shared click listener, and the checked
					// state comes from checkedStates rather than from the cursor.
					cb.setTag(position);
					cb.setChecked(checkedStates.get(position));
					cb.setOnClickListener(checkClickListener);
				}
				continue;
			}		
			boolean suppressBinding = false;
			if (bindingGuard != null)			
				suppressBinding= bindingGuard.isRowBindingSuppressed();
				
			String text = "";
			if (!suppressBinding)
			{
	
				// Index -1 means the cursor lacks the column: the text stays empty and, with
				// hideMissingColumns set, the view is hidden.
				if (columnIndexes[i] != -1)
				{
					text = cursor.getString(columnIndexes[i]);
				}
				else if (hideMissingColumns)
				{
					v.setVisibility(View.GONE);
				}
	
				if (text == null || "null".equals(text))
				{
					text = "";
				}
			
				// These styleable views take the raw text as a label and get the configured pixel
				// text size when it is positive.
				if (v instanceof FmtTextView || v instanceof ValImageView || v instanceof ValButton || v instanceof ValRelativeLayout)
				{
					TextStyleable stl = (TextStyleable) v;
					stl.setLabel(text);		
					if (textSize> 0)
						stl.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}
				else if (v instanceof Checkable)
				{
					// Text "1" checks the view and "0" unchecks it. Other text is shown as the
					// label if the view is a TextView, such as a CheckBox; otherwise binding
					// throws.
					if ("1".equals(text))
					{
						((Checkable) v).setChecked(true);
					}
					else if ("0".equals(text))
					{
						((Checkable) v).setChecked(false);
					}
					else if (v instanceof TextView)
					{
						((TextView) v).setText(text);
					}
					else
					{
						throw new IllegalStateException(v.getClass().getName() + " should be bound to a Boolean ");
					}
				}
				else if (v instanceof CheckBox)
				{
					((CheckBox) v).setChecked("1".equals(text));
				}
				else if (v instanceof TextView)
				{
					((TextView) v).setText(text);
					TextView txt = (TextView) v;
					if (textSize>0)
						txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}
				else if (v instanceof TextStyleable)
				{
					// other styleable views are left as they are
				} 
				else if (v instanceof ImageView)
				{
					ImageView img = (ImageView) v;
					try
					{
						// Numeric text is a drawable resource id; any text that does not parse,
						// including empty text, is treated as a URI.
						img.setImageResource(Integer.parseInt(text));
					}
					catch (NumberFormatException nfe)
					{
	
						img.setImageURI(Uri.parse(text));
					}
				}
				else
				{					
					throw new IllegalStateException(v.getClass().getName() + " is not a " + " view that can be bounds by this SimpleCursorAdapter");
				}
			}
		}
	}

	protected int			highlightViewId;
	protected int			highlightPosition	= -1;
	protected boolean		roundedBackgrounds	= false;

	public final  RowBindingGuard getBindingGuard() {
		return bindingGuard;
	}

	public final void setHighlightPosition(int pos)
	{
		this.highlightPosition = pos;
	}	
	
	public final void setSelectedBackground(int selectedBackground) {
		this.backgroundMode = 1;
		this.selectedBackground = selectedBackground;
		this.normalBackground = 0;
	}
	
	private View.OnClickListener checkClickListener = new CheckClickListener(this);

	/**
	 * Reuses the index array when its length matches. With no cursor the indexes are reset to
	 * null, so bindView computes them later.
	 */
	private void computeColumnIndexes(String[] columns)
	{
		if (cursor != null)
		{
			int count = columns.length;

			int[] colIndexes = this.columnIndexes;
			if (colIndexes == null || colIndexes.length != count)
			{
				colIndexes = new int[count];
				this.columnIndexes = colIndexes;
			}

			for (int i = 0; i < count; i++)
			{
				colIndexes[i] = cursor.getColumnIndex(columns[i]);
			}
		}
		else
		{
			this.columnIndexes = null;
		}
	}

	@Override
	public View newDropDownView(Context context, Cursor cursor, ViewGroup parent)
	{
		View v = super.newDropDownView(context, cursor, parent);
		return createViewHolder(v);
	}

	/**
	 * The views array is parallel to viewIds, which bindView relies on when it compares viewIds[i]
	 * with the check column.
	 */
	private View createViewHolder(View v)
	{
		int count = this.viewIds.length;
		View[] views = new View[count];
		for (int i = 0; i < count; i++)
		{
			views[i] = (View) v.findViewById(viewIds[i]);
		}
		v.setTag(views);
		return v;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		if (suppressView)
		{
			return null;
		}
		View v = super.newView(context, cursor, parent);
		
		return createViewHolder(v);
	}

	
}
