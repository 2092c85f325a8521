package com.lorvimex.androidplugin.contactinfo;

public interface IGetContactInfoTask {
	/**
	 * Three comma-joined lists with one entry per phone number, lined up by position.
	 */
	void GetContactInfoTaskComplete(String names, String numbers, String emails);

	void GetContactInfoTaskFail();
}
