// Stand-in for the SDK aggregator host's role-data interface that the channel adapter implements.
package com.belsanex.cn.ganga.base;

import android.content.Context;

public interface IExtend {
	void setRoleData(Context context, String roleid, String rolename, String rolelevel,
			String zoneid, String zonename);

	void setData(Context context, String dataType, Object dataContent);
}
