/*
 * Starts map searches whose parameters travel in a Message's obj Map and whose results return on
 * that same Message. Each search method stores the message in pendingMessage, reads its keys and
 * returns the int from the MKSearch call. SearchResultForwarder, registered in the constructor,
 * later puts the result in pendingMessage.obj and sends it to handler. Only one message is held,
 * so a search started before the previous one answers replaces it, and the earlier result goes out
 * under the newer message.
 */
package com.ralderel.util;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKSearch;

import java.util.Map;

public final class RouteSearcher {

	public RouteSearcher(Handler resultHandler, BMapManager manager) {
		handler = resultHandler;
		searcher = new MKSearch();
		searcher.init(manager, 
				new SearchResultForwarder(this));
	}

	Handler handler;
	private MKSearch searcher;
	Message pendingMessage;

	/**
	 * Needs an Integer under "num"; if the key is missing, unboxing fails.
	 */
	public final int poiPage(Message message) {
		pendingMessage = message;
		Map params = (Map) message.obj;
		int pageNum = ((Integer) params.get("num")).intValue();
		return searcher.goToPoiPage(pageNum);
	}

	public final int transitRoute(Message message) {
		pendingMessage = message;
		Map params = (Map) message.obj;
		String city = (String) params.get("city");
		MKPlanNode startNode = (MKPlanNode) params.get("start");
		MKPlanNode endNode = (MKPlanNode) params.get("end");
		return searcher.transitSearch(city, startNode, endNode);
	}

	public final int drivingRoute(Message message) {
		pendingMessage = message;
		Map params = (Map) message.obj;
		String startCity = (String) params.get("startCity");
		String endCity = (String) params.get("endCity");
		// Start and end may be absent and are then passed on as null.
		Object start = params.get("start");
		Object end = params.get("end");
		MKPlanNode startNode = null;
		if (start != null)
			startNode = (MKPlanNode) start;
		MKPlanNode endNode = null;
		if (end != null)
			endNode = (MKPlanNode) end;
		return searcher.drivingSearch(startCity, startNode, endCity, endNode);
	}

	public final int walkingRoute(Message message) {
		pendingMessage = message;
		Map params = (Map) message.obj;
		// City values may be any object and are converted with toString; null stays null, and an
		// Integer 131 becomes "131".
		Object startCityValue = params.get("startCity");
		Object endCityValue = params.get("endCity");
		Object start = params.get("start");
		Object end = params.get("end");
		String startCity = startCityValue == null ? null : startCityValue.toString();
		String endCity = endCityValue == null ? null : endCityValue.toString();
		MKPlanNode startNode = null;
		if (start != null)
			startNode = (MKPlanNode) start;
		MKPlanNode endNode = null;
		if (end != null)
			endNode = (MKPlanNode) end;
		return searcher.walkingSearch(startCity, startNode, endCity, endNode);
	}
}
