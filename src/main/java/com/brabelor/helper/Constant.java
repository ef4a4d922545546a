package com.brabelor.helper;

public class Constant {

	public static boolean isActivityisRunning = false;

	/**
	 * To set key for Saving Video link in shared preference
	 * */
	public static String PREF_KEY = "VideoLink";

	public static String strFavNotAdded = "You have not bookmarked any videos";
	public static String TOKEN_REGISTRATION_TIME = "TOKEN_REGISTRATION_TIME";
	

	public static int iAdsAfterTimeLimit = 60000;
	
	// ///////////////////////Ad variables//////////////////
	public static boolean bShowAds = true;
	public static int iCount;

}
