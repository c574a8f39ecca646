/*
 * Turns each typed request into a String array and forwards it with a fixed operation code to the
 * shared JNILadder singleton: codes 101 to 103 go to the int-returning native method, and 201 and
 * 202 go to the String-returning one.
 */
package com.norvonia.sdk.Ladder;

// JNI方法包装，参数均为String
public class NativeBridge
{
	public NativeBridge()
	{
		jniLadder = JNILadder.getInstance();
	}

	public final int init(String info)
	{
		String[] params = new String[1];
		params[0] = info;
		return jniLadder.SAA92271DA8EC9F0F9(initOp, 0, params);
	}

	public final int setUserInfo(String contactInfo, String phoneNumber,
			String accountId, String remark)
	{
		String[] params = new String[4];
		params[0] = contactInfo;
		params[1] = phoneNumber;
		params[2] = accountId;
		params[3] = remark;
		return jniLadder.SAA92271DA8EC9F0F9(userInfoOp, 0, params);
	}
	public final int setUserInfoEx(String contactInfo, String phoneNumber,
			String accountId, String remark,String dealLockContactInfo,String isCustomer)
	{
		String[] params = new String[6];
		params[0] = contactInfo;
		params[1] = phoneNumber;
		params[2] = accountId;
		// Slot order differs from the parameter order: isCustomer is stored at index 3 and remark
		// at index 4, so the params array does not follow the argument list.
		params[3] = isCustomer;
		params[4] = remark;
		params[5] = dealLockContactInfo;
		return jniLadder.SAA92271DA8EC9F0F9(userInfoExOp, 0, params);
	}

	public final String getSecInfo()
	{
		// No parameters are sent: the array argument is null and the flag is 0.
		return jniLadder.SA34AA01E60A4B128(secInfoOp, 0, null);
	}

	public final String getValue(String info, int flag)
	{
		String params[] = new String[1];
		params[0] = info;
		return jniLadder.SA34AA01E60A4B128(valueOp, flag, params);
	}

	private final int initOp = 101;
	private final int userInfoOp = 102;
	private final int userInfoExOp=103;

	private final int valueOp = 201;
	private final int secInfoOp = 202;
	private JNILadder jniLadder;
}
