// Stand-in for the Baidu location SDK's listener interface (com.baidu.location), which cannot be had here.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
