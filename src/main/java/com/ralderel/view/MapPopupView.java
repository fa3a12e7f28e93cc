/*
 * Popup shown over a Baidu map marker, made from an inflated layout with title and address text
 * and three route buttons whose taps reach the given Handler through MapPopupClickListener.
 * showOverlay fills the text from a tapped OverlayItem, moves the popup to that item's GeoPoint in
 * HospMapActivity's static mapView and centres the map there. The popup must already sit in that
 * map view with MapView.LayoutParams, since showOverlay casts its own layout params to that type.
 */
package com.ralderel.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ralderel.pit.hospital.HospMapActivity;
import com.ralderel.pitjz1y.R;

public final class MapPopupView extends LinearLayout
{
	protected TextView titleView;
	protected TextView addressView;
	protected ImageButton transitButton;
	protected ImageButton carButton;
	protected ImageButton footButton;
	protected Handler handler;
	/**
	 * Field initialisers run before the constructor body, so the listener exists when the buttons
	 * are wired.
	 */
	protected View.OnClickListener clickListener = new MapPopupClickListener(this);
	private GeoPoint point;
	
	public MapPopupView(Context context, Handler handler)
	{
		super(context);
		super.setClickable(true);
		
		this.handler = handler;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.map_popview, null);
		this.titleView = ((TextView)view.findViewById(R.id.popu_title));
		this.addressView = ((TextView)view.findViewById(R.id.popu_address));
		this.transitButton = ((ImageButton)view.findViewById(R.id.tran_popu_tran));
		this.carButton = ((ImageButton)view.findViewById(R.id.tran_popu_car));
		this.footButton = ((ImageButton)view.findViewById(R.id.tran_popu_foot));
		this.transitButton.setOnClickListener(this.clickListener);
		this.carButton.setOnClickListener(this.clickListener);
		this.footButton.setOnClickListener(this.clickListener);
		// Both sizes are -1 (MATCH_PARENT), so the inflated layout fills the popup.
		addView(view, new LinearLayout.LayoutParams(-1, -1));
	}

	public final GeoPoint getPoint()
	{
		return point;
	}
	
	public final void showOverlay(OverlayItem onTapItemOverlay)
	{
		// Hidden while its text and position change, then shown once updated.
		setVisibility(View.GONE);
		
		String title = onTapItemOverlay.getTitle();
		this.titleView.setText(title == null ? "" : title);
		
		String address = onTapItemOverlay.getSnippet();
		this.addressView.setText(address == null ? "" : address);
		MapView.LayoutParams geoLP = (MapView.LayoutParams)getLayoutParams();
		geoLP.point = onTapItemOverlay.getPoint();
		HospMapActivity.mapView.updateViewLayout(this, geoLP);
		point = onTapItemOverlay.getPoint();
		setSelected(true);
		setVisibility(View.VISIBLE);
		
		HospMapActivity.mapView.getController().animateTo(this.point);
		HospMapActivity.mapView.refresh();
	}

	@Override
	public final void setSelected(boolean selected)
	{
		this.addressView.setSelected(selected);
		this.titleView.setSelected(selected);
	}
}
