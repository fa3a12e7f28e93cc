/*
 * A full-screen screen for drawing and adding text over an image, which returns the result to the
 * caller. onCreate inflates the layout, wires each toolbar button and the drawing view to
 * listeners, and registers a layout callback on the canvas. onPostCreate then loads the source
 * image, so the drawing view already exists when its background is set. Text labels are kept in
 * layers, placed by layoutLabels and removed by commitLabels after it asks the drawing view to
 * draw text. saveAndFinish renders everything into one bitmap and returns it as JPEG bytes.
 */
package com.ralderel.common.imageedit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.keyboard.KeyboardPanel;
import com.ralderel.core.settings.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑界面，可在图片上涂鸦并添加文字。
 */
public class ImageEditActivity extends Activity {

    /* 屏幕信息 */

    /** 日志标签。 */
    protected static final String TAG = ImageEditActivity.class.getSimpleName();
    /** 屏幕宽度 */
    int screenWidth;
    /** 屏幕高度减去50像素 */
    int screenHeight;

    /** 文字标签列表。 */
    List layers = new ArrayList();
    /** 文字输入面板。 */
    KeyboardPanel keyboard;
    /** 对话框。 */
    PaintWidthDialog pendingTask;

    /** 源图片。 */
    Bitmap sourceBitmap;
    /** 承载涂鸦视图与文字标签的布局。  */
    GraffitiLayout canvasLayout;
    /** 涂鸦视图。 */
    GraffitiViewExt graffitiView;

    /**
     * 按各文字标签记录的区域重新布局。
     */
    void layoutLabels() {
        // Calls layout directly with each label's stored bounds, so the views sit where their
        // EditableLabel says regardless of the RelativeLayout rules.
        for (int i = 0; i < layers.size(); i++) {
            EditableLabel label = (EditableLabel) layers.get(i);
            label.labelView.layout(label.bounds.left, label.bounds.top, label.bounds.right, label.bounds.bottom);
        }
    }

    /**
     * 添加一个文字标签并使其输入框获得焦点。
     */
    void addTextLabel() {
        // Inflating with the canvas as parent but without attaching gives the view layout params
        // suited to that parent; addView then adds it at an explicit size of screenWidth by
        // screenHeight.
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.text_label, canvasLayout, false);
        view.setClickable(false);
        canvasLayout.addView(view, screenWidth, screenHeight);
        view.findViewById(ViewIds.label_text).requestFocus();
        new Rect(0, 0, screenWidth, screenHeight);
        layers.add(new EditableLabel(this, view));
        // Requesting layout leads to GraffitiLayout's onLayout, which calls the registered
        // callback.
        canvasLayout.requestLayout();
    }

    /**
     * 查找当前处于活动状态的文字标签。
     * @return 活动的文字标签，没有时返回null。
     */
    EditableLabel findActiveLabel() {
        EditableLabel label;
        // Returns the first active label in insertion order, so when several report active the
        // earliest wins; returns null when there is none.
        for (int i = 0; i < layers.size(); i++) {
            label = (EditableLabel) layers.get(i);
            if (label.isActive()) {
                return label;
            }
        }
        label = null;
        return label;
    }

    /**
     * 合成编辑结果，以JPEG数据返回给调用方并关闭界面。
     */
    void saveAndFinish() {
        // The drawing view keeps this same list, and its onDraw clears whatever list it holds
        // after drawing text.
        graffitiView.setTexts(layers);
        Bitmap bitmap = graffitiView.renderBitmap();
        Intent intent = new Intent();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality; the bytes go out under the Photograph extra.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        intent.putExtra("Photograph", stream.toByteArray());
        // The rendered bitmap is recycled once its bytes are in the stream.
        bitmap.recycle();
        if (sourceBitmap != null) {
            // sourceBitmap is the same object set as the drawing view's background, so this also
            // frees that background, just before the screen finishes.
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 将文字绘制到涂鸦视图上，并移除各文字标签视图。
     */
    void commitLabels() {
        graffitiView.requestRedraw();
        for (int i = 0; i < layers.size(); i++) {
            canvasLayout.removeView(((EditableLabel) layers.get(i)).container);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Window features must be requested before content is set, which is why
        // requestWindowFeature comes before this call.
        setContentView(LayoutIds.image_edit);

        // 取得屏幕尺寸
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // The height keeps 50 pixels back from the display height; a 1920-pixel display gives
        // 1870, which becomes each new label's height.
        screenHeight = metrics.heightPixels - 50;
        canvasLayout = (GraffitiLayout) findViewById(ViewIds.graffiti_layout);

        canvasLayout.setCallback(new LabelLayoutCallback(this));

        canvasLayout.setClickable(true);
        ImageView autoPaint = (ImageView) findViewById(ViewIds.btn_auto_paint);
        autoPaint.setOnClickListener(new AutoPaintClickListener(this));
        ImageView hand = (ImageView) findViewById(ViewIds.btn_hand);
        hand.setOnClickListener(new HandClickListener(this));
        ImageView filterPaint = (ImageView) findViewById(ViewIds.btn_filter_paint);
        filterPaint.setOnClickListener(new FilterPaintClickListener(this));
        ImageView blankPaint = (ImageView) findViewById(ViewIds.btn_blank_paint);
        blankPaint.setOnClickListener(new BlankPaintClickListener(this));
        ImageView lineWidth = (ImageView) findViewById(ViewIds.btn_line_width);
        lineWidth.setOnClickListener(new LineWidthClickListener(this));
        ImageView colorPalette = (ImageView) findViewById(ViewIds.btn_color_palette);
        colorPalette.setOnClickListener(new ColorPaletteClickListener(this));
        ImageView refreshPaint = (ImageView) findViewById(ViewIds.btn_refresh_paint);
        refreshPaint.setOnClickListener(new RefreshPaintClickListener(this));
        ImageView undoPaint = (ImageView) findViewById(ViewIds.btn_undo_paint);
        undoPaint.setOnClickListener(new UndoPaintClickListener(this));

        //视图初始化。
        graffitiView = (GraffitiViewExt)findViewById(ViewIds.graffiti_view);
        // 绑定触摸的响应
        graffitiView.setOnTouchListener(new GraffitiTouchListener(this));
        // 设置画笔像素宽度
        graffitiView.setStrokeWidth(6);

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // 从Intent读取源图片
        sourceBitmap = null;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The Image extra takes priority; FileName is read only when Image is absent.
                if(extras.containsKey("Image")) {
                    sourceBitmap = DateUtil.toBitmap(extras.getByteArray("Image"));
                } else if(extras.containsKey("FileName")) {
                    String filePath = extras.getString("FileName");
                    File file = new File(filePath);
                    try {
                        // The stream is closed in finally even if decoding throws; BitmapFactory
                        // returns null for data it cannot decode, which leaves sourceBitmap null.
                        FileInputStream inputStream = new FileInputStream(file);
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            sourceBitmap = bitmap;
                        } finally {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        // A missing or unreadable file only prints the trace; the screen stays
                        // open with no background.
                        e.printStackTrace();
                    }
                }
            }
        }

        // 将源图片设为涂鸦视图的底图。
        if (sourceBitmap != null) {
            Bitmap bitmap = sourceBitmap;
            graffitiView.setBackground(bitmap);
        }
    }

}
