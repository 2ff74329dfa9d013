package de.solvador.expo.data.database;

import android.provider.BaseColumns;

public class DatabaseContracts {

	/**
	 * Type suffixes carry a leading space so they can be appended straight after a column name.
	 */
	private static final String TEXT_TYPE = " TEXT",
								INT_TYPE = " INTEGER",
								FLOAT_TYPE = " FLOAT",
								COMMA_SEP = ",";

	// Abstract classes definining column names of specific tables of the
	// SQLite database.
	public static abstract class ExhibitorsData implements BaseColumns {
		public static final String TABLE_NAME = "exhibitors";

		/** Name of the exhibitor */
		public static final String COLUMN_NAME = "l";
		/** Webreference of the exhibitor. */
		public static final String COLUMN_URL = "x";
		/**
		 * Stored as INTEGER in the exhibitors table.
		 */
		public static final String COLUMN_HIGHSCHOOL = "am";
		
		/**@return list of the data columns for an insert request*/
		public static String insertString() {
			// Column order here must match the order of the values bound by any insert that uses
			// this list.
			return " (" + BaseColumns._ID + "," + // 
					COLUMN_NAME + "," + //
					COLUMN_URL + "," + //
					COLUMN_HIGHSCHOOL + ")";//
		}
	}
	
	/**
	 * Shares the short column names "l", "e", "f", "p" and "t" with other tables; the names are
	 * only unique within one table.
	 */
	public static abstract class ExhibitsData implements BaseColumns{
		public static final String TABLE_NAME = "exhibits";
		/** name */
		public static final String COLUMN_NAME = "l";
		/** id of the exhitbitor*/
		public static final String COLUMN_EXHIBITOR_ID = "e";
		/** name of the exhitbitor*/
		public static final String COLUMN_EXHIBITOR_NAME = "f";
		/** ';' seperated list of js-paths */
		public static final String COLUMN_PATHS = "m";
		/** Identifier where the exhibit is located */
		public static final String COLUMN_STAND = "p";
		/** Contains text of the exhibit */
		public static final String COLUMN_TEXT = "t";
		
		/**@return list of the data columns for an insert request*/
		public static String insertString() {
			// Insert order differs from the CREATE order, so values must follow this list, not the
			// table definition.
			return " (" + BaseColumns._ID + "," + //
					COLUMN_EXHIBITOR_ID + "," + //
					COLUMN_EXHIBITOR_NAME + "," + //					
					COLUMN_NAME + "," + //
					COLUMN_TEXT + "," + //
					COLUMN_PATHS + "," + //
					COLUMN_STAND + ")";//
		}
	}
	
	/**
	 * Has no insertString, so any insert into this table names its columns elsewhere.
	 */
	public static abstract class JobsData implements BaseColumns {
		/**
		 * Its _ID column is TEXT without ON CONFLICT REPLACE, so inserting a duplicate id fails
		 * instead of replacing the row.
		 */
		public static final String TABLE_NAME = "jobs";
		/**Id of the offers exhibitor. */
		public static final String COLUMN_EXHIBITOR_ID = "e";
		/** Job title of the job offer. */
		public static final String COLUMN_JOBTYPE = "j";
		/** Different offers attached to the joboffer */
		public static final String COLUMN_FORMS = "h";
		/** Category the job is attached to. */
		public static final String COLUMN_CATEGORY = "a";
	}
	
	/**Static list of table creating commands*/
	public static final String 
	SQL_CREATE_EXHIBITORS = "CREATE TABLE " + ExhibitorsData.TABLE_NAME + " (" +
	ExhibitorsData._ID + " INTEGER PRIMARY KEY ON CONFLICT REPLACE," +
	ExhibitorsData.COLUMN_NAME + TEXT_TYPE + COMMA_SEP +
	ExhibitorsData.COLUMN_URL + TEXT_TYPE + COMMA_SEP +
	ExhibitorsData.COLUMN_HIGHSCHOOL + INT_TYPE +
	" )",//
	//
	SQL_CREATE_EXHIBITS = "CREATE TABLE " + ExhibitsData.TABLE_NAME + " (" +
	ExhibitsData._ID + " INTEGER PRIMARY KEY ON CONFLICT REPLACE," +
	ExhibitsData.COLUMN_EXHIBITOR_ID + INT_TYPE + COMMA_SEP +
	ExhibitsData.COLUMN_EXHIBITOR_NAME + TEXT_TYPE + COMMA_SEP +
	ExhibitsData.COLUMN_PATHS + TEXT_TYPE + COMMA_SEP +
	ExhibitsData.COLUMN_NAME + TEXT_TYPE + COMMA_SEP +
	ExhibitsData.COLUMN_TEXT + TEXT_TYPE + COMMA_SEP +
	ExhibitsData.COLUMN_STAND + TEXT_TYPE +
	" )",//
	//
	SQL_CREATE_JOBS = "CREATE TABLE " + JobsData.TABLE_NAME + " (" +
	JobsData._ID + " TEXT PRIMARY KEY" + COMMA_SEP +
	JobsData.COLUMN_EXHIBITOR_ID + INT_TYPE + COMMA_SEP +
	JobsData.COLUMN_JOBTYPE + TEXT_TYPE + COMMA_SEP +
	JobsData.COLUMN_CATEGORY + TEXT_TYPE + COMMA_SEP + 
	JobsData.COLUMN_FORMS + TEXT_TYPE +
	" )";
	
	/**Commands dropping the tables.*/
	public static final String 
	SQL_DELETE_EXHIBITORS = "DROP TABLE IF EXISTS " + ExhibitorsData.TABLE_NAME,//
	SQL_DELETE_EXHIBITS = "DROP TABLE IF EXISTS " + ExhibitsData.TABLE_NAME,
	SQL_DELETE_JOBS = "DROP TABLE IF EXISTS " + JobsData.TABLE_NAME;
	
	/**
	 * The column name here is a full word, unlike the single-letter names used by the other
	 * tables.
	 */
	public static abstract class CalendarData implements BaseColumns{
		public static final String TABLE_NAME = "calendar";
		public static final String COLUMN_CALENDAR = "calendar";
		/**@return list of the data columns for an insert request*/
		public static String insertString() {
			return " (" + BaseColumns._ID + "," + //
					COLUMN_CALENDAR + ")";//
		}
	}
	
	/**
	 * ON CONFLICT REPLACE lets a repeated _ID overwrite the existing calendar row.
	 */
	public static final String 
	SQL_CREATE_CALENDAR = "CREATE TABLE " + CalendarData.TABLE_NAME + " (" +
	CalendarData._ID + " INTEGER PRIMARY KEY ON CONFLICT REPLACE," +
	CalendarData.COLUMN_CALENDAR + INT_TYPE +
	" )";
	public static final String 
	SQL_DELETE_CALENDAR = "DROP TABLE IF EXISTS " + CalendarData.TABLE_NAME;
	
	/**
	 * Has no _ID column; the exhibitor id is the primary key, so each exhibitor can be stored only
	 * once.
	 */
	public static abstract class FavouritesListData implements BaseColumns{
		public static final String TABLE_NAME = "favourites";
		//exhibit id
		public static final String COLUMN_EXHIBITOR_ID = "e",
		//exhibit name
		COLUMN_EXHIBITOR_NAME = "f",
		//text
		COLUMN_TEXT = "t",
		//desired highschool
		COLUMN_HIGHCHOOL = "am";
	}
	/**
	 * A duplicate exhibitor id makes the insert fail because there is no REPLACE clause.
	 */
	public static final String 
	SQL_CREATE_FAVOURITES = "CREATE TABLE " + FavouritesListData.TABLE_NAME + " (" +
	FavouritesListData.COLUMN_EXHIBITOR_ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
	FavouritesListData.COLUMN_EXHIBITOR_NAME + TEXT_TYPE + COMMA_SEP +
	FavouritesListData.COLUMN_TEXT + TEXT_TYPE + COMMA_SEP +
	FavouritesListData.COLUMN_HIGHCHOOL + INT_TYPE +
	" )";
	
	public static final String SQL_DELETE_FAVOURITES = "DROP TABLE IF EXISTS " + FavouritesListData.TABLE_NAME;
	
	/**
	 * COLUMN_URLS holds several urls in one text field, separated by "#;#".
	 */
	public static abstract class ContactsData implements BaseColumns{
		public static final String TABLE_NAME = "contacts";
		//id of the exhibitor
		public static final String COLUMN_EXHIBITOR_ID = "e",
		//phone
		COLUMN_PHONE = "n",
		//fax
		COLUMN_FAX = "g",
		//email
		COLUMN_MAIL = "k",
		//name of associated exhibits
		COLUMN_NAME = "l",
		//type of contact: ass_speakers, ass_target_groups, ass_actions, ass_contacts
		COLUMN_TYPE = "w",
		//name of the webpage
		COLUMN_URL_NAME = "y",
		//address of the logo
		COLUMN_URL_LOGO = "z",
		//list of '#;#' seperated urls's
		COLUMN_URLS = "aa";
	}
	
	/**
	 * Plain INTEGER PRIMARY KEY with no conflict clause, so a duplicate _ID is rejected.
	 */
	public static final String SQL_CREATE_CONTACTS = "CREATE TABLE " + ContactsData.TABLE_NAME + " (" +
	ContactsData._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
	ContactsData.COLUMN_EXHIBITOR_ID + INT_TYPE + COMMA_SEP +
	ContactsData.COLUMN_NAME + TEXT_TYPE + COMMA_SEP +
	ContactsData.COLUMN_PHONE + TEXT_TYPE + COMMA_SEP +
	ContactsData.COLUMN_FAX + TEXT_TYPE + COMMA_SEP +
	ContactsData.COLUMN_MAIL + TEXT_TYPE + COMMA_SEP +
	ContactsData.COLUMN_TYPE + TEXT_TYPE + COMMA_SEP +
	ContactsData.COLUMN_URL_NAME + TEXT_TYPE + COMMA_SEP +
	ContactsData.COLUMN_URL_LOGO + TEXT_TYPE + COMMA_SEP +
	ContactsData.COLUMN_URLS + TEXT_TYPE +
	" )";
	
	public static final String SQL_DELETE_CONTACTS = "DROP TABLE IF EXISTS " + ContactsData.TABLE_NAME;
	
	/**
	 * Declares no _ID column even though it implements BaseColumns.
	 */
	public static abstract class HighscoreData implements BaseColumns{
		public static final String TABLE_NAME = "highscores";
		/**Score of the player.*/
		public static final String COLUMN_SCORE = "af";
	}
	/**Static list of table creating commands*/
	public static final String 
	SQL_CREATE_HIGHSCORES = "CREATE TABLE " + HighscoreData.TABLE_NAME + " (" +
	HighscoreData.COLUMN_SCORE + INT_TYPE + " PRIMARY KEY" +
	" )";
	
	public static final String SQL_DELETE_HIGHSCORES = "DROP TABLE IF EXISTS " + HighscoreData.TABLE_NAME;
	
	/**
	 * COLUMN_DATE is stored as TEXT, so ordering by it compares text.
	 */
	public static abstract class BeaconTrackingData implements BaseColumns{
		public static final String TABLE_NAME = "tracking" ,
		//related beacon
		COLUMN_BEACON = "ah",
		/** 1=(showed),0=(dismissed),-1=(no beacon information),-2=(all others)*/
		COLUMN_MSG_SHOWED = "ai",
		/**0=(no link clicked), 1=(clicked), 2=(coupon)*/
		COLUMN_LINK_CLICKED = "aj",
		/**time when beacon was received*/
		COLUMN_DATE = "c";
	}
	
	/**
	 * The status columns are INTEGER and may be negative, following the value codes documented
	 * above.
	 */
	public static final String SQL_CREATE_BEACONSTRACKING = "CREATE TABLE " + BeaconTrackingData.TABLE_NAME + " (" +
	BeaconTrackingData._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
	BeaconTrackingData.COLUMN_BEACON + INT_TYPE + COMMA_SEP +
	BeaconTrackingData.COLUMN_MSG_SHOWED + INT_TYPE + COMMA_SEP +
	BeaconTrackingData.COLUMN_LINK_CLICKED + INT_TYPE + COMMA_SEP +
	BeaconTrackingData.COLUMN_DATE + TEXT_TYPE +
	" )";
	
	public static final String SQL_DELETE_BEACONSTRACKING = "DROP TABLE IF EXISTS " + BeaconTrackingData.TABLE_NAME;
	
	/**
	 * COLUMN_CATEGORY and COLUMN_TYPE share the type list in their comments; check the insert
	 * order before swapping them.
	 */
	public static abstract class EventsData implements BaseColumns{
		public static final String TABLE_NAME = "events";
		//id of the realated exhibit
		public static final String COLUMN_EXHIBITOR_ID = "e",
		//exhibit name
		COLUMN_EXHIBITOR_NAME = "f",
		//text
		COLUMN_TEXT = "t",
		//event type (ass_speakers, ass_target_groups, ass_actions)
		COLUMN_CATEGORY = "a",
		//event catgory
		COLUMN_TYPE = "w",
		//event name
		COLUMN_NAME = "l",
		//time in minutes
		COLUMN_DURATION = "d",
		//place
		COLUMN_STAND = "p",
		//Date start
		COLUMN_DATE = "c",
		//Time start
		COLUMN_TIME = "v",
		//Family Friends day?(1 = yes; 0 = no)
		COLUMN_FAMILY = "an";
		
		/**@return list of the data columns for an insert request*/
		public static String insertString() {
			// Values must be bound in this order: id, exhibitor id, exhibitor name, type,
			// category, name, text, date, time, duration, stand, family.
			return " (" + BaseColumns._ID + "," + //
					COLUMN_EXHIBITOR_ID + "," + //
					COLUMN_EXHIBITOR_NAME + "," + //	
					COLUMN_TYPE + "," + //
					COLUMN_CATEGORY + "," + //
					COLUMN_NAME + "," + //
					COLUMN_TEXT + "," + //
					COLUMN_DATE + "," + //
					COLUMN_TIME + "," + //
					COLUMN_DURATION + "," + //
					COLUMN_STAND + "," + //
					COLUMN_FAMILY + ")";//
		}
	}
	
	/**
	 * A repeated _ID replaces the stored event.
	 */
	public static final String SQL_CREATE_EVENTS = "CREATE TABLE " + EventsData.TABLE_NAME + " (" +
	EventsData._ID + " INTEGER PRIMARY KEY ON CONFLICT REPLACE" + COMMA_SEP +
	EventsData.COLUMN_EXHIBITOR_ID + INT_TYPE + COMMA_SEP +
	EventsData.COLUMN_EXHIBITOR_NAME + TEXT_TYPE + COMMA_SEP +
	EventsData.COLUMN_TYPE + TEXT_TYPE + COMMA_SEP +
	EventsData.COLUMN_CATEGORY + TEXT_TYPE + COMMA_SEP +
	EventsData.COLUMN_NAME + TEXT_TYPE + COMMA_SEP +
	EventsData.COLUMN_TEXT + TEXT_TYPE + COMMA_SEP +
	EventsData.COLUMN_DATE + TEXT_TYPE + COMMA_SEP +
	EventsData.COLUMN_TIME + TEXT_TYPE + COMMA_SEP +
	EventsData.COLUMN_DURATION + INT_TYPE + COMMA_SEP +
	EventsData.COLUMN_STAND + TEXT_TYPE + COMMA_SEP +
	EventsData.COLUMN_FAMILY + INT_TYPE +
	" )";
	
	public static final String SQL_DELETE_EVENTS = "DROP TABLE IF EXISTS " + EventsData.TABLE_NAME;
	
	/**
	 * COLUMN_MSG_SHOWED is TEXT in this table but INTEGER in the tracking table.
	 */
	public static abstract class BeaconData implements BaseColumns {
		/** Name of the beacons table */
		public static final String TABLE_NAME = "beacons",
		//uuid des beacons
		COLUMN_UUID = "ac",
		//major Wert des beacons
		COLUMN_MAJOR = "ad",
		//minor Wert des beacons
		COLUMN_MINOR = "ae",
		//title of the andvertisement
		COLUMN_TEXT = "t",
		//wertung der genauigkeit
		COLUMN_ACCURACY = "ak",
		//connected exhibitor id
		COLUMN_EXHIBITOR_ID = "e",
		//1=(showed),0=(dismissed),-1=(no beacon information),-2=(all others)
		COLUMN_MSG_SHOWED = "ai",
		//time when beacon was received
		COLUMN_DATE = "c";
		/**@return list of the data columns for an insert request*/
		public static String insertString(boolean withText) {
			// With withText false the text column is left out, so the caller must bind one value
			// fewer, six in all.
			return " (" + BaseColumns._ID + "," + //
					COLUMN_UUID + "," + //
					COLUMN_MAJOR + "," + //
					COLUMN_MINOR + "," + //
					COLUMN_ACCURACY + "," + //
					(withText ? COLUMN_TEXT + "," : "") + //
					(COLUMN_EXHIBITOR_ID) + ")";//
		}
		/**@return list of the data columns for an update request*/
		public static String updateString(boolean withText) {
			// Same column order as insertString, without _ID; the WHERE clause must be appended by
			// the caller.
			return " SET " + //
					COLUMN_UUID + "=?," + //
					COLUMN_MAJOR + "=?," + //
					COLUMN_MINOR + "=?," + //
					COLUMN_ACCURACY + "=?," + //
					(withText ? COLUMN_TEXT + "=?," : "") + //
					(COLUMN_EXHIBITOR_ID + "=?");//
		}
	}
	
	/**
	 * COLUMN_MSG_SHOWED and COLUMN_DATE are not in insertString, so they stay null unless set
	 * separately.
	 */
	public static final String SQL_CREATE_BEACONS = "CREATE TABLE " + BeaconData.TABLE_NAME + " (" +
	BeaconData._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
	BeaconData.COLUMN_UUID + TEXT_TYPE + COMMA_SEP +
	BeaconData.COLUMN_MAJOR + TEXT_TYPE + COMMA_SEP +
	BeaconData.COLUMN_MINOR + TEXT_TYPE + COMMA_SEP +
	BeaconData.COLUMN_ACCURACY + FLOAT_TYPE + COMMA_SEP +
	BeaconData.COLUMN_TEXT + TEXT_TYPE + COMMA_SEP +
	BeaconData.COLUMN_EXHIBITOR_ID + INT_TYPE + COMMA_SEP +
	BeaconData.COLUMN_MSG_SHOWED + TEXT_TYPE + COMMA_SEP +
	BeaconData.COLUMN_DATE + TEXT_TYPE +
	" )";
	
	public static final String SQL_DELETE_BEACONS = "DROP TABLE IF EXISTS " + BeaconData.TABLE_NAME;
}
