/*
 * Shows one destination on an AMap 2D map from latitude, longitude and title extras and offers
 * navigation to it through external map apps. onCreate trims a package-to-name table to installed
 * apps and reads the device position from CommonUtils or the AMap client's last known fix.
 * initEvent then centres the map, adds the marker and opens its info window. That window's
 * navigation link opens a picker of installed app names, and toMap builds the matching
 * app-specific route URI, while the activity forwards its lifecycle calls to MapView.
 */
package com.belrirex.hzqznkc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.base.BaseActivity;
import com.belrirex.hzqznkc.base.BaseApplication;
import com.belrirex.hzqznkc.util.CommonUtils;
import com.belrirex.hzqznkc.view.BaseNoticeWindow;
import com.belrirex.hzqznkc.view.SelectDialog;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 地图页面
 * 
 * 
 */
@ContentView(R.layout.activity_map)
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MapActivity extends BaseActivity implements AMap.OnMarkerClickListener,AMap.InfoWindowAdapter  {

	private MapView mMapView = null;
	private AMap aMap;
	@ViewInject(R.id.imgBtn_back)
	private ImageButton imgBtn_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	// Default destination, overwritten from the intent bundle when one is present.
	private double latitude = 39.906901;
	private double longitude = 116.397972;
	// Device position, left at 0 when neither location source returns a fix; only the last two
	// toMap branches send it as the route start.
	private double nowLatitude = 0;
	private double nowLongitude = 0;
	private String title = "";
	Intent intent;
	
	// Package name to display name; after onCreate it holds only installed apps. mapList gets the
	// same names in HashMap iteration order, which sets the picker order and its index-to-name
	// lookup.
	private Map<String, String> mapMap = new HashMap<String, String>();
	List<String> mapList = new ArrayList<String>();
	
	AMap.OnInfoWindowClickListener listener = new AMap.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick(Marker marker) {
			marker.setTitle("infowindow clicked");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMapView = (MapView) findViewById(R.id.map);
		// MapView must receive onCreate with the saved state before initEvent calls getMap; the
		// remaining lifecycle calls are forwarded below.
		mMapView.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getDouble yields 0.0 for a missing key and getString yields null.
			latitude = bundle.getDouble("latitude");
			longitude = bundle.getDouble("longitude");
			title = bundle.getString("title");
			tv_title.setText(title);
		}
		mapMap.put("com.baidu.BaiduMap", "百度地图");
        mapMap.put("com.autonavi.minimap", "高德地图");
        mapMap.put("com.tencent.map", "腾讯地图");
        mapMap.put("com.google.android.apps.maps", "谷歌地图");
		// Removing through the iterator is what allows dropping entries mid-iteration;
		// mapMap.remove here would throw ConcurrentModificationException.
		Iterator<Map.Entry<String, String>> iterator = mapMap.entrySet().iterator();  
		while (iterator.hasNext()) {  
		    Map.Entry<String, String> entry = iterator.next();  
		    if(!CommonUtils.isAppinstalled(mActivity, entry.getKey())){
		    	iterator.remove();
		    	continue;
		    }
		    mapList.add(entry.getValue());
		}  
		
		Location location = CommonUtils.getLocation(BaseApplication.getInstance());
		if(location != null){
			nowLatitude = location.getLatitude();
			nowLongitude = location.getLongitude();
		}else{
			// Fallback when CommonUtils has no location: a temporary client is created only to
			// read its last known fix and is destroyed right after.
			AMapLocationClient mLocationclient = new AMapLocationClient(BaseApplication.getInstance());
			AMapLocation lastKnownLocation = mLocationclient.getLastKnownLocation();
			if(lastKnownLocation!= null){
				nowLatitude = lastKnownLocation.getLatitude();
				nowLongitude = lastKnownLocation.getLongitude();
			}	
			mLocationclient.onDestroy();
		}
		
		
		initEvent();// 初始化
	}
	
	
	// 初始化数据
	private void initEvent() {
		aMap = mMapView.getMap();
		
		LatLng latLng = new LatLng(latitude, longitude);
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		markerOption.title(title).snippet("");
		markerOption.draggable(true);
		markerOption.icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(this.getResources(),
						R.drawable.map_marker)));
		Marker marker = aMap.addMarker(markerOption);
		// onMarkerClick returns false, leaving the default marker-click handling to AMap.
		aMap.setOnMarkerClickListener(this);
		// getInfoWindow always returns a non-null custom view, so that view forms the whole
		// window.
		aMap.setInfoWindowAdapter(this);
		marker.showInfoWindow();
		
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.finish();
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {	
		return false;
	}


	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	View infoWindow = null;
	@Override
	public View getInfoWindow(Marker marker) {
		// Inflated once and reused; render rebinds the title and click listener on every call.
		if(infoWindow == null) {
			infoWindow = LayoutInflater.from(this).inflate(R.layout.map_infowindow, null);
		}
		render(marker, infoWindow);
		return infoWindow;
	}


	public void render(Marker marker, View view) {
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv2navigation = (TextView) view.findViewById(R.id.tv_to_navigation);
		tv_title.setText(title);
		tv2navigation.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View clickedView) {
				if (mapMap.size() > 0) {
					showMapSelectDialog();
				} else {
					Toast.makeText(mActivity, "您尚未安装百度地图",
							Toast.LENGTH_LONG).show();
					Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
					intent = new Intent(Intent.ACTION_VIEW, uri);
					mActivity.startActivity(intent);
				}
			}
		});
	}
	
	private void showMapSelectDialog(){
		SelectDialog chooseDialog = new SelectDialog.Builder(mActivity)
				.setDataList(mapList)
				.setButtonColor(getResources().getColor(R.color.text_color_2))
				.setButtonSize(14).setLastButtonSize(14)
				.setTitleText("请选择地图").build();
		chooseDialog.setButtonListener(new BaseNoticeWindow.OnButtonListener() {

			@Override
			public void onSureListener(View view) {

				// Expects the clicked view's tag to be an Integer index into mapList.
				toMap(mapList.get((Integer) view.getTag()));
			}

			@Override
			public void onDismissListener(View view, int postion) {

			}

			@Override
			public void onDiscardListener(View view) {
				
			}
		});
		
		chooseDialog.show(tv_title);
		
		
		
	}
	
	// Matches the picked display name and builds that app's route URI. The first two branches pass
	// only the destination, while the third and fourth also send nowLatitude/nowLongitude as the
	// start and pin the target package or class. Any other name opens the store page.
	private void toMap(String mapName) {		
		if("百度地图".equals(mapName)){
			try {
				// Intent.getIntent parses the URI string; a malformed one throws
				// URISyntaxException, which is logged and no activity starts.
				intent = Intent.getIntent("baidumap://map/direction?mode=driving&destination="
										+ latitude + "," + longitude);
				mActivity.startActivity(intent);
			} catch (URISyntaxException e) {
				Log.e("intent", e.getMessage());
			}
		}
		else if("高德地图".equals(mapName)){
			try {
				// The title is URI-encoded so spaces and non-ASCII characters survive in the
				// query, while coordinates are appended as plain doubles.
				Intent intent = Intent.getIntent("androidamap://route?sourceApplication=amap&dname="+Uri.encode(title)+"&dlat="+latitude+"&dlon="+longitude+"&dev=0&t=2");
                startActivity(intent);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		else if("腾讯地图".equals(mapName)){
			intent = new Intent(Intent.ACTION_VIEW,Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord="+nowLatitude+","+nowLongitude+"&to="+Uri.encode(title)+"&tocoord="+latitude+","+longitude));
			intent.setPackage("com.tencent.map");
			mActivity.startActivity(intent);
		}
		else if("谷歌地图".equals(mapName)){
			intent = new Intent(Intent.ACTION_VIEW,
			        Uri.parse("http://maps.google.com/maps?" + "saddr="+nowLatitude+","+nowLongitude+"&daddr="+latitude+","+longitude+"&avoid=highway&language=zh-CN"));
			intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			mActivity.startActivity(intent);
		}
		else{
			Toast.makeText(mActivity, "您尚未安装百度地图",Toast.LENGTH_LONG).show();
			Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
			intent = new Intent(Intent.ACTION_VIEW, uri);
			mActivity.startActivity(intent);
		}
	}
	
}
