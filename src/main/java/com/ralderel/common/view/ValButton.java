/*
 * A Button that can expose up to eight extra drawable states, taken from two 4-bit flag fields, so
 * a state-list drawable can style it. onCreateDrawableState merges one custom state attribute for
 * each set bit, and the TextStyleable setLabel sets the button text.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralderel.common.StateAttrIds;
import com.ralderel.common.StyleableIds;

///  <summary>
///  按钮控件，可以通过值视图设置其值
///  </summary>
public class ValButton extends Button implements TextStyleable {
	
    /**
     * Bits 1, 2, 4 and 8 select stateBit1 to stateBit8; higher bits are ignored. extraStateFlags
     * maps the same way to the extra states.
     */
    private int stateFlags;
    private int extraStateFlags;

    /**
     * Single-entry arrays, because mergeDrawableStates takes an array of state attributes.
     */
    private static final int[] stateBit1 = new int[] { StateAttrIds.stateBit1 };
    private static final int[] stateBit2 = new int[] { StateAttrIds.stateBit2 };
    private static final int[] stateBit4 = new int[] { StateAttrIds.stateBit4 };
    private static final int[] stateBit8 = new int[] { StateAttrIds.stateBit8 };
    private static final int[] extraStateBit1 = new int[] { StateAttrIds.extraStateBit1 };
    private static final int[] extraStateBit2 = new int[] { StateAttrIds.extraStateBit2 };
    private static final int[] extraStateBit4 = new int[] { StateAttrIds.extraStateBit4 };
    private static final int[] extraStateBit8 = new int[] { StateAttrIds.extraStateBit8 };

    /**
     * Reads the ValView attributes; no index has a case, so nothing is stored.
     */
    private static void readAttributes(Context context, AttributeSet attrs){
    	final int count;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ValView);
        count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            switch (attr)
            {
                default:
                    break;
            }
        }
        a.recycle();
    }
	
	public ValButton(Context context) {
		super(context);
	}

	public ValButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	

	public ValButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}
	
	@Override
	public final void setLabel(String label) {
		super.setText(label);
	}
	
	@Override
    protected int[] onCreateDrawableState(int extraSpace) {
		
            // Reserves 12 slots beyond the caller's request, enough for all eight states that
            // mergeDrawableStates may append; without that room the merge would run past the end
            // of the array.
            int[] stateFlags = super.onCreateDrawableState(extraSpace + 0xC);
            // Example: stateFlags 5 has bits 1 and 4 set, so stateBit1 and stateBit4 are added.
            if (this.stateFlags > 0){
                if ((this.stateFlags & 1) == 1) {
                    mergeDrawableStates(stateFlags, stateBit1);
                }
                if ((this.stateFlags & 2) == 2) {
                    mergeDrawableStates(stateFlags, stateBit2);
                }
                if ((this.stateFlags & 4) == 4) {
                    mergeDrawableStates(stateFlags, stateBit4);
                }
                if ((this.stateFlags & 8) == 8) {
                    mergeDrawableStates(stateFlags, stateBit8);
                }               
            }
            if (extraStateFlags > 0) {
            	
                if ((extraStateFlags & 1) == 1) {
                    mergeDrawableStates(stateFlags, extraStateBit1);
                }
                if ((extraStateFlags & 2) == 2) {
                    mergeDrawableStates(stateFlags, extraStateBit2);
                }
                if ((extraStateFlags & 4) == 4) {
                    mergeDrawableStates(stateFlags, extraStateBit4);
                }
                if ((extraStateFlags & 8) == 8) {
                    mergeDrawableStates(stateFlags, extraStateBit8);
                }
            }
            return stateFlags;
    }

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
	}
}
