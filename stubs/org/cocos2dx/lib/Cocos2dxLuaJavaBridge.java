// Stand-in for the cocos2d-x engine's Lua bridge: each call Lua would receive is printed as
// "lua <function id>: <json>" and kept in CALLS; retain/release counts are kept per function id
// (a function handed to Java holds one reference), and a call to a released function is dropped.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {

	public static final List<String> CALLS = new ArrayList<String>();
	public static final Map<Integer, Integer> REFS = new HashMap<Integer, Integer>();

	private static int refs(int luaFunctionId) {
		Integer n = REFS.get(luaFunctionId);
		return n == null ? 1 : n;
	}

	public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
		if (refs(luaFunctionId) <= 0) {
			System.out.println("lua " + luaFunctionId + ": released, call dropped: " + value);
			return 0;
		}
		String call = "lua " + luaFunctionId + ": " + value;
		CALLS.add(call);
		System.out.println(call);
		return 1;
	}

	public static synchronized int retainLuaFunction(int luaFunctionId) {
		REFS.put(luaFunctionId, refs(luaFunctionId) + 1);
		return refs(luaFunctionId);
	}

	public static synchronized int releaseLuaFunction(int luaFunctionId) {
		REFS.put(luaFunctionId, refs(luaFunctionId) - 1);
		return refs(luaFunctionId);
	}
}
