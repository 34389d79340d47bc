/*
 * Static values shared across the app. It holds screen values that Applications.init fills in, the
 * shared preferences file name and key names, integer request codes, Otto bus event ids and shelf
 * page indices.
 */
package com.telravan.pdf.ibooktest;

public class GlobalValue {
	/**
	 * Stays 0 until Applications.init assigns it from the display density.
	 */
	public static float DENSITY = 0;
	/**
	 * The file name every getSharedPreferences call shown here uses, so all screens read the same
	 * preferences.
	 */
	public static String MyPREFERENCES = "myprefernces";
	/**
	 * Books per shelf row, from ShelfManager.bookNumber applied to the longer side (landscape) and
	 * shorter side (portrait).
	 */
	public static int BOOKS_LANDSCAPE;
	public static int BOOKS_PORTRAIT;
	public static String prarentFragmentName;
	public static String TOKEN ="1234567890";
	public static boolean loginState = false;
	public static String CLIENT ="127.0.0.1";
	
	// service msg 
	public static class ServiceMsg{
		public static String TOKEN_EXPIRE = "tokenExpire";
	}
	
	public static final int SUBCATEACTIVITY = 600;
	public static final int CHANGEPASSWORDACTIVITY = 700;
	public static final int SHELFBOOKACTIVITY = 800;
	public static final int DIALOGFIRSTPAGEFRAGMENT = 900;
	public static final int RESULTSEARCHACTIVITY = 1000;
	
	// bus static id
    public static class  Bus{
		/**
		 * Integer event values posted on the bus; Applications.onUpdateMain compares incoming
		 * events against UPDATE_LANGUE.
		 */
		public static final Integer UPDATE_MYSHELF = -1239;
		public static final Integer UPDATE_LANGUE = -12378;
		public static final Integer CANCEL_DELETE_MENU = -379;
		public static final Integer NETWORK_AVIABLE = -375;
		public static final Integer REFRESH_NOTIFY = -378;
		public static final Integer REFRESH_CLEAR_DATA = -379;
	}
    
    // shelf book
    public static class ShelfBook{
    	public static final int PAGE_NEW = 0;
    	public static final int PAGE_HOT = 1;
    	public static final int PAGE_DEFAULT = 2;
    }
    
    // Shared Preferences	
	public static class SharedPreferences{
		public static String CLIENT_ID = "clientid";
		public static String USER_ID = "userid";
		public static String USER_NAME = "username";
		public static String TOKEN = "token";
		public static String IS_LOGIN = "islogin";
		public static String LOCALE = "locale";
		public static String LOCK_SCREEN ="lockscreen";
		public static String GCM_ID ="gcm";
		public static String LAST_LOGIN = "last_login";
		public static String IS_CLEAR_DATA = "is_clear_data";
		public static String WEBSITE_URL ="websiteLinkUrl";
	}

}
