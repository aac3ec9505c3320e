/*
 * Background service that, once started, configures a location client for network-first fixes with
 * full address details and prints each received fix to standard output. The client is created in
 * onCreate, configured and started in onStart, and stopped in onDestroy. Binding is refused, so
 * the service runs only through startService.
 */
package com.velvavio.lanremex.app.start.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationSvc extends Service {
	private LocationClient mLocationClient;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		mLocationClient = new LocationClient(this.getApplicationContext());
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 20000 ms, or 20 seconds, while the client runs.
		option.setScanSpan(20000);
		option.setAddrType("all");// 设置地址描述
		option.setPriority(LocationClientOption.NetWorkFirst);
		mLocationClient.setLocOption(option);

		mLocationClient.registerLocationListener(new BDLocationListener() {

			// Null fixes are ignored; the numeric prefixes 0 to 11 tag each printed field.
			public void onReceiveLocation(BDLocation loc) {
				if (loc != null) {
					System.out.println("0" + loc.getStreet());// 街道
					System.out.println("1" + loc.getStreetNumber());// 门牌号
					System.out.println("2" + loc.getAddrStr());// 地址
					System.out.println("3" + loc.getAltitude()); // 海拔
					System.out.println("4" + loc.getCity()); // 城市
					System.out.println("5" + loc.getCityCode());// 城市编码
					System.out.println("6" + loc.getCoorType());// 坐标类型
					System.out.println("7" + loc.getDerect()); // 方向
					System.out.println("8" + loc.getDistrict()); // 区域
					System.out.println("9" + loc.getProvince());// 省份
					System.out.println("10"
							+ loc.getSatelliteNumber()); // 卫星数
					System.out.println("11" + loc.getSpeed()); // 速度
					loc.getAddrStr(); // 地址
					String.valueOf(loc.getLatitude());
					String.valueOf(loc.getLongitude());

				}
			}
		});
		// Asks for a fix and then starts the client, which delivers results to the listener
		// registered above.
		mLocationClient.requestLocation();
		mLocationClient.start();
	}
	
	@Override
	public void onDestroy() {
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}

}
