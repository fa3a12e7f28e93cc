/*
 * An ImageView that chooses its image from a text label according to displayType, with setLabel as
 * the TextStyleable entry point. "None" ignores labels and "ValShow" only toggles visibility.
 * "Image" decodes a "/Base64(" label or uses a numeric label as a resource id, and the other types
 * map specific labels to drawables found by name. Unmatched labels clear the image, except for
 * "PatSex" and "doctor", which fall back to a default drawable.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralderel.common.StyleableIds;
import com.ralderel.core.settings.DateUtil;
import com.ralderel.core.settings.StringUtils;

///  <summary>
///  图片控件，可以通过值视图设置其值
///  </summary>
public class ValImageView extends ImageView implements TextStyleable {
	
	/**
	 * Default for views built in code. The attribute constructor replaces it with attribute 0,
	 * which is null when the layout omits it, and a null type matches no image branch.
	 */
	protected String displayType = "doctor";

    public final void readAttributes(Context context, AttributeSet attrs)
    { 
    	final int count;
      TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.ValView);
      // Read once before the loop and again by the loop's case 0 with the same index; both reads
      // give the same string.
      this.displayType = typedArray.getString(0);
      count = typedArray.getIndexCount();
      for (int i = 0; i < count; ++i)
      {
        int index = typedArray.getIndex(i);
        switch (index)
        {
          default:
            break;
          case 0:
           this.displayType = typedArray.getString(index);
        }
      }
      typedArray.recycle();
    }

    public ValImageView(Context context) {
        super(context);
    }

    public ValImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);   
    }
    public ValImageView(Context context, AttributeSet attrs)
    {
      super(context, attrs);
      readAttributes(context, attrs);
    }
    
    /**
     * 设置显示类型
     * @param displayType 显示类型
     */
    public final void setDisplayType(String displayType){
        this.displayType = displayType;
    }

    @Override
    public final void setLabel(String label) {
         // "None" leaves the view untouched.
         if (!"None".equals(displayType)) {      	 	
                          
             // ValShow only toggles visibility; INVISIBLE keeps the view's space, and the image
             // itself is not changed.
             if("ValShow".equals(displayType)){
                 if(StringUtils.isEmpty(label)){
                     this.setVisibility(View.INVISIBLE);
                 }else {
               	  this.setVisibility(View.VISIBLE);
                 }
                                      
             }else if(label == null || "null".equals(label) || "".equals(label) || label.length() == 0 ){
                 setImageResource(0);	                 
             }else{
                 int drawableId = 0;
                 String drawableName;
                 Resources mResources = this.getResources();
                 String pkName = this.getContext().getPackageName(); 
                 try{
                     if("Image".equals(displayType)){
                         // A label starting with "/Base64(" is passed whole to
                         // DateUtil.decodeBase64 and turned into a bitmap; a null result clears
                         // the image.
                         if (label.startsWith("/Base64(")) {
                        	 Bitmap bitmap = DateUtil.toBitmap(DateUtil.decodeBase64(label));
        	                 if(bitmap == null)
        					 {
        	                	 this.setImageResource(0);
        					 }
        					 else
        					 {
        						 this.setImageBitmap(bitmap);
        					 }
                         }else if(StringUtils.isNumeric(label)){
                              // A numeric label is used directly as a drawable resource id; a
                              // value too large for an int throws and is caught below.
                              drawableId = Integer.parseInt(label);
                              this.setImageResource(drawableId);
                         }else{
                              this.setImageResource(0);
                         }
                             
                           
                     }else if ("Danger".equals(displayType)) {
                           // Only the two listed labels get an icon, and any other label clears
                           // it.
                           if ("危".equals(label)) {
                               drawableName = "pic_pat_wz";
                               // getIdentifier returns 0 when the package has no drawable of that
                               // name, which clears the image.
                               drawableId = mResources.getIdentifier(drawableName, "drawable", pkName);
                               this.setImageResource(drawableId);
                           } else if ("重".equals(label)) {
                               drawableName = "pic_pat_bz";
                               drawableId = mResources.getIdentifier(drawableName, "drawable", pkName);
                               this.setImageResource(drawableId);
                            }else {
                               this.setImageResource(0);
                           }
                     } else if ("Nurse".equals(displayType)) {
                         // Four labels map to four drawables, and any other label clears the
                         // image.
                         if ("Ⅰ".equals(label)) {
                            drawableName = "pic_pat_hl1";
                            drawableId = mResources.getIdentifier(drawableName, "drawable", pkName);
                             this.setImageResource(drawableId);
                         } else if ("Ⅱ".equals(label)) {
                             drawableName = "pic_pat_hl2";
                             drawableId = mResources.getIdentifier(drawableName, "drawable", pkName);
                             this.setImageResource(drawableId);
                         } else if ("Ⅲ".equals(label)) {
                             drawableName = "pic_pat_hl3";
                             drawableId = mResources.getIdentifier(drawableName, "drawable", pkName);
                             this.setImageResource(drawableId);
                         } else if("特".equals(label)) {
                             drawableName = "pic_pat_hl0";
                             drawableId = mResources.getIdentifier(drawableName, "drawable", pkName);
                             this.setImageResource(drawableId);
                         }else{
                        	 this.setImageResource(0);
                         }
                     } else if ("Charge".equals(displayType)) {
                    if ("自".equals(label)) {
                         drawableName = "pic_pat_fb_zf";
                         drawableId = mResources.getIdentifier(drawableName, "drawable", pkName);
                         this.setImageResource(drawableId);
                     }else{
                         this.setImageResource(0);
                     }
                     } else if ("IsCheck".equals(displayType)) {
                     if ("1".equals(label)) {
                         drawableName = "pic_check";
                         drawableId = mResources.getIdentifier(drawableName, "drawable", pkName);
                         this.setImageResource(drawableId);
                     } else{
                         this.setImageResource(0);
                     } 
                     } else if ("PatSex".equals(displayType)) {
                     if ("男".equals(label)) {
                         drawableName = "pic_man";
                         drawableId = mResources.getIdentifier(drawableName, "drawable", pkName);
                         this.setImageResource(drawableId);
                     } else if ("女".equals(label)) {
                         drawableName = "pic_female";
                         drawableId = mResources.getIdentifier(drawableName, "drawable", pkName);
                         this.setImageResource(drawableId);
                     } else{
                         // Any label other than the two listed gets this fallback drawable rather
                         // than clearing the image.
                         drawableName = "pic_person";
                         drawableId = mResources.getIdentifier(drawableName, "drawable", pkName);
                         this.setImageResource(drawableId);
                     } 
                    } else if ("doctor".equals(displayType)) {
                     if ("专家".equals(label)) {
                         drawableName = "pic_doctorzj";
                         drawableId = mResources.getIdentifier(drawableName, "drawable", pkName);
                         this.setImageResource(drawableId);
                     } else if ("教授".equals(label)) {
                         drawableName = "pic_doctorjs";
                         drawableId = mResources.getIdentifier(drawableName, "drawable", pkName);
                         this.setImageResource(drawableId);
                     }else {
                         drawableName = "pic_doctorfjs";
                         drawableId = mResources.getIdentifier(drawableName, "drawable", pkName);
                         this.setImageResource(drawableId);
                     }                    
                    }
                 }catch(Exception ex){
                     Log.d("ValImageView", ex.getMessage());                    
                     ex.printStackTrace();
                 }
             }              
         }
      }

	/**
	 * Ignores the size; this view draws no text.
	 */
	@Override
	public void setTextSize(int unit, float size) {
	}

}
