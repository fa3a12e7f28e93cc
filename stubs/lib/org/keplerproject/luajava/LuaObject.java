// Stand-in for LuaJava 1.1's org.keplerproject.luajava.LuaObject over a LuaJ value: getString() is
// lua_tostring of Lua 5.1 (numbers as C "%.14g", null for non-strings), toString() as LuaJava's.
package org.keplerproject.luajava;

import org.luaj.vm2.LuaValue;

import java.math.BigDecimal;
import java.math.MathContext;

public class LuaObject {

	private final LuaValue value;

	LuaObject(LuaValue value) {
		this.value = value;
	}

	public String getString() {
		if (value.type() == LuaValue.TNUMBER) {
			return formatNumber(value.todouble());
		}
		return value.type() == LuaValue.TSTRING ? value.tojstring() : null;
	}

	@Override
	public String toString() {
		// Unlike LuaJava, which prints a Java object through its own toString and a Java function
		// as "Java Function", this stub has no case for either.
		switch (value.type()) {
		case LuaValue.TNIL:
			return "nil";
		case LuaValue.TBOOLEAN:
			return String.valueOf(value.toboolean());
		case LuaValue.TNUMBER:
			return String.valueOf(value.todouble());
		case LuaValue.TSTRING:
			return value.tojstring();
		case LuaValue.TFUNCTION:
			return "Lua Function";
		case LuaValue.TTABLE:
			return "Lua Table";
		case LuaValue.TUSERDATA:
			return "Userdata";
		default:
			return null;
		}
	}

	/** C printf "%.14g", the number format of Lua 5.1. */
	static String formatNumber(double d) {
		if (Double.isNaN(d)) {
			return "nan";
		}
		if (Double.isInfinite(d)) {
			return d > 0 ? "inf" : "-inf";
		}
		if (d == 0) {
			return 1 / d < 0 ? "-0" : "0";
		}
		BigDecimal b = new BigDecimal(d).round(new MathContext(14)).stripTrailingZeros();
		int exp = b.precision() - b.scale() - 1;
		if (exp >= -4 && exp < 14) {
			return b.toPlainString();
		}
		String digits = b.unscaledValue().abs().toString();
		String mantissa = digits.length() > 1 ? digits.charAt(0) + "." + digits.substring(1) : digits;
		return (d < 0 ? "-" : "") + mantissa + "e" + (exp < 0 ? "-" : "+")
				+ (Math.abs(exp) < 10 ? "0" : "") + Math.abs(exp);
	}
}
