/*
 * Holds the app-wide settings as public static fields: the server base link, the messages shown to
 * the user, keys for outside services, and numeric limits. None of the fields is final, so any
 * code can reassign them at run time.
 */
package com.brabelor.helper;

/**
 * This class contains all the variables and constant values for the
 * application.
 * 
 */
public class AppConstants {
	/**
	 * To define Flurry application key
	 * */
	public static String Flurry_Key = "";

	/**
	 * To define Product Code
	 * */
	public static String ApplicationProductCode = "";

	/**
	 * To define Server Link
	 * */
	public static String strSeverLink = "http://uat.videoportal.example/";
	/**
	 * These messages are shown to the user; DownloadHelper, for example, shows SDCardNotAvailable
	 * in a toast when a file it is writing cannot be opened.
	 */
	public static String DataNotAvailable = "Data not available, Please try later.";
	public static String ServerErrorMessage = "Server not responding, Please try later.";
	public static String NetworkNotAvailable = "Internet connection not available";
	public static String SDCardNotAvailable = "SD Card is not mounted, Please try later.";
	public static String EntityNotAvailable = "Please Exit and re-open the App.";
	public static String SongsNotAvailable = "Current playlist is empty. Please select song from the list to play.";
	public static String FavouritesNotAvailable = "Favourites List is Empty";
	public static String DialogTitle = "Info";
	/**
	 * Starts at 0 because it has no initializer.
	 */
	public static int Error_Code;
	public static String Facebook_App_ID = "";
	/**
	 * AdMob Unit Ids
	 */
	public static String ADMOB_INTERSTITIAL_AD_UNIT_ID;
	/**
	 * Both ad unit ids stay null until they are assigned.
	 */
	public static String ADMOB_BANNER_AD_UNIT_ID;
	// Google Analytics
	public static String Google_Analytics_ID = "";
public static int iFavSongsLimit = 50;	
/**
 * This is a separate field from Constant.iAdsAfterTimeLimit, which holds 60000; neither value
 * follows the other.
 */
public static int iAdsAfterTimeLimit = 90;	
	public static String twitter_consumer_key = "";
	public static String twitter_secret_key = "";
	public static String CALLBACK_URL = "";
	public static String App_Playstore_Link_twitter = "";
	
	public static String Flurry_Key_Tablet = "";
}
