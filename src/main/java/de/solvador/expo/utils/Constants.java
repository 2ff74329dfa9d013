/*
 * Holds the app's shared constants: server addresses and API method names, result codes, short
 * string keys, preference names, sync intervals, beacon settings, German UI texts, LED wall call
 * names, HighFive limits and small integer codes for forum entries. Every field is public static
 * final, so callers read them directly, and the host-derived URLs are fixed once, when the class
 * is first loaded. Several string and integer values repeat across groups, so a value alone does
 * not tell which group it came from.
 */
package de.solvador.expo.utils;

public class Constants {
	
	// API
	// Server hosts, overridable at run time (-Dexpo.api.host, -Dexpo.photowall.host) to reach stand-ins.
	public static final String SERVER_API_HOST = System.getProperty("expo.api.host", "https://api-server.example");
	/**
	 * System.getProperty is read once during class initialisation, so a property set after
	 * Constants is first touched changes neither host nor the URLs concatenated from them below.
	 */
	public static final String SERVER_PHOTOWALL_HOST = System.getProperty("expo.photowall.host", "https://photowall.example");
	/**
	 * Concatenated from SERVER_API_HOST at load time, so an expo.api.host override moves this URL
	 * along with the host.
	 */
	public static final String SERVER_URL = SERVER_API_HOST + "/eve/interfaces/modules/api/api.php?mprefix=ideenexpo&pprefix=expo15&application=SolvadorExpo";
	/**
	 * Unlike SERVER_URL, this address is a literal, so the expo.api.host property leaves it
	 * unchanged.
	 */
	public static final String SERVER_PRIVACY = "https://api-server.example/eve/interfaces/modules/registration/index.php?mprefix=ideenexpo&pprefix=expo15&regname=privacy";
    /**
     * Both photowall URLs follow SERVER_PHOTOWALL_HOST the same way; the widget path ends in a
     * slash while the upload path ends in a file name.
     */
    public static final String SERVER_URL_PHOTOWALL_UPLOAD = SERVER_PHOTOWALL_HOST + "/app/interface/upload/index.php";
    public static final String SERVER_URL_PHOTOWALL = SERVER_PHOTOWALL_HOST + "/app/interface/widget/";
    public static final String SERVER_PHOTOWALL_SECRET = "PHOTOWALL_SECRET_PLACEHOLDER";
	public static final String METHOD_GETKEY = "get_key";
	public static final String METHOD_GETDATA = "getExpoDictionary";
  public static final String METHOD_GETHALLPLAN = "getHallPlan";
	public static final String METHOD_REGISTER = "registerDevice";
	public static final String METHOD_UPLOAD = "submitData";
  public static final String METHOD_GETBEACONSMESSAGES = "getBeaconMessages";
	/**
	 * RESULT_UNKNOWN is a String while the other result codes are ints, so it is compared with
	 * equals against text, not with == against a status number.
	 */
	public static final String RESULT_UNKNOWN = "0";
	/**
	 * 200 and 204 match the HTTP status codes OK and No Content.
	 */
	public static final int RESULT_SUCCESS = 200;
	public static final int RESULT_SUCCESS_EMPTY = 204;
	public static final int RESULT_MALFORMED = 2;
	
	public static final String KEY_STATUSCODE = "statusCode";
	public static final String KEY_ERROR = "error";
	/**
	 * The key text is "fn", not "method", so lookups must use this constant rather than a string
	 * guessed from its name.
	 */
	public static final String KEY_METHOD = "fn";
	public static final String KEY_OS = "os";
	public static final String KEY_VERSION = "version";
	public static final String KEY_MANUFACTURER = "manufacturer";
	public static final String KEY_MODEL = "model";
	public static final String KEY_DATA = "data";
	public static final String KEY_EXHIBITORS = "exhibitors";
  public static final String KEY_STANDS = "stands";
  public static final String KEY_LOCATIONS = "locations";
	public static final String KEY_FAVOURITES = "favourites";
	public static final String KEY_CALENDAR = "calendar";
	public static final String KEY_CONTACTS = "contacts";
	public static final String KEY_EVENTS = "events";
	public static final String KEY_JOBS = "jobs";
	public static final String KEY_EXHIBITS = "exhibits";
	/**
	 * KEY_BEACONS has the same value "beacons" as PREFERENCES_BEACONS; they sit in different
	 * groups and are not interchangeable in meaning.
	 */
	public static final String KEY_BEACONS = "beacons";
	public static final String KEY_BEACONS_TRACKING = "tracking";
    public static final String KEY_HIGHSCORES = "highscores";
	
	// Columns
	public static final String COLUMN_DEVICEID = "ag";
	/**
	 * Column keys are short codes, all distinct from one another, so each maps to a single field.
	 */
	public static final String COLUMN_STAND = "p";
	public static final String COLUMN_EXHIBITOR_ID = "e";
	public static final String COLUMN_EXHIBITOR_NAME = "f";
	public static final String COLUMN_ID = "i";
	/**
	 * QRScanFragment reads its scanned text from the arguments Bundle under this key, so whoever
	 * opens that fragment must store the text under COLUMN_TEXT.
	 */
	public static final String COLUMN_TEXT = "t";
	public static final String COLUMN_NAME = "l";
	public static final String COLUMN_FAMILY = "an";
	public static final String COLUMN_CATEGORY = "a";
	public static final String COLUMN_MAIL = "k";
	public static final String COLUMN_PHONE = "n";
	public static final String COLUMN_FAX = "g";
	public static final String COLUMN_HIGHSCHOOL = "am";
	public static final String COLUMN_URL = "x";
	public static final String COLUMN_URL_NAME = "y";
	public static final String COLUMN_URL_LOGO = "z";
	public static final String COLUMN_URLS = "aa";
	public static final String COLUMN_STREET = "r";
	public static final String COLUMN_ZIP = "ab";
	public static final String COLUMN_CITY = "b";
	public static final String COLUMN_PATHS = "m";
	public static final String COLUMN_DATE = "c";
	public static final String COLUMN_TIME = "v";
	public static final String COLUMN_DURATION = "d";
	public static final String COLUMN_FORMS = "h";
	public static final String COLUMN_TYPE = "w";
	public static final String COLUMN_JOBTYPE = "j";
	/**
	 * The only column key that is a full word; it shares the value "calendar" with KEY_CALENDAR,
	 * so one map holding both would mix the two meanings.
	 */
	public static final String COLUMN_CALENDAR = "calendar";
	public static final String COLUMN_BEACON = "ah";
	public static final String COLUMN_BEACON_ACCURACY = "ak";
	public static final String COLUMN_BEACON_ACCURACY2 = "ak2";
	public static final String COLUMN_BEACON_MESSAGE = "al";
	public static final String COLUMN_LINK_CLICKED = "aj";
	public static final String COLUMN_MSG_SHOWED = "ai";
	public static final String COLUMN_UUID = "ac";
	public static final String COLUMN_MAJOR = "ad";
	public static final String COLUMN_MINOR = "ae";
    public static final String COLUMN_SCORE = "af";


	// preferences
	public static final String PREFERENCES_TUTORIAL_HIGHFIVE = "tutorial_highfive";
	public static final String PREFERENCES_TUTORIAL_PHOTOWALL = "tutorial_photowall";
	public static final String PREFERENCES_VERSION_HALLPLAN = "hallplan_version";
	public static final String PREFERENCES_DEFAULT = "ideenexpo";
	public static final String PREFERENCES_UPDATETIME = "update_time";
	public static final String PREFERENCES_BEACONS = "beacons";
	public static final String PREFERENCES_BEACONS_BACKGROUND = "beacons_bg";
	public static final String PREFERENCES_BEACONS_BACKGROUND_ASKED = "beacons_bg_asked";
    public static final String PREFERENCES_HIGHSCORE = "highscore";
    public static final String PREFERENCES_HIGHSCORE_NEEDSYNC = "highscore_needsync";
    public static final String PREFERENCES_PRIVACY = "privacy";
	
	// Intervals
	public static final long DATABASE_SYNC_INTERVAL = 43200000L; // 12 hrs
	/**
	 * 12 × 60 × 60 × 1000 = 43200000 and 10 × 60 × 1000 = 600000; Tools.minutesInMillis(10) yields
	 * the same 600000 as DATABASE_UPLOAD_INTERVAL.
	 */
	public static final long DATABASE_UPLOAD_INTERVAL = 600000L; // 10 mins
	
	// Beacons constants
	public static final String BEACONS_UUID 	= "B9407F30-F5F8-466E-AFF9-25556B57FE6D";
	public static final int BEACONS_REGIONS 	= 20;
	
	// UI Constants
	public static final String LOADING_TITLE = "Eine Sekunde bitte";
	/**
	 * The UI texts are German literals held in code rather than in Android string resources, so
	 * the resource system does not localise them.
	 */
	public static final String LOADING_DOWN_MSG = "Die Daten sind auf dem Weg!";
	public static final String LOADING_UP_MSG = "";
	public static final String ERROR_TITLE = "Oh nein!";
	public static final String ERROR_MSG = "Da ist wohl ein kleines Malleur passiert. Bitte versuch es später erneut.";
	public static final String ERROR_OFFLINE_TITLE = "Hoppala!";
	public static final String ERROR_OFFLINE_MSG = "Der Server kann dich nicht hören! Bitte überprüfe deine Internetverbindung und versuche es erneut.";
	
	// Ledwall support
	public static final String METHOD_LEDWALL_REQUEST 			= "request";
	public static final String METHOD_LEDWALL_SAVE   			= "save";
	/**
	 * Each LEDWALL_CALLBACK_ value is the matching LEDWALL_METHOD_ value with "Callback" appended,
	 * e.g. appCode and appCodeCallback; appConnect has no callback constant.
	 */
	public static final String LEDWALL_CALLBACK_CODE 			= "appCodeCallback";
	public static final String LEDWALL_CALLBACK_EXIT 			= "appExitCallback";
	public static final String LEDWALL_CALLBACK_STATE 			= "appStateCallback";
	public static final String LEDWALL_METHOD_CODE 				= "appCode";
	public static final String LEDWALL_METHOD_EXIT 				= "appExit";
	public static final String LEDWALL_METHOD_STATE 			= "appState";
	public static final String LEDWALL_METHOD_CONNECT 			= "appConnect";
	/**
	 * Written as a scheme followed by "://", so a URL string can be tested with startsWith against
	 * it.
	 */
	public static final String LEDWALL_INTERCEPT 				= "appinterface://";
	public static final String LEDWALL_URL 						= "http://ledwall.example/";
	public static final String LEDWALL_URL_PATH 				= "";
	
	// Statics for HighFive
	public static final int HIGHFIVE_COLOR_STEPS_MIN	=	4;
	/**
	 * HIGHFIVE_COLOR_STEPS_MIN must stay at or below HIGHFIVE_COLOR_STEPS_MAX for the pair to
	 * describe a range, here 4 to 10.
	 */
	public static final int HIGHFIVE_COLOR_STEPS_MAX	=	10;
	public static final int HIGHFIVE_MAX_ENTRIES		=	15;
	
	// Forum Array keys
	public static final int VALUE_AUSGEBUCHT = 3;
	/**
	 * Booking-state codes use 1 to 3 and overlap with the group and subject codes below, so a
	 * value only has meaning together with its group.
	 */
	public static final int VALUE_TEILBELEGT = 2;
	public static final int VALUE_BUCHBAR = 1;


	/**
	 * Group codes run consecutively from 1 to 12 with no gaps.
	 */
	public static final int VALUE_BERUFSORIENTIERUNG = 1;
	public static final int VALUE_SONSTIGES = 2;
	public static final int VALUE_VORSCHULE = 3;
	public static final int VALUE_GRUNDSCHULE = 4;
	public static final int VALUE_SEK1_5_6 = 5;
	public static final int VALUE_SEK1_7_8 = 6;
	public static final int VALUE_SEK1_9_10 = 7;
	public static final int VALUE_SEK2 = 8;
	public static final int VALUE_AZUBI = 9;
	public static final int VALUE_STUDIERENDE = 10;
	public static final int VALUE_LEHRER = 11;
	public static final int VALUE_CLUBZUKUNFT = 12;



	/**
	 * Subject codes run from 1 to 7; VALUE_BIOLOGIE shares 1 with VALUE_BUCHBAR and
	 * VALUE_BERUFSORIENTIERUNG.
	 */
	public static final int VALUE_BIOLOGIE = 1;
	public static final int VALUE_CHEMIE = 2;
	public static final int VALUE_MATHE = 3;
	public static final int VALUE_MEDIZIN = 4;
	public static final int VALUE_PHYSIK = 5;
	public static final int VALUE_TECHNIK = 6;
	public static final int VALUE_UMWELT = 7;
	
}
