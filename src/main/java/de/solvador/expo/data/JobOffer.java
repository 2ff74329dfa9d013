package de.solvador.expo.data;

import android.database.Cursor;
import android.provider.BaseColumns;

import de.solvador.expo.data.database.DatabaseContracts.JobsData;
import de.solvador.expo.utils.Tools;

import org.json.JSONObject;

/**Defines a job offer of an exhibitor.*/
public class JobOffer {
	/**Unique identifier of the job offer*/
	public long id;
	/**Job title of the job offer*/
	public String jobtitle;
	public String jobtitle_search;
	/**Forms under which the offer can be applied to*/
	public String[] jobtypes;
	/**Categories the offer is bound to.*/
	public String category;
	
	/**
	 * Checks only that the single-letter keys are present, not their types or values, so a later
	 * parse can still fail.
	 */
	public static boolean canParse(JSONObject json){
		return json.has("i") &&
				json.has("e") &&
				json.has("a") &&
				json.has("h") &&
				json.has("j");
	}
	
	/**
	 * Returns null instead of throwing when any column is missing or unreadable; callers must
	 * handle a null result.
	 */
	public static JobOffer fromCursor (Cursor c){
		JobOffer result = new JobOffer();
		try{
			result.id = c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID));
			result.category = c.getString(c.getColumnIndexOrThrow(JobsData.COLUMN_CATEGORY));
			result.jobtitle = c.getString(c.getColumnIndexOrThrow(JobsData.COLUMN_JOBTYPE));
			// A null forms column makes split throw, which also yields null; "a, b" (as addJob
			// stores them) gives two types, an empty string gives one empty entry.
			result.jobtypes = c.getString(c.getColumnIndexOrThrow(JobsData.COLUMN_FORMS)).split(", ");
		}catch (Exception ex){
			Tools.log("JobOffer", "Exception getting joboffer from db:\n" + ex, 3);
			result = null;
		}
		return result;
	}
	
	/**
	 * Joins the types as "(a, b)"; an empty array gives "()", and a null array throws.
	 */
	public String getJobTypesString(){
		String result = "(";
		for (int i=0,l=jobtypes.length;i<l;i++){
			if (i>0){
				result += ", ";
			}
			result += jobtypes[i];
		}
		result += ")";
		return result;
	}
}
