// Stand-in for LuaJava 1.1's org.keplerproject.luajava.LuaStateFactory (its jar carries only a macOS
// native library); states are LuaJ (org.luaj:luaj-jse) interpreters. Only the member BaseGlobal calls.
package org.keplerproject.luajava;

public final class LuaStateFactory {

	private LuaStateFactory() {
	}

	public static LuaState newLuaState() {
		return new LuaState();
	}
}
