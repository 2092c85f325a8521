package com.lorvimex.androidplugin.accountinfo;

public interface IAccountCallback {
	/**
	 * Both results arrive as single strings.
	 */
	void GetAccountComplete(String emailList, String nameAndPhoneNumbers);

	/**
	 * A failure carries no reason.
	 */
	void GetAccountFail();
}
