// Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (old two-method form).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
