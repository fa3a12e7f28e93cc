/*
 * Shows the hospital on a Baidu map and plans transit, driving or walking routes from the device's
 * location to the point held by the popup view. onCreate reads the hospital's name, address, phone
 * and coordinates from the HospInfo rows, adds its marker and starts location updates. searchRoute
 * hands a request to the shared RouteSearcher; onRouteResult stores a result message, showPlanList
 * lists its plans or draws a lone one via selectPlan, and showRouteDetails and showPointOnMap list
 * a chosen route's steps and draw one leg. mapView, popupView, parentActivity and routeSearcher
 * are static, so each onCreate replaces them.
 */
package com.ralderel.pit.hospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKStep;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ralderel.common.ui.ToastUtil;
import com.ralderel.map.MapDialog;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pitjz1y.R;
import com.ralderel.ui.HospitalOverlay;
import com.ralderel.ui.LocationOverlay;
import com.ralderel.util.LogUtil;
import com.ralderel.util.RouteSearcher;
import com.ralderel.util.ThemeResources;
import com.ralderel.view.MapPopupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 医院地图
public class HospMapActivity extends Activity {
    protected static void placeholder() {
    }

    // 为LogUtil提供日志记录用的标记常量
    private static final String TAG = HospMapActivity.class.getSimpleName();
    // 应用程序全局变量
    protected AppGlobal appGlobal = null;
    /**
     * Taken from the application in onCreate and passed to the RouteSearcher.
     */
    protected BMapManager mapManager = null;
    // 医院地图显示
    public static MapView mapView = null;
    // 页面是否已暂停
    protected boolean paused = false;
    protected boolean active = false;
    /**
     * Holds the single hospital marker built in onCreate.
     */
    protected HospitalOverlay markerOverlay;
    protected OverlayItem hospitalMarkerItem = null;
    // 当前位置
    protected LocationClient locationClient = null;
    /**
     * Created empty in onCreate; searchRoute and buildRouteSteps take the start point from its
     * latitude and longitude.
     */
    protected LocationData locationData = null;
    // 路线轨迹
    protected GraphicsOverlay routeGraphicOverlay = null;
    /**
     * Location layer with the compass enabled, added to the map in onCreate.
     */
    protected LocationOverlay locationOverlay;

    /**
     * selectPlan removes the current transit drawing and adds a fresh one for each chosen transit
     * plan.
     */
    protected TransitOverlay transitOverlay;
    /**
     * selectPlan shows the change-plan and route-detail buttons only when a plan yields a route.
     */
    protected Button changePlanButton;
    protected Button myLocationButton;
    protected Button hospitalLocationButton;
    protected Button routeDetailButton;
    protected Button goHospitalButton;
    // 地图控制
    protected MapController mapController = null;
    /**
     * One dialog serves both the plan list and the route details; each use resets its title and
     * items.
     */
    protected MapDialog listDialog;
    /**
     * The transit plan last drawn by selectPlan, which showRouteDetails lists.
     */
    protected MKTransitRoutePlan transitPlan;
    protected RouteOverlay routeOverlay;
    /**
     * First route of the chosen driving or walking plan, set by selectPlan and listed by
     * buildRouteSteps.
     */
    protected MKRoute route;
    /**
     * After onRouteResult at most one of these three results is non-null, the one matching
     * routeType.
     */
    protected MKWalkingRouteResult walkingResult;
    protected MKTransitRouteResult transitResult;
    protected MKDrivingRouteResult drivingResult;
    /**
     * Dialog rows, each a map with a title and optionally content, point and route; showPlanList
     * and showRouteDetails rebuild it and showPointOnMap reads it by index.
     */
    private List resultItems;
    protected MKPoiResult poiResult;
    protected View.OnClickListener clickListener = new HospMapClickListener(this);
    protected ProgressDialog progressDialog = null;
    /**
     * Passed to the popup view and the RouteSearcher; the numeric codes this class sends it are
     * handled there.
     */
    protected Handler handler = new HospMapHandler(this);
    /**
     * Hospital position and details set in onCreate; it stays null when there are no HospInfo
     * rows.
     */
    protected MKPoiInfo hospitalPoi;
    /**
     * 0 before any result, then the message code stored by onRouteResult: 11 for transit, 12 for
     * driving, 13 for walking.
     */
    protected int routeType = 0;
    public static Activity parentActivity;
    public static MapPopupView popupView = null;
    // 只有一个方案时是否自动选择该方案
    protected boolean autoSelect = true;
    /**
     * Static; created in onCreate with this activity's handler and map manager.
     */
    public static RouteSearcher routeSearcher;
    /**
     * Receives selections from both the plan list and the detail list.
     */
    private HospMapCallback dialogListener;

    /**
     * Adds one title row per driving plan; plan index 0 with distance 1200 becomes 方案1【1200】米.
     * Does nothing when there is no driving result.
     */
    private void buildDrivingPlans() {
        if (this.drivingResult != null) {
            int plansCount = this.drivingResult.getNumPlan();
            MKRoutePlan plan;
            Map item;
            for (int i = 0; i < plansCount; i++) {
                plan = drivingResult.getPlan(i);
                item = new HashMap();
                item.put("title", "方案" + (i + 1) + "【" + plan.getDistance() + "】米");
                resultItems.add(item);
            }
        }
    }

    /**
     * Same as buildDrivingPlans, but each row also gets a content entry with the distance in
     * metres.
     */
    private void buildWalkingPlans() {
        if (this.walkingResult != null) {
            MKRoutePlan plan;
            Map item;
            int plansCount = this.walkingResult.getNumPlan();
            for (int i = 0; i < plansCount; i++) {
                plan = this.walkingResult.getPlan(i);
                item = new HashMap();
                item.put("title", "方案" + (i + 1) + "【" + plan.getDistance() + "】");
                item.put("content", "距离：" + plan.getDistance() + "米");
                resultItems.add(item);
            }
        }
    }

    /**
     * Lists every step of route except the last; for driving (routeType 12) it also wraps them in
     * a start row at the current location and an end row at the hospital. A 5-step driving route
     * gives start, steps 0 to 3, and end: 6 rows. Step rows carry route so showPointOnMap can draw
     * their leg.
     */
    private void buildRouteSteps() {
        if (this.route != null) {
            int stepsCount = this.route.getNumSteps();
            MKStep step;
            Map item;
            if (this.routeType == 12) {
                item = new HashMap();
                item.put("title", "起点");
                // Degrees are scaled by 1e6 into GeoPoint's integer form and truncated, so 31.23
                // becomes 31230000.
                item.put("point", new GeoPoint((int) (this.locationData.latitude * 1e6),
                        (int) (this.locationData.longitude * 1e6)));
                resultItems.add(item);
            }
            for (int i = 0; i < stepsCount - 1; i++) {
                item = new HashMap();
                step = this.route.getStep(i);
                item.put("title", step.getContent());
                item.put("point", step.getPoint());
                item.put("route", this.route);
                resultItems.add(item);
            }
            if (12 == this.routeType) {
                item = new HashMap();
                item.put("title", "终点");
                // Reads hospitalPoi, which is null when onCreate found no hospital rows.
                item.put("point", this.hospitalPoi.pt);
                resultItems.add(item);
            }
        }
    }

    // 将地图中心点移动至当前医院位置
    protected final void centerOnHospital() {
        // Without a hospital point the map is not moved and a toast explains why.
        if (hospitalPoi != null && hospitalPoi.pt != null) {
            this.mapController.animateTo(hospitalPoi.pt);
        } else {
            ToastUtil.showToast(parentActivity, "未找到当前医院的位置！");
        }
    }

    // 搜索线路
    protected final void searchRoute(int routeType) {
        Message msg = this.handler.obtainMessage();
        msg.obj = "路线搜索中...";
        msg.what = 97;
        msg.sendToTarget();

        // routeType 1, 2 and 3 start transit, driving and walking searches, tagged 11, 12 and 13;
        // any other value sends only the status message and starts no search.
        MKPlanNode startNode = new MKPlanNode();
        MKPlanNode endNode = new MKPlanNode();

        // 人所在的位置
        startNode.pt = new GeoPoint((int) (this.locationData.latitude * 1e6),
                (int) (this.locationData.longitude * 1e6));

        // 终点位置
        endNode.pt = popupView.getPoint();

        // 放置消息体
        Message obj = new Message();
        // The request map carries the start and end nodes; transit also gets a fixed city name.
        Map<String, Object> o = new HashMap<String, Object>();
        if (1 == routeType) {
            // 公共交通
            o.put("city", "上海");
            o.put("start", startNode);
            o.put("end", endNode);
            obj.obj = o;
            obj.what = 11;
            HospMapActivity.routeSearcher.transitRoute(obj);
        } else if (2 == routeType) {
            // 开车
            o.put("start", startNode);
            o.put("end", endNode);
            obj.obj = o;
            obj.what = 12;
            HospMapActivity.routeSearcher.drivingRoute(obj);
        } else if (3 == routeType) {
            // 步行
            o.put("start", startNode);
            o.put("end", endNode);
            obj.obj = o;
            obj.what = 13;
            HospMapActivity.routeSearcher.walkingRoute(obj);
        }
    }

    // 处理路线搜索结果
    protected final void onRouteResult(Message msg) {
        this.handler.sendEmptyMessage(98);

        popupView.setVisibility(View.GONE);

        // Earlier results are cleared so only the one matching msg.what remains, and autoSelect is
        // reset so a single-plan result is drawn without opening the list.
        this.routeType = 0;
        this.autoSelect = true;
        this.route = null;
        this.walkingResult = null;
        this.transitResult = null;
        this.drivingResult = null;

        // A code other than 11, 12 or 13 leaves all three results null, so showPlanList builds no
        // rows.
        this.routeType = msg.what;
        if (msg.what == 11) {
            this.transitResult = (MKTransitRouteResult) msg.obj;
        } else if (msg.what == 12) {
            this.drivingResult = (MKDrivingRouteResult) msg.obj;
        } else if (msg.what == 13) {
            this.walkingResult = (MKWalkingRouteResult) msg.obj;
        }
        this.showPlanList();
    }

    // 显示进度条
    protected final void showProgress(Object message) {
        // The dialog is created once and reused; a null message recurses once with the default
        // text.
        if (this.progressDialog == null) {
            this.progressDialog = ToastUtil.createProgressDialog(parentActivity, "");
        }
        if (message == null) {
            this.showProgress("地图加载中...");
        } else {
            this.progressDialog.setMessage(message.toString());
        }
        this.progressDialog.show();
    }

    // 隐藏进度条
    protected final void hideProgress() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    }

    // 跳转到指定的路线方案
    protected final void selectPlan(int index) {
        // -1 remains for any other routeType, so every non-negative index goes to the else branch
        // and only code 98 is sent.
        int planCount = -1;
        if (11 == this.routeType) {
            planCount = this.transitResult.getNumPlan();
        } else if (12 == this.routeType) {
            planCount = this.drivingResult.getNumPlan();
        } else if (13 == this.routeType) {
            planCount = this.walkingResult.getNumPlan();
        }

        if (index < planCount) {
            boolean hasRoute = true;
            // 将图形叠加层从地图中移除
            HospMapActivity.mapView.getOverlays().remove(this.routeGraphicOverlay);
            HospMapActivity.mapView.getOverlays().remove(this.transitOverlay);
            HospMapActivity.mapView.getOverlays().remove(this.routeOverlay);

            if (this.routeType == 11) {

                this.transitOverlay = new TransitOverlay(parentActivity,
                        HospMapActivity.mapView);
                this.transitPlan = this.transitResult.getPlan(index);

                this.transitOverlay.setData(transitPlan);

                HospMapActivity.mapView.getOverlays()
                        .add(this.transitOverlay);
            } else if (this.routeType == 12 || this.routeType == 13) {

                this.routeOverlay = new RouteOverlay(parentActivity,
                        HospMapActivity.mapView);
                MKRoutePlan routePlan;
                if (this.routeType == 13) {
                    routePlan = this.walkingResult.getPlan(index);
                } else {
                    routePlan = this.drivingResult.getPlan(index);
                }

                // Only the first route of a driving or walking plan is drawn; a plan with none
                // hides the plan and detail buttons and shows a toast instead.
                if (routePlan.getNumRoutes() > 0) {
                    this.route = routePlan.getRoute(0);
                    this.routeOverlay.setData(route);
                    HospMapActivity.mapView.getOverlays().add(this.routeOverlay);
                } else {
                    hasRoute = false;
                    if (this.changePlanButton.isShown()) {
                        this.changePlanButton.setVisibility(View.INVISIBLE);
                    }
                    if (this.routeDetailButton.isShown()) {
                        this.routeDetailButton.setVisibility(View.INVISIBLE);
                    }
                    ToastUtil.showToast(this, "未搜索到相关路线！");
                }
            }
            // The map recentres on the hospital after every selection, whether or not a route was
            // drawn.
            centerOnHospital();
            HospMapActivity.mapView.refresh();
            this.handler.sendEmptyMessage(98);
            // hasRoute is never cleared for transit plans, so their buttons are shown whenever one
            // is selected.
            if (hasRoute && !this.changePlanButton.isShown()) {
                this.changePlanButton.setVisibility(View.VISIBLE);
            }
            if (hasRoute && !this.routeDetailButton.isShown()) {
                this.routeDetailButton.setVisibility(View.VISIBLE);
            }
        } else {
            this.handler.sendEmptyMessage(98);
        }
    }

    // 显示线路列表
    protected final void showPlanList() {
        MKTransitRoutePlan plan;
        Map item;
        int linesCount;
        StringBuilder sb;
        String separator;
        this.listDialog.setTitle("路线选择");
        resultItems.clear();

        // Each transit plan becomes a title with its distance and a content entry of its line
        // titles joined by commas; lines A and B give A,B.
        if (this.routeType == 11) {
            if (this.transitResult != null) {
                int plansCount = this.transitResult.getNumPlan();
                sb = new StringBuilder();
                for (int i = 0; i < plansCount; i++) {
                    // The builder is reused across plans, so it is emptied for each one.
                    sb.setLength(0);
                    plan = transitResult.getPlan(i);
                    item = new HashMap();
                    item.put("title", "方案" + (i + 1) + "【" + plan.getDistance() + "米】");

                    linesCount = plan.getNumLines();
                    separator = "";
                    for (int j = 0; j < linesCount; j++) {
                        sb.append(separator).append(plan.getLine(j).getTitle());
                        separator = ",";
                    }

                    item.put("content", sb.toString());
                    resultItems.add(item);
                }
            }
        } else if (this.routeType == 12) {
            buildDrivingPlans();
        } else if (this.routeType == 13) {
            buildWalkingPlans();
        }

        // No rows shows a toast and sends 99; a single row with autoSelect still set is drawn at
        // once, and autoSelect is cleared so later calls open the list; otherwise the list opens
        // with 90 (showRouteDetails passes 91).
        if (resultItems.isEmpty()) {
            ToastUtil.showToast(parentActivity, "搜索数据为空！");
            this.handler.sendEmptyMessage(99);
        } else if (this.autoSelect && resultItems.size() == 1) {
            this.autoSelect = false;
            selectPlan(0);
        } else {
            this.listDialog.setItems(resultItems, 90, this.dialogListener);
            this.listDialog.show();
            this.handler.sendEmptyMessage(98);
        }
    }

    // 在地图上显示定位点
    protected final void showPointOnMap(int index) {

        Geometry lineGeometry;
        Symbol lineSymbol;
        Symbol.Color aColor;
        Graphic aGraphic;
        // 取出路线点
        Object o = ((Map) this.resultItems.get(index)).get("point");
        if (o != null) {
            // 首先要把上一条路线移除
            HospMapActivity.mapView.getOverlays().remove(
                    this.routeGraphicOverlay);

            GeoPoint geoPoint = (GeoPoint) o;

            // 取出轨迹点
            ArrayList lines = null;
            aGraphic = null;
            o = ((Map) this.resultItems.get(index)).get("route");
            if (o != null) {
                if (o != null) {
                    // For a route row, the row's index selects one point list from the route's
                    // array points when it is in range; for a transit line row, the line's own
                    // points are used.
                    if (o instanceof MKRoute) {
                        ArrayList arrayPoints = ((MKRoute) o).getArrayPoints();
                        if (arrayPoints.size() > index) {
                            lines = (ArrayList) arrayPoints.get(index);
                        }
                    } else if (o instanceof MKLine) {
                        lines = ((MKLine) o).getPoints();
                    }

                    if (lines != null && !lines.isEmpty()) {
                        int size = lines.size();
                        GeoPoint aPoint;
                        for (int i = 0; i < size; i++) {
                            aPoint = (GeoPoint) lines.get(i);
                            LogUtil.logDebug(
                                    HospMapActivity.TAG,
                                    aPoint.getLatitudeE6() + ","
                                            + aPoint.getLongitudeE6());
                        }

                        lineGeometry = new Geometry();
                        // The polyline starts at the row's point followed by the leg points, so n
                        // leg points give n + 1 vertices.
                        GeoPoint[] pointsArray = new GeoPoint[lines.size() + 1];
                        pointsArray[0] = geoPoint;
                        for (int i = 0; i < size; i++) {
                            pointsArray[i + 1] = (GeoPoint) lines.get(i);
                        }
                        lineGeometry.setPolyLine(pointsArray);

                        lineSymbol = new Symbol();
                        // Semi-transparent green with alpha 140 out of 255, drawn 10 wide.
                        aColor = lineSymbol.new Color();
                        aColor.red = 0;
                        aColor.green = 0xFF;
                        aColor.blue = 0;
                        aColor.alpha = 140;
                        lineSymbol.setLineSymbol(aColor, 10);

                        aGraphic = new Graphic(lineGeometry, lineSymbol);
                    }
                }
                // A new graphics layer is made for each drawn leg; when no points were usable
                // nothing is added, but the map still pans to the row's point.
                if (aGraphic != null) {
                    this.routeGraphicOverlay = new GraphicsOverlay(HospMapActivity.mapView);
                    this.routeGraphicOverlay.setData(aGraphic);
                    HospMapActivity.mapView.getOverlays().add(this.routeGraphicOverlay);
                    HospMapActivity.mapView.refresh();
                }
            }

            LogUtil.logDebug(HospMapActivity.TAG,
                    geoPoint.getLatitudeE6() + "," + geoPoint.getLongitudeE6());
            HospMapActivity.mapView.getController().animateTo(geoPoint);
        } else {
            ToastUtil.showToast(this.appGlobal, "未找到相应位置.");
        }
        this.handler.sendEmptyMessage(98);
    }

    // 显示搜索路线的详细信息
    protected final void showRouteDetails() {
        MKLine line;
        MKRoute mkRoute;
        MKPoiInfo locPoi;
        MKPoiInfo offPoi;
        Map item;
        StringBuffer contentBuffer;
        GeoPoint locGeoPoint;
        int stopOverCount;
        int lineCount;

        this.listDialog.setTitle("路线详细");
        resultItems.clear();

        if (this.routeType == 11) {
            // 公共交通
            if (this.transitPlan != null) {
                stopOverCount = this.transitPlan.getNumLines();
                lineCount = this.transitPlan.getNumRoute();
                contentBuffer = new StringBuffer();
                for (int i = 0; i < stopOverCount + lineCount; i++) {
                    item = new HashMap();
                    contentBuffer.setLength(0);
                    if (i % 2 == 0) {
                        // route
                        mkRoute = this.transitPlan.getRoute(i / 2);
                        locGeoPoint = mkRoute.getStart();
                        item.put("title",
                                "步行(" + mkRoute.getDistance() + ")米");

                        if (i == 0) {
                            contentBuffer.append("从起点出发,步行"
                                    + mkRoute.getDistance() + "米.");
                        } else if (i == stopOverCount + lineCount - 1) {
                            // The last walking leg is located at its end rather than its start.
                            locGeoPoint = mkRoute.getEnd();
                            contentBuffer.append("步行" + mkRoute.getDistance()
                                    + "米,到达终点.");
                        } else {
                            contentBuffer.append("下车后，步行"
                                    + mkRoute.getDistance() + "米.");
                        }
                        item.put("point", locGeoPoint);
                        item.put("route", mkRoute);
                        item.put("content", contentBuffer.toString());
                    } else {
                        // line
                        line = this.transitPlan.getLine(i / 2);
                        // A ride row's point is its boarding stop, and its route entry is the
                        // MKLine itself, so showPointOnMap draws the line's points.
                        locPoi = line.getGetOnStop();
                        item.put("point", locPoi.pt);
                        item.put("route", line);

                        offPoi = line.getGetOffStop();
                        item.put("title", line.getTitle() + "("
                                + line.getDistance() + ")米");

                        item.put(
                                "content",
                                "在〖" + locPoi.name + "〗上车,在〖" + offPoi.name
                                        + "〗下车.");
                    }
                    resultItems.add(item);
                }
            }
        } else {
            // Driving and walking details come from buildRouteSteps.
            buildRouteSteps();
        }

        // Both outcomes send 98; an empty result shows a message instead of opening the dialog.
        if (resultItems.isEmpty()) {
            ToastUtil.showMessage(parentActivity, "搜索数据为空！");
            this.handler.sendEmptyMessage(98);
        } else {
            this.listDialog.setItems(resultItems, 91, this.dialogListener);
            this.listDialog.show();
            this.handler.sendEmptyMessage(98);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appGlobal = (AppGlobal) this.getApplication();
        this.mapManager = this.appGlobal.getMapManager();
        // The popup, dialog, overlays and location client are built on the parent activity from
        // getParent() rather than on this one.
        HospMapActivity.parentActivity = this.getParent();
        this.setContentView(ThemeResources.getLayoutId(this, "map_main"));
        HospMapActivity.popupView = new MapPopupView(HospMapActivity.parentActivity, handler);
        HospMapActivity.mapView = (MapView) this.findViewById(R.id.bmapsView);
        this.listDialog = new MapDialog(HospMapActivity.parentActivity);
        this.mapController = HospMapActivity.mapView.getController();
        this.changePlanButton = (Button) this.findViewById(R.id.map_change_plan);
        this.hospitalLocationButton = (Button) this.findViewById(R.id.map_my_location_hospital);
        this.myLocationButton = (Button) this.findViewById(R.id.map_my_location);
        this.routeDetailButton = (Button) this.findViewById(R.id.map_route_detail);
        this.goHospitalButton = (Button) this.findViewById(R.id.map_gogal_hospital);
        // 初始化添加地图点Popupview部件
        HospMapActivity.mapView.addView(HospMapActivity.popupView, new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, null,
                81));
        // The popup is added to the map hidden.
        HospMapActivity.popupView.setVisibility(View.GONE);
        this.goHospitalButton.setOnClickListener(this.clickListener);
        this.myLocationButton.setOnClickListener(this.clickListener);
        this.routeDetailButton.setOnClickListener(this.clickListener);
        this.changePlanButton.setOnClickListener(this.clickListener);
        // 使地图支持点击事件
        this.mapController.enableClick(true);
        this.mapController.setZoom(15);
        // 启用内置缩放控件
        HospMapActivity.mapView.setBuiltInZoomControls(true);
        // With no HospInfo rows onCreate returns here, before hospitalPoi, resultItems, the
        // overlays, routeSearcher and the location client are created, so those fields stay null.
        Cursor hospInfo = this.appGlobal.getSettings().getBasicInfo("HospInfo");
        if (hospInfo == null || hospInfo.getCount() == 0) {
            if (hospInfo != null) {
                hospInfo.close();
            }
            return;
        }
        this.hospitalPoi = new MKPoiInfo();
        hospInfo.moveToFirst();
        int lat = 0;
        int lng = 0;
        while (!hospInfo.isAfterLast()) {
            // Rows are keyed by column 0; the name comes from column 1 and the other values from
            // column 3.
            if ("Address".equals(hospInfo.getString(0))) {
                this.hospitalPoi.address = hospInfo.getString(3);
            } else if ("Name".equals(hospInfo.getString(0))) {
                this.hospitalPoi.name = hospInfo.getString(1);
            } else if ("Phone".equals(hospInfo.getString(0))) {
                this.hospitalPoi.phoneNum = hospInfo.getString(3);
            } else if ("Longitude".equals(hospInfo.getString(0))) {
                lng = hospInfo.getInt(3);
            } else if ("Latitude".equals(hospInfo.getString(0))) {
                lat = hospInfo.getInt(3);
            }
            hospInfo.moveToNext();
        }
        hospInfo.close();
        // Latitude and longitude are read as integers and given to GeoPoint as they are; a missing
        // row leaves that coordinate at 0.
        this.hospitalPoi.pt = new GeoPoint(lat, lng);

        // 初始化对话框的回调
        this.dialogListener = new HospMapCallback(this);

        // 初始化站点公共交通路线图层
        this.transitOverlay = new TransitOverlay(HospMapActivity.parentActivity,
                HospMapActivity.mapView);
        // 初始化路线图层
        this.routeOverlay = new RouteOverlay(HospMapActivity.parentActivity,
                HospMapActivity.mapView);
        // Created before any search can run, since showPlanList and showRouteDetails clear and
        // fill it.
        this.resultItems = new ArrayList();
        // 初始化路线搜索对象
        routeSearcher = new RouteSearcher(handler, this.mapManager);

        // 初始化坐标层图层对象
        markerOverlay = new HospitalOverlay(this.getResources().getDrawable(
                R.drawable.pic_map_marka), HospMapActivity.mapView);
        // The hospital marker uses the same drawable as the overlay's default marker.
        hospitalMarkerItem = new OverlayItem(null, "", "");
        hospitalMarkerItem.setMarker(this.getResources().getDrawable(
                R.drawable.pic_map_marka));

        if (this.hospitalPoi != null) {
            this.mapController.setCenter(this.hospitalPoi.pt);

            hospitalMarkerItem.setGeoPoint(hospitalPoi.pt);
            hospitalMarkerItem.setTitle(this.hospitalPoi.name);
            hospitalMarkerItem.setSnippet(this.hospitalPoi.address);

            markerOverlay.addItem(hospitalMarkerItem);
        }
        // 将医院对应的图层加入到MapView的图层列表
        HospMapActivity.mapView.getOverlays().add(markerOverlay);

        // 初始化图形叠加层
        routeGraphicOverlay = new GraphicsOverlay(HospMapActivity.mapView);

        // 初始化定位客户端
        this.locationClient = new LocationClient(HospMapActivity.parentActivity);
        this.locationData = new LocationData();
        this.locationClient
                .registerLocationListener(new HospMapLocationListener(this));
        LocationClientOption option = new LocationClientOption();
        // 打开gps定位
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // 扫描间隔5000毫秒
        option.setScanSpan(5000);
        // The location layer is added after the hospital marker layer, so it comes later in the
        // overlay list.
        this.locationOverlay = new LocationOverlay(HospMapActivity.mapView);
        this.locationOverlay.enableCompass();
        HospMapActivity.mapView.getOverlays().add(this.locationOverlay);
        // 设置定位参数
        this.locationClient.setLocOption(option);
        this.locationClient.start();
        HospMapActivity.mapView.refresh();
        // Sends 97 to the handler now, then 80 and 98 two seconds later.
        this.handler.sendEmptyMessage(97);
        this.handler.sendEmptyMessageDelayed(80, 2000);
        this.handler.sendEmptyMessageDelayed(98, 2000);
    }

    @Override
    protected void onDestroy() {
        // Location updates stop before the map view is destroyed; the null check covers an
        // onCreate that returned early.
        if (this.locationClient != null) {
            this.locationClient.stop();
        }
        this.paused = true;
        HospMapActivity.mapView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The paused flag and the map view follow the activity's pause and resume.
        this.paused = true;
        HospMapActivity.mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The map view's state is saved and restored along with the activity's own.
        HospMapActivity.mapView.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        this.paused = false;
        HospMapActivity.mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HospMapActivity.mapView.onSaveInstanceState(outState);
    }
}
