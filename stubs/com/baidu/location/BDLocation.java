// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (only getAddrStr()).
package com.baidu.location;

public class BDLocation {
	private String addrStr;

	BDLocation(String addrStr) {
		this.addrStr = addrStr;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
