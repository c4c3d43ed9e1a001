// Stand-in for the cocos2d-x engine's renderer: knows whether the view is resumed and prints the keys it gets.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {

	volatile boolean mIsOnResumed;

	public boolean isOnResumed() {
		return mIsOnResumed;
	}

	public void handleKeyDown(int keyCode) {
		System.out.println("engine key " + keyCode);
	}
}
