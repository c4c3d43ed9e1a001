/*
 * Keeps the latest role's server id, server name and role name in static fields for
 * BmPaymentCharger to send with each payment.
 */
package com.belsanex.cn.ganga.bamenshenqi.stub;

import android.content.Context;

import com.belsanex.cn.ganga.base.IExtend;

public final class RoleData implements IExtend {
	public static String serverId;
	public static String serverName;
	public static String roleName;
	
	
	@Override
	public final void setRoleData(Context context, 
            String roleid, 
            String rolename, 
            String rolelevel, 
            String zoneid, 
            String zonename) {
		// Role id and level are ignored; zone values are stored as server values.
		serverId = zoneid;
		serverName = zonename;
		roleName = rolename;
	}
	
	@Override
	public final void setData(Context context, 
            String dataType, 
            Object dataContent) {
	}
}
