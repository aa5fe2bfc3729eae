// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: the setters the app
// calls; the stand-in client ignores them.
package com.baidu.location;

public class LocationClientOption {

	/**
	 * These setters ignore their arguments, unlike the Baidu SDK's option, which keeps them.
	 */
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPriority(int priority) {
	}
}
