// Stand-in for the publisher's own SDK (sign-in and billing service): the listener it reports
// sign-in and payment results to.
package com.syvofen.sdk;

import android.content.Intent;

public interface OwnerSDKEventsListener {

	public void onEventDispatch(int actionCode, Intent data);
}
