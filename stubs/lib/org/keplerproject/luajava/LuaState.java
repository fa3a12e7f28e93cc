// Stand-in for LuaJava 1.1's org.keplerproject.luajava.LuaState (native Lua 5.1), backed by the pure
// Java LuaJ interpreter (org.luaj:luaj-jse 3.0.1). Only the members BaseGlobal calls; the value stack
// holds what getField/call/setField exchange. Only LUA_GLOBALSINDEX is supported as a table index.
package org.keplerproject.luajava;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;

public class LuaState {

	public static final Integer LUA_GLOBALSINDEX = Integer.valueOf(-10002);

	private Globals globals;
	private final ArrayList<LuaValue> stack = new ArrayList<LuaValue>();

	LuaState() {
		globals = new Globals();
		LoadState.install(globals);
		LuaC.install(globals);
	}

	private Globals table(int index) {
		if (index != LUA_GLOBALSINDEX.intValue()) {
			throw new IllegalArgumentException("only LUA_GLOBALSINDEX is supported: " + index);
		}
		return globals;
	}

	private LuaValue pop() {
		return stack.isEmpty() ? LuaValue.NIL : stack.remove(stack.size() - 1);
	}

	public void pop(int n) {
		for (int i = 0; i < n; i++) {
			pop();
		}
	}

	/** Opens the standard libraries (base, package, table, string, math, io, os, ...). */
	public void openLibs() {
		Globals std = JsePlatform.standardGlobals();
		for (LuaValue k = std.next(LuaValue.NIL).arg1(); !k.isnil(); k = std.next(k).arg1()) {
			globals.rawset(k, std.rawget(k));
		}
	}

	public void openMath() {
		globals.load(new JseMathLib());
	}

	/** Runs a chunk; 0 when it ran, 1 with the error message pushed when it did not. */
	public int LdoString(String str) {
		try {
			globals.load(str).call();
			return 0;
		} catch (LuaError e) {
			stack.add(LuaValue.valueOf(String.valueOf(e.getMessage())));
			return 1;
		}
	}

	public void getField(int index, String key) {
		stack.add(table(index).get(key));
	}

	public void setField(int index, String key) {
		table(index).set(key, pop());
	}

	/** Pops nArgs arguments and the function under them, calls it and pushes nResults results. */
	public void call(int nArgs, int nResults) {
		LuaValue[] args = new LuaValue[nArgs];
		for (int i = nArgs - 1; i >= 0; i--) {
			args[i] = pop();
		}
		Varargs r = pop().invoke(args);
		for (int i = 1; i <= nResults; i++) {
			stack.add(r.arg(i));
		}
	}

	public LuaObject getLuaObject(String globalName) {
		return new LuaObject(globals.get(globalName));
	}

	public void close() {
		stack.clear();
		globals = null;
	}
}
