/*
 * Lazily created singleton exposing two native calls that take an operation code, a flag and a
 * string array, returning an int or a String.
 */
package com.norvonia.sdk.Ladder;

class JNILadder
{
	private JNILadder()
	{
	}

	public static JNILadder getInstance()
	{
		if (instance == null)
			instance = new JNILadder();
		return instance;
	}

	public native int SAA92271DA8EC9F0F9(int opType, int flag, String[] params);

	public native String SA34AA01E60A4B128(int opType, int flag, String[] params);

	private static JNILadder instance;
}
