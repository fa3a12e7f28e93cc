/*
 * Turns map search callbacks into Handler messages for its RouteSearcher. Every result callback
 * except the empty POI detail one checks the error. If error is 0 and the result is non-null, it
 * sends the owner's pendingMessage with obj replaced by the result; otherwise it sends an empty
 * message with what 99. With no handler, nothing is sent. Because pendingMessage keeps the what
 * set by the caller, the handler can tell which search answered. Success callbacks rely on a
 * search having set pendingMessage first.
 */
package com.ralderel.util;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

public final class SearchResultForwarder implements MKSearchListener
{
	final RouteSearcher owner;

	public SearchResultForwarder(RouteSearcher searcher)
	{
		owner = searcher;
	}

	// Sends the pending message with the result, or message 99 on error or empty result
	private void dispatchResult(Object result, int error)
	{
		if(owner.handler != null)
		{
			if(error == 0 && result != null)
			{
				owner.pendingMessage.obj = result;
				owner.handler.sendMessage(owner.pendingMessage);
			}
			else
				owner.handler.sendEmptyMessage(99);
		}
	}

	@Override
	public final void onGetAddrResult(MKAddrInfo result, int error)
	{
		dispatchResult(result, error);
	}

	@Override
	public final void onGetBusDetailResult(MKBusLineResult result, int error)
	{
		dispatchResult(result, error);
	}

	@Override
	public final void onGetDrivingRouteResult(MKDrivingRouteResult result, int error)
	{
		dispatchResult(result, error);
	}

	/**
	 * POI detail results are ignored: no message is sent, not even 99.
	 */
	@Override
	public final void onGetPoiDetailSearchResult(int type, int error)
	{
	}

	@Override
	public final void onGetPoiResult(MKPoiResult result, int type, int error)
	{
		if(owner.handler != null)
		{
			if(error == 0 && result != null)
			{
				owner.pendingMessage.obj = result;
				// arg1 carries the POI result type, so type 2 with error 0 arrives as the original
				// message with arg1 2 and obj set to the result.
				owner.pendingMessage.arg1 = type;
				owner.handler.sendMessage(owner.pendingMessage);
			}
			else
				owner.handler.sendEmptyMessage(99);
		}
	}

	@Override
	public final void onGetSuggestionResult(MKSuggestionResult result, int error)
	{
		dispatchResult(result, error);
	}

	@Override
	public final void onGetTransitRouteResult(MKTransitRouteResult result, int error)
	{
		dispatchResult(result, error);
	}

	@Override
	public final void onGetWalkingRouteResult(MKWalkingRouteResult result, int error)
	{
		dispatchResult(result, error);
	}
}
