/*
 * Reads and writes rows of a "properties" table in an SQLCipher database, scoped to one user and,
 * optionally, to the waypoint, trip and logbook ids given to the constructor. Every query builds
 * its WHERE clause the same way: fixed clauses plus one "column=?" per non-empty id, joined by
 * AND, with the argument list filled in the same order. Write methods and find go through
 * openDatabaseInTransaction and must reach endTransaction in a finally block. Writes call
 * setTransactionSuccessful only after every row has succeeded, so a failing row skips it for the
 * whole batch.
 */
package com.meldalio.connected.car.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.meldalio.connected.car.model.PropertyModel;
import com.meldalio.connected.car.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public final class PropertiesAdapter extends DatabaseAsyncTask
{
	/**
	 * Scope ids used as filters; a null or empty id is left out of every WHERE clause, but insert
	 * stores all four as given, nulls included.
	 */
	private String waypointId;
	private String localTripId;
	private String logbookId;
	private String userId;
	
	/**
	 * userId is always bound as a parameter, so it should be non-null for the queries to match
	 * anything; the other three ids may be null or empty.
	 */
	public PropertiesAdapter(String waypointId, String localTripId, String logbookId, String userId)
	{
		super();
		this.waypointId = waypointId;
		this.localTripId = localTripId;
		this.logbookId = logbookId;
		this.userId = userId;
	}
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		return null;
	}
	
	/*
	 * Inserts the given properties in one transaction.
	 * return: the row id of the last inserted property, or -1 if nothing was inserted or the insertion failed
	 */
	public final long insert(Map<String, PropertyModel> properties)
	{
		// Stays -1 when the map is empty or when insertProperties throws, because the assignment
		// on the next lines never completes.
		long result = -1;
		
		if (properties == null || properties.isEmpty())
			return result;
		
		try
		{
			// If insertProperties throws, setTransactionSuccessful is skipped, the error is only
			// logged, and the caller sees -1.
			SQLiteDatabase writableDatabase = openDatabaseInTransaction();
			result = insertProperties(writableDatabase, properties);
			writableDatabase.setTransactionSuccessful();
		}
		catch (SQLiteException exc)
		{
			AppLogger.error("DLPropertiesAdapter", exc.getMessage());
		}
		finally
		{
			endTransaction();
		}
		return result;
	}
	
	/**
	 * Takes an already open database and neither opens nor ends a transaction, so the caller owns
	 * the transaction. It stops at the first failing row by throwing SQLiteException; otherwise it
	 * returns the row id of the last insert, whose order follows the map's iteration order.
	 */
	protected final long insertProperties(SQLiteDatabase writableDatabase, Map<String, PropertyModel> properties)
	{
		long result = -1;
		
		if (properties == null || properties.isEmpty())
			return result;
		
		for (Map.Entry<String, PropertyModel> entry : properties.entrySet())
		{
			PropertyModel property = entry.getValue();
			// The map key overwrites the model's own key, so the caller's PropertyModel objects
			// are changed.
			property.setKey(entry.getKey());
			ContentValues values = new ContentValues();
			values.put("user_id", userId);
			values.put("logbook_id", logbookId);
			values.put("local_trip_id", localTripId);
			values.put("waypoint_id", waypointId);
			
			values.put("property_key", property.getKey());
			values.put("property_value", property.getValue());
			values.put("description", property.getDescription());
			
			// A null database returns -1 on the first entry before any row is inserted.
			if (writableDatabase == null)
				return result;
			result = writableDatabase.insert("properties", null, values);
			// SQLiteDatabase.insert returns -1 on failure; turning that into an exception is what
			// stops insert() from marking the transaction successful.
			if (result == -1)
				throw new SQLiteException("Insertion failed for property :\n" + property.toString());
			else
				AppLogger.debug("DLPropertiesAdapter", "Property:" + property.toString() + " inserted");
		}
		
		
		return result;
	}
	
	/**
	 * Returns -1 when no scope id is set and 0 for an empty map. Otherwise it returns the row
	 * count of the last update, which is 0 when a key had no matching row.
	 */
	public final long update(HashMap<String, PropertyModel> properties)
	{
		long result = 0;
		
		// At least one of waypoint / trip / logbook id is required to select the properties to update
		if (TextUtils.isEmpty(waypointId) && TextUtils.isEmpty(localTripId) && TextUtils.isEmpty(logbookId))
		{
			return -1;
		}
		
		if (properties == null || properties.isEmpty())
			return result;
		
		try
		{
			SQLiteDatabase writableDatabase = openDatabaseInTransaction();
			
			for (Iterator<Map.Entry<String, PropertyModel>> iterator = properties.entrySet().iterator();
				iterator.hasNext(); )
			{
				Map.Entry<String, PropertyModel> entry = iterator.next();
				PropertyModel property = entry.getValue();
				property.setKey(entry.getKey());
				
				StringBuilder selectCriteria = new StringBuilder();
				List<String> args = new ArrayList<String>();
				List<String> clauses = new ArrayList<String>();
				// Example: with waypoint "w1" and logbook "l1" set, the clause becomes
				// "property_key=? AND waypoint_id=? AND logbook_id=? AND user_id=?;" with args
				// [key, "w1", "l1", userId].
				clauses.add("property_key=?");
				args.add(entry.getKey());
				
				
				if (!TextUtils.isEmpty(waypointId))
				{
					clauses.add("waypoint_id=?");
					args.add(waypointId);
				}
				if (!TextUtils.isEmpty(localTripId))
				{
					clauses.add("local_trip_id=?");
					args.add(localTripId);
				}
				if (!TextUtils.isEmpty(logbookId))
				{
					clauses.add("logbook_id=?");
					args.add(logbookId);
				}
				
				for (int i = 0; i < clauses.size(); i++)
				{
					if (i == 0)
						selectCriteria.append(clauses.get(i));
					else
						selectCriteria.append(" AND " + clauses.get(i));
				}
				
				// userId is appended last so its argument lines up with the trailing user_id
				// clause; property_key always comes first, so the leading " AND " is valid.
				args.add(userId);
				selectCriteria.append(" AND user_id=?;");
				String[] selectionArgs = args.toArray(new String[args.size()]);
				
				// The ids written back are the same values the WHERE clause matched on, so only
				// property_value and description actually change.
				ContentValues newValues = new ContentValues();
				if (!TextUtils.isEmpty(logbookId))
					newValues.put("logbook_id", logbookId);
				if (!TextUtils.isEmpty(localTripId))
					newValues.put("local_trip_id", localTripId);
				if (!TextUtils.isEmpty(waypointId))
					newValues.put("waypoint_id", waypointId);
				newValues.put("property_value", property.getValue());
				newValues.put("description", property.getDescription());
				result = writableDatabase.update("properties", newValues, selectCriteria.toString(),
					selectionArgs);
				
				// Zero rows means the key does not exist under this scope; throwing ends the loop
				// and skips setTransactionSuccessful for all earlier updates.
				if (result == 0)
					throw new SQLiteException("Updation failed for property :\n" + property.toString());
				else
					AppLogger.debug("DLPropertiesAdapter", "Property:" + property.toString() + " updated...");
			}
			writableDatabase.setTransactionSuccessful();
		}
		catch (SQLiteException exc)
		{
			AppLogger.error("DLPropertiesAdapter", exc.getMessage());
		}
		finally
		{
			endTransaction();
		}
		return result;
	}
	
	/**
	 * Method to find the property details from properties table with the property key as primary search criteria.
	 * Note:
	 * If waypoint Id / trip Id / logbook Id is set apart from the property key then these are used as additional
	 * search criteria.
	 * e.g : If waypoint 1458 and trip 1234 are set and the user asks for the property with key 'v', it will look
	 * for the property having key = 'v' from trip 1234 within waypoint 1458
	 * @param property_key
	 * @return
	 *         PropertyModel
	 */
	public final PropertyModel find(String property_key)
	{
		// Returns only the first matching row, or null when nothing matches or a SQLiteException
		// is caught.
		Cursor cursor = null;
		try
		{
			StringBuilder selectCriteria = new StringBuilder();
			selectCriteria.append("SELECT * FROM properties WHERE ");
			List<String> args = new ArrayList<String>();
			List<String> clauses = new ArrayList<String>();
			clauses.add("property_key=?");
			args.add(property_key);
			
			if (!TextUtils.isEmpty(waypointId))
			{
				clauses.add("waypoint_id=?");
				args.add(waypointId);
			}
			if (!TextUtils.isEmpty(localTripId))
			{
				clauses.add("local_trip_id=?");
				args.add(localTripId);
			}
			if (!TextUtils.isEmpty(logbookId))
			{
				clauses.add("logbook_id=?");
				args.add(logbookId);
			}
			
			for (int i = 0; i < clauses.size(); i++)
			{
				if (i == 0)
					selectCriteria.append(clauses.get(i));
				else
					selectCriteria.append(" AND " + clauses.get(i));
			}
			args.add(userId);
			selectCriteria.append(" AND user_id=?;");
			String[] selectionArgs = args.toArray(new String[args.size()]);
			
			// Even this read opens a transaction, so the finally block's endTransaction is
			// required; it still runs when the method returns from inside the if below.
			SQLiteDatabase readableDatabase = openDatabaseInTransaction();
			cursor = readableDatabase.rawQuery(selectCriteria.toString(), selectionArgs);
			
			if (cursor.moveToFirst())
			{
				PropertyModel property = new PropertyModel();
				property.setKey(cursor.getString(cursor.getColumnIndex("property_key")));
				property.setValue(cursor.getString(cursor.getColumnIndex("property_value")));
				property.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				property.setLogbookId(cursor.getString(cursor.getColumnIndex("logbook_id")));
				property.setTripId(cursor.getString(cursor.getColumnIndex("local_trip_id")));
				property.setWaypointId(cursor.getString(cursor.getColumnIndex("waypoint_id")));
				return property;
			}
		}
		catch (SQLiteException exc)
		{
			AppLogger.error("DLPropertiesAdapter", exc.getMessage());
		}
		finally
		{
			// The cursor is closed before the transaction ends, including on the early return
			// path.
			if(cursor != null)
			{
				cursor.close();
			}
			endTransaction();
		}
		return null;
	}
	
	/**
	 * Unlike find, there is no property_key clause, so the clause list may be empty. Rows are
	 * keyed by property_key, so rows that share a key under different trips or waypoints overwrite
	 * one another, and the last row read wins.
	 */
	public final HashMap<String, PropertyModel> getAll()
	{
		Cursor cursor = null;
		try
		{
			HashMap<String, PropertyModel> propertiesMap = new HashMap<String, PropertyModel>();
			StringBuilder selectCriteria = new StringBuilder();
			selectCriteria.append("SELECT * FROM properties WHERE ");
			List<String> args = new ArrayList<String>();
			List<String> clauses = new ArrayList<String>();
			
			if (!TextUtils.isEmpty(waypointId))
			{
				clauses.add("waypoint_id=?");
				args.add(waypointId);
			}
			if (!TextUtils.isEmpty(localTripId))
			{
				clauses.add("local_trip_id=?");
				args.add(localTripId);
			}
			if (!TextUtils.isEmpty(logbookId))
			{
				clauses.add("logbook_id=?");
				args.add(logbookId);
			}
			
			for (int i = 0; i < clauses.size(); i++)
			{
				if (i == 0)
					selectCriteria.append(clauses.get(i));
				else
					selectCriteria.append(" AND " + clauses.get(i));
			}
			args.add(userId);
			// With no ids set, the query is "SELECT * FROM properties WHERE user_id=?;"; otherwise
			// " AND " joins the user clause to the id clauses.
			selectCriteria.append(clauses.isEmpty() ? "user_id=?;" : " AND user_id=?;");
			String[] selectionArgs = args.toArray(new String[args.size()]);
			
			// openDatabase is used without a transaction, which is why this finally block has no
			// endTransaction.
			SQLiteDatabase readDatabase = openDatabase();
			cursor = readDatabase.rawQuery(selectCriteria.toString(), selectionArgs);
			
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					PropertyModel property = new PropertyModel();
					property.setKey(cursor.getString(cursor.getColumnIndex("property_key")));
					property.setValue(cursor.getString(cursor.getColumnIndex("property_value")));
					property.setDescription(cursor.getString(cursor.getColumnIndex("description")));
					property.setLogbookId(cursor.getString(cursor.getColumnIndex("logbook_id")));
					property.setTripId(cursor.getString(cursor.getColumnIndex("local_trip_id")));
					property.setWaypointId(cursor.getString(cursor.getColumnIndex("waypoint_id")));
					propertiesMap.put(property.getKey(), property);
				}
				// Returns an empty map when no rows match; null comes back only after a caught
				// exception or a null cursor.
				return propertiesMap;
			}
		}
		catch (SQLiteException exc)
		{
			AppLogger.error("DLPropertiesAdapter", exc.getMessage());
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}
		return null;
	}
	
	/**
	 * Method to delete property/ properties from properties table that are mapped to particular logbook / trip /
	 * waypoint.
	 * Note:
	 * Default mapping is of userID with property table ( removing properties of particular user)
	 * The waypoint id, trip id and logbook id given to the constructor are added as criteria when set.
	 * @return
	 *         true if deletion is successful else false
	 */
	public final boolean delete()
	{
		// user_id is the first clause, so the WHERE clause is never empty. With no optional ids
		// set, every property row of the user is deleted.
		long deleteCount = 0;
		StringBuilder whereClause = new StringBuilder();
		
		List<String> args = new ArrayList<String>();
		List<String> clauses = new ArrayList<String>();
		
		args.add(userId);
		clauses.add("user_id=?");
		
		if (!TextUtils.isEmpty(waypointId))
		{
			clauses.add("waypoint_id=?");
			args.add(waypointId);
		}
		if (!TextUtils.isEmpty(localTripId))
		{
			clauses.add("local_trip_id=?");
			args.add(localTripId);
		}
		if (!TextUtils.isEmpty(logbookId))
		{
			clauses.add("logbook_id=?");
			args.add(logbookId);
		}
		
		for (int i = 0; i < clauses.size(); i++)
		{
			if (i == 0)
				whereClause.append(clauses.get(i));
			else
				whereClause.append(" AND " + clauses.get(i));
		}
		
		String[] selectionArgs = args.toArray(new String[args.size()]);
		
		// The transaction is opened before the try block, so the finally block that ends it only
		// covers the delete itself.
		SQLiteDatabase writableDatabase = openDatabaseInTransaction();
		try
		{
			deleteCount = writableDatabase.delete("properties", whereClause.toString(), selectionArgs);
			// Success is marked before the count is checked, so a delete that matches nothing
			// still commits and simply returns false.
			writableDatabase.setTransactionSuccessful();
			
			if (deleteCount != 0)
				return true;
			else
				return false;
		}
		catch (SQLiteException exc)
		{
			AppLogger.error("DLPropertiesAdapter", exc.getMessage());
		}
		finally
		{
			endTransaction();
		}
		return false;
	}
}
