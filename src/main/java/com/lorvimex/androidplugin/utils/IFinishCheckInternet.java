package com.lorvimex.androidplugin.utils;

public interface IFinishCheckInternet {
	/**
	 * Called once an internet check ends, with isSuccess as its outcome.
	 */
	void checkInternetComplete(boolean isSuccess);
}
