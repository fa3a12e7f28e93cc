/*
 * Shows a bitmap that can be dragged with one finger, pinch-zoomed with two, and tapped to report
 * which configured hit area was touched. loadImage parses the hit-area XML into a node tree,
 * indexes it by name, decodes the image, then centers it and scales it to fit the view width; both
 * placement steps are skipped while the view size is still zero. Every placement lives in
 * imageMatrix: gestures copy it into savedMatrix at their start and rebuild it from that copy on
 * each move, and a finished touch posts a HotClickAnimator through scrollHandler to pull the image
 * back into bounds. Taps are reported to the handler given to setCallbackHandler.
 */
package com.ralderel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.ralderel.ui.HitArea;
import com.ralderel.ui.XmlNode;
import com.ralderel.util.LogUtil;
import com.ralderel.util.XmlConfigReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 带有点击功能的图像视图控件
 */
public class HotClickView extends View {
	static final String TAG = HotClickView.class.getName();
	
	private Context context;

	/** 图像资源 */
	Bitmap sourceBitmap = null;
	/**
	 * View size in pixels; while either value is zero, centerImage and updateScale return without
	 * changing the matrix.
	 */
	int viewWidth = 0;
	int viewHeight = 0;
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	/**
	 * Finger span when the pinch began; it is the base for the zoom ratio.
	 */
	private float oldDistance;
	private float minScale;
	private float maxScale;
	private long downTime;
	/**
	 * Set when a second finger goes down and cleared on up or cancel, so single-finger moves left
	 * over from a pinch do not drag the image.
	 */
	private boolean pinching;

	private PointF downPoint;
	private PointF lastPoint;
	/**
	 * Copy of imageMatrix taken at the start of a drag or pinch; each move rebuilds imageMatrix
	 * from it, so deltas are measured from the gesture start and do not accumulate.
	 */
	private Matrix savedMatrix;

	Matrix imageMatrix;
	/**
	 * Scratch array for Matrix.getValues, reused on every event instead of being allocated.
	 */
	private float matrixValues[];
	
	/**
	 * Scratch rectangle handed to every HitArea.contains call.
	 */
	private RectF hitRect = new RectF();

	private Handler callbackHandler;
	/**
	 * Hit areas and nodes keyed by node name, filled by indexNodes; a name seen twice keeps its
	 * last node.
	 */
	private Map regionMap;
	private Map nodeMap;
	private Set hitNames;
	
	/**
	 * Message code for tap callbacks; setCallbackHandler sets it to 100.
	 */
	private int messageId = -1;
	private boolean dragEnabled = true;
	private boolean clickEnabled = true;
	private boolean zoomEnabled = true;
	protected boolean boundsEnabled = true;
	protected boolean disabled;
	
	protected Handler scrollHandler = new HotClickHandler(this);
	private XmlNode rootNode;
	
	// 图像显示模式
	private short imageMode = 0;
	
	public HotClickView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public HotClickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public HotClickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	/**
	 * 拖动到边界时，自动复位
	 * 
	 * @param event 触摸事件句柄
	 */
	private void adjustBounds(MotionEvent event) {
		float scale = currentScale();
		float[] offset = imageOffset();
		
		float size_w = imageWidth * scale;
		float size_h = imageHeight * scale;
		boolean requireCallback = false;
		
		float[] pos = new float[] {offset[0], offset[1]};
		// On each axis where the scaled image fits inside the view, the target offset centers it,
		// e.g. view height 800 and scaled height 600 give 100.
		if (size_h <= viewHeight) {
			pos[1] = ( (float)viewHeight - size_h) / 2;
			requireCallback = true;
		} 
		if (size_w <= viewWidth) {
			pos[0] = ( (float)viewWidth - size_w) / 2;
			requireCallback = true;
		}
		
		// Where the image is larger than the view, only the edge the finger moved toward is
		// checked: with view height 800 and scaled height 1200 the offset is kept between -400 and
		// 0.
		if (size_h > viewHeight) {
			float y_var = event.getY() - downPoint.y;
			// 向下边界拉动
			if (y_var > 0) {
				if (offset[1] > 0) {
					pos[1] = 0;
					requireCallback = true;
				}
			// 向上边界拉动
			} else if (y_var < 0) {
				float maxs_h = viewHeight - size_h;
				if (offset[1] < maxs_h) {
					pos[1] = maxs_h;
					requireCallback = true;
				}
			}
		}
		
		if (size_w > viewWidth) {
			float x_var = event.getX() - downPoint.x;
			// 向左边界拉动
			if (x_var > 0) {
				if (offset[0] > 0) {
					pos[0] = 0;
					requireCallback = true;
				}
			// 向右边界拉动
			} else if (x_var < 0) {
				float maxs_w = viewWidth - size_w;
				if (offset[0] < maxs_w) {
					pos[0] = maxs_w;
					requireCallback = true;
				}
			}
		}
		
		// Posted with the current and target offsets; this happens whenever an axis fits, even if
		// the image is already centered on it.
		if (requireCallback) {
			scrollHandler.postDelayed(new HotClickAnimator(this, offset[0], offset[1], pos[0], pos[1]), 0);
		}
	}
	
	/**
	 * Walks the tree depth first, indexing every node and, when it has one, its hit area; each
	 * node's child list must not be null.
	 */
	private void indexNodes(XmlNode node) {
		if (node != null) {
			String id = node.getName();
			HitArea hitArea = node.getHitArea();
			nodeMap.put(id, node);
			if (hitArea != null) {
				regionMap.put(id, hitArea);
			}
			List children = node.getChildren();
			for (Iterator iter = children.iterator(); iter.hasNext();) {
				XmlNode child = (XmlNode) iter.next();
				indexNodes(child);
			}
		}
	}
	
	/**
	 * 取触点的跨距
	 * 
	 * @param event 事件句柄
	 * @return 距离值
	 */
	private static float spanDistance(MotionEvent event) {
		// Needs at least two pointers; measures between pointer indexes 0 and 1.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		regionMap = new HashMap();
		nodeMap = new HashMap();
		hitNames = new LinkedHashSet();
		downPoint = new PointF();
		lastPoint = new PointF();
		savedMatrix = new Matrix();
		imageMatrix = new Matrix();
		matrixValues = new float[9];
		
		maxScale = 4.f;
		minScale = 1.f;
		
		// Centering and fit scaling depend on the view size, which stays zero until layout.
		getViewTreeObserver().addOnGlobalLayoutListener(new HotClickLayoutListener(this));
	}
	
	/**
	 * 取当前的图像缩放比例
	 */
	private float currentScale() {
		// Entry 0 holds the x scale; when it is zero, as under a 90 degree rotation, entry 1 is
		// used. A plain 2x scale reads 2.
		imageMatrix.getValues(matrixValues);
		return Math.abs(matrixValues[0] == 0 ? matrixValues[1] : matrixValues[0]);
	}
	
	private float[] imageOffset() {
		imageMatrix.getValues(matrixValues);
		// Entries 2 and 5 of a Matrix are the x and y translation.
		return new float[] {matrixValues[2], matrixValues[5]};
	}
	
	/**
	 * 将图片居中显示
	 */
	protected final void centerImage(Bitmap bm) {
		if (bm == null || viewHeight == 0 || viewWidth == 0) {
			return ;
		}
		// Replaces the matrix with a pure translation that puts the unscaled image's center on the
		// view's center, so updateScale can then zoom about that point.
		imageMatrix.setTranslate(
				(viewWidth - imageWidth) / 2, 
				(viewHeight - imageHeight) / 2);
	}
	
	/**
	 * 设置回调句柄
	 * 
	 * @param handler 事件响应句柄
	 */
	public final void setCallbackHandler(Handler handler) {
		callbackHandler = handler;
		this.messageId = 100;
	}
	
	/**
	 * 加载热区配置及图像资源
	 * 
	 * @param configName 热区配置名
	 * @param imgName 图像文件名
	 */
	public final void loadImage(final String configName, final String imgName) {
		imageMode = 0;
			
		nodeMap.clear();
		regionMap.clear();
		hitNames.clear();
		downPoint.x = 0;
		downPoint.y = 0;
		lastPoint.x = 0;
		lastPoint.y = 0;
		savedMatrix.reset();
		
		minScale = 1f;
		maxScale = 4f;
		
		imageMatrix.reset();
		for (int i = 0; i < 9; i++) {
			matrixValues[i] = 0f;
		}
		// Mode 1 makes updateScale fit the image to the view width.
		imageMode = 1;

		// Parsing and decoding run outside the try; if decoding fails, the old image size stays
		// and the placement calls below return early.
		rootNode = XmlConfigReader.getInstance(context).parseFile(configName);
		sourceBitmap = BitmapFactory.decodeFile(imgName);
		
		try 
		{
			if (sourceBitmap != null) {
				imageHeight = sourceBitmap.getHeight();
				imageWidth = sourceBitmap.getWidth();
			}
			centerImage(sourceBitmap);
			updateScale(sourceBitmap);
			// Hit areas are tested later in unscaled image coordinates, so indexing does not
			// depend on the placement.
			indexNodes(rootNode);
			invalidate();
			 
		} catch (Exception ex) {
			LogUtil.logError(TAG, ex.getMessage());
		}
	}
	
	/**
	 * 按显示模式计算最小缩放比例，并以视图中心缩放图像
	 */
	protected final void updateScale(Bitmap bm) {
		if (bm == null || viewHeight == 0 || viewWidth == 0) {
			return ;
		}
		float x = minScale, y = minScale;
		// With mode 1, view width 1080 and image width 540, minScale becomes 2; mode 0 keeps the
		// old minimum, so the scale below is left unchanged.
		if (imageMode == 1 || imageMode == 3) {
			minScale = x = viewWidth * 1.f / imageWidth;
		}
		if (imageMode == 2 || imageMode == 3) {
			minScale = y = viewHeight* 1.f / imageHeight;
		}
		if (imageMode == 3) {
			minScale = Math.min(x, y);
		}
		// Pivoting on the view center keeps the image centered after centerImage.
		imageMatrix.postScale(minScale, minScale, viewWidth / 2, viewHeight / 2);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (sourceBitmap != null) {
			canvas.drawBitmap(sourceBitmap, imageMatrix, null);
		} else {
			LogUtil.logDebug(TAG, "mSourceBitmap is null !");
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base class result is returned unless one of the enabled gesture branches below
		// handles the event.
		boolean resp = super.onTouchEvent(event);
		if (sourceBitmap != null && !disabled) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The down time and point feed the tap test, the drag deltas and the direction
				// check in adjustBounds.
				downTime = System.currentTimeMillis();
				downPoint.set(event.getX(), event.getY());
			}
			
			if (event.getPointerCount() == 1) {
				if (dragEnabled) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						savedMatrix.set(imageMatrix);
						break;
					case MotionEvent.ACTION_MOVE:
						if (!pinching) {
							imageMatrix.set(savedMatrix);
							// Total offset from the down point, applied to the snapshot taken on
							// down.
							float x_var = event.getX() - downPoint.x;
							float y_var = event.getY() - downPoint.y;
							imageMatrix.postTranslate(x_var, y_var);
							
							invalidate();
						}
						break;
					case MotionEvent.ACTION_UP:
						pinching = false;
					case MotionEvent.ACTION_CANCEL:
						pinching = false;
					}
					resp = true;
				}
				
				if (clickEnabled) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// A tap is an up or cancel within 100 ms of the down.
						long intervalTime = System.currentTimeMillis() - downTime;
						if (!disabled && callbackHandler != null && intervalTime < 100) {
							hitNames.clear();
							float[] offset = imageOffset();
							float scale = currentScale();
							// Touch coordinates are mapped into unscaled image space, e.g. x 300
							// with offset 100 and scale 2 gives 100; the loop stops at the first
							// area containing the point, so overlapping areas resolve in HashMap
							// order.
							for (Iterator iter = regionMap.keySet().iterator(); iter.hasNext();) {
								String id = (String) iter.next();
								HitArea hitArea = (HitArea) regionMap.get(id);
								if (hitArea.contains(hitRect, (event.getX() - offset[0]) / scale, (event.getY() - offset[1]) / scale)) {
									hitNames.add(id);
									break;
								}
							}
							if (!hitNames.isEmpty()) {
								for (Iterator iter = hitNames.iterator(); iter.hasNext();) {
									String id = (String) iter.next();
									XmlNode node = (XmlNode) nodeMap.get(id);
									// The message carries the matched XmlNode as its object.
									callbackHandler.obtainMessage(messageId, node).sendToTarget();
									break;
								}
							}
						}
					}
					resp = true;
				}
			} else if (event.getPointerCount() == 2) {
				if (zoomEnabled) {
					float scale;
					switch (event.getAction() & MotionEvent.ACTION_MASK) 
					{
					case MotionEvent.ACTION_POINTER_DOWN:
						pinching = true;
						
						// A span of 10 px or less does not refresh the snapshot.
						oldDistance = spanDistance(event);
						if (oldDistance > 10f) {
							savedMatrix.set(imageMatrix);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						float newDist = spanDistance(event);
						if (newDist > 10f) {
							// Ratio of the current span to the span at pinch start.
							scale = newDist / oldDistance;
							
							imageMatrix.set(savedMatrix);
							imageMatrix.getValues(matrixValues);
							
							// Scale of the snapshot; the result is clamped, e.g. snapshot 3 with
							// ratio 2 gives 6, above maxScale 4, so the ratio becomes 4/3 and the
							// image ends at 4.
							float new_scale = Math.abs(matrixValues[0]) + Math.abs(matrixValues[1]);
							new_scale *= scale;
							
							if (new_scale < minScale) {
								scale = minScale / (Math.abs(matrixValues[0]) + Math.abs(matrixValues[1]));
							} else if (new_scale > maxScale) {
								scale = maxScale / (Math.abs(matrixValues[0]) + Math.abs(matrixValues[1]));
							}
							
							// Zoom pivots on the view center, not between the fingers.
							imageMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
							
							invalidate();
						}
						break;
					case MotionEvent.ACTION_POINTER_UP:
						if (event.getPointerCount() == 0) {
							adjustBounds(event);
						}
						break;
					}
					resp = true;
				}
			}
			
			if (boundsEnabled) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Each final up or cancel, whether from a drag or a tap, is checked against
					// the edges.
					adjustBounds(event);
				}
				resp = true;
			}
		}
		return resp;
	}
}
