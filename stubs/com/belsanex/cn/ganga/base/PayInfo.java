// Stand-in for the SDK aggregator host's payment request, filled by SFOnlineHelper.pay.
package com.belsanex.cn.ganga.base;

import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;

public class PayInfo {
	/** Price of one item in fen. */
	public int unitPrice;
	public String itemName;
	public int defaultCount;
	public boolean isCharge;
	public SFOnlinePayResultListener payCallback;
}
