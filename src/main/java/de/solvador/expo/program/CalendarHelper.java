/*
 * Writes program events into the device calendar through the CalendarContract provider, and
 * records the new calendar row id in the app database so the link can be undone later. addEvent
 * inserts a row, then stores its id on the Event and through DataBase.addCalendarIDForEventID.
 * removeEvent deletes that row and stores -1 the same way. Callers read Event.calendarID to decide
 * which of the two to offer.
 */
package de.solvador.expo.program;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import de.solvador.expo.data.Event;
import de.solvador.expo.data.database.DataBase;
import de.solvador.expo.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarHelper
{
	public static final String[] EVENT_PROJECTION = new String[] {
	    Calendars._ID,                           // 0
	    Calendars.ACCOUNT_NAME,                  // 1
	    Calendars.CALENDAR_DISPLAY_NAME,         // 2
	    Calendars.OWNER_ACCOUNT                  // 3
	};
	
	// Always uses the calendar with id 1.
	private static long getCalendarID(Context context)
	{
	    return 1;
	}

	/**
	 * Used to add an event to the calendar
	 * 
	 * @param context Context
	 * @param event Event to be added.
	 * @return True on success.
	 */
	
	static public boolean addEvent(Context context, Event event)
	{
	    // An unparsable date or duration, a null insert result, or a provider or database error is
	    // caught below and reported as false.
	    try
		{
			SimpleDateFormat parseformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			// Date and time are joined with one space and must match the pattern exactly, seconds
			// included. SimpleDateFormat parses in the default time zone, the same zone written to
			// EVENT_TIMEZONE below.
			Date visitDate = parseformat.parse(event.date + " " + event.time);
			
			long startTime = visitDate.getTime();
			// The duration is a string of minutes: for "45" the end is the start plus
			// Tools.minutesInMillis(45).
			long endTime = startTime + Tools.minutesInMillis(Integer.parseInt(event.duration));
			
			long calID = getCalendarID(context);		
			ContentResolver cr = context.getContentResolver();
			ContentValues cv = new ContentValues();
			cv.put(Events.DTSTART, startTime);
			cv.put(Events.DTEND, endTime);
		    cv.put(Events.TITLE, event.name);
		    cv.put(Events.DESCRIPTION, event.description);
		    cv.put(Events.CALENDAR_ID, calID);
		    cv.put(Events.EVENT_LOCATION, event.category);
		    cv.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

			// Insert values
		    Uri uri = cr.insert(Events.CONTENT_URI, cv);
		    // The provider returns the URI of the new row, whose last path segment is the numeric
		    // event id.
		    long eventID = Long.parseLong(uri.getLastPathSegment());

		    if(eventID > 0)
			{
		    	event.calendarID = eventID;
		    	
		    	DataBase db = new DataBase(context);
	    		db.open(true);
	    		db.addCalendarIDForEventID(event.id, event.calendarID);
	    		db.close();		
			    
			    Tools.log("Calendar", "Added event " + event.id + " with name " + event.name + " to calendar.", 1);		    
				return true;
			}	    
		}
		catch(Exception e)
		{
			Tools.log("Calendar", "Cannot add event " + event.id + " to calendar: " + e, 2);
		}
	    
	    return false;
	}
		
	static public boolean removeEvent(Context context, Event event)
	{
		// Only an event with a positive calendar id is linked; any other event returns false
		// without touching the provider.
		if(event.calendarID > 0)
		{
			try
			{
				Uri deleteUri = ContentUris.withAppendedId(Events.CONTENT_URI, event.calendarID);
				int rows = context.getContentResolver().delete(deleteUri, null, null);
				// The link is cleared and saved before the row count is checked, so both branches
				// below leave the event unlinked and return true.
				event.calendarID = -1;
				
				DataBase db = new DataBase(context);
	    		db.open(true);
	    		db.addCalendarIDForEventID(event.id, event.calendarID);
	    		db.close();
				
				if(rows > 0)
				{
					Tools.log("Calendar", "Deleted event " + event.id + " from calendar.", 1);
					return true;
				}
				else
				{
					Tools.log("Calendar", "Didn't delete event " + event.id + " from calendar, no such id was there.", 2);
					return true;
				}
			}
			catch(Exception e)
			{
				Tools.log("Calendar", "Cannot remove event " + event.id + " from calendar: " + e, 2);
			}
		}
		
		return false;
	}
}
