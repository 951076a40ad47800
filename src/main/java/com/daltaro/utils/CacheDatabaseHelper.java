/*
 * Keeps a small SQLite cache of two single-row tables, one holding template text and one holding a
 * serialized user login, each stored under _id 0 and replaced on every save. The static helpers
 * open the writable database, work through replaceRow, clearTable or a query, and close it again.
 * An upgrade from a version below 3 reads the old user login object, taking it from the table or
 * else from preferences. It converts that object to the festival model and writes it into a
 * freshly created table. Other upgrades drop and recreate the tables.
 */
package com.daltaro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.debug.log.DebugLog;
import com.daltaro.AppUtils;
import com.daltaro.application.VictoriousApp;
import com.daltaro.model.Preview;
import com.daltaro.model.PreviewAsset;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.Media;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.preferences.PrefsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CacheDatabaseHelper extends SQLiteOpenHelper
{
	private static final String tag = CacheDatabaseHelper.class.getSimpleName();

	/**
	 * Raising this runs onUpgrade on existing installs, where an old version below 3 selects the
	 * user migration path.
	 */
	private static final int DATABASE_VERSION = 3;

	public CacheDatabaseHelper( Context context )
	{
		super( context, "cache.db", null, DATABASE_VERSION );
	}

	@Override
	public void onCreate( SQLiteDatabase db )
	{
		if ( VictoriousApp.isFallbackEnabled() )
		{
			DebugLog.log( tag + ".onCreate" );
		}

		// template keeps text data and user keeps Java-serialized bytes; stored holds seconds
		// since the epoch where it is set.
		db.execSQL( "CREATE TABLE template (_id INTEGER PRIMARY KEY," +
				"data TEXT,stored INTEGER)" );
		db.execSQL( "CREATE TABLE user (_id INTEGER PRIMARY KEY," +
				"data BLOB,stored INTEGER)" );
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
	{
		if ( VictoriousApp.isFallbackEnabled() )
		{
			DebugLog.log( tag + ".onUpgrade" );
		}

		// The template table is dropped on every upgrade. onCreate is what recreates it, called
		// either below or inside migrateUserToFestival.
		db.execSQL( "DROP TABLE IF EXISTS template" );

		if ( oldVersion < 3 )
		{
			migrateUserToFestival( db );
		}
		else
		{
			db.execSQL( "DROP TABLE IF EXISTS user" );
			onCreate( db );
		}
	}

	public static void saveTemplate( String data, CacheDatabaseHelper dbHelperCache ) throws IOException
	{
		ContentValues values = new ContentValues();
		values.put( "_id", 0 );
		values.put( "data", data );
		// Stores seconds, not milliseconds, so 5,250 ms becomes 5.
		values.put( "stored", System.currentTimeMillis() / 1000 );

		SQLiteDatabase db = dbHelperCache.getWritableDatabase();
		replaceRow( db, values, "template" );
		db.close();
	}

	/**
	 * Leaves closing the returned cursor to the caller.
	 */
	public static Cursor queryTemplate( SQLiteDatabase db )
	{
		return db.query( "template", new String[]{"data", "stored"}, "_id=0", null, null, null, null );
	}

	public static void clearTemplate( CacheDatabaseHelper dbHelperCache )
	{
		SQLiteDatabase db = dbHelperCache.getWritableDatabase();
		clearTable( db, "template" );
		db.close();
	}

	public static void saveUserLogin( UserLogin user, CacheDatabaseHelper dbHelperCache ) throws IOException
	{
		SQLiteDatabase db = dbHelperCache.getWritableDatabase();
		saveUserLogin( user, db );
		db.close();
	}

	/**
	 * Takes the open database so the migration can write inside onUpgrade without closing it. The
	 * stored column is left unset here.
	 */
	@VisibleForTesting
	static void saveUserLogin( UserLogin user, SQLiteDatabase db ) throws IOException
	{
		if ( VictoriousApp.isFallbackEnabled() )
		{
			DebugLog.log( tag + ".saveUserLogin" );
		}

		// A null user serializes to a null object, which loadUserLogin later reads back as null.
		byte[] bytes = serialize( user );
		ContentValues values = new ContentValues();
		values.put( "_id", 0 );
		values.put( "data", bytes );
		replaceRow( db, values, "user" );
	}

	@Nullable
	public static UserLogin loadUserLogin( CacheDatabaseHelper dbHelperCache )
	{
		if ( VictoriousApp.isFallbackEnabled() )
		{
			DebugLog.log( tag + ".loadUserLogin" );
		}

		SQLiteDatabase db = dbHelperCache.getWritableDatabase();
		Cursor c = db.query( "user", new String[]{"data", "stored"}, "_id=0", null, null, null, null );
		UserLogin cachedUserLogin = null;

		try
		{
			// An empty table yields null. At most one row is read, since every save uses _id 0.
			if ( c.getCount() != 0 )
			{
				c.moveToFirst();
				byte[] bytes = c.getBlob( c.getColumnIndex( "data" ) );
				ByteArrayInputStream bais = new ByteArrayInputStream( bytes );
				ObjectInputStream ois = new ObjectInputStream( bais );
				Object o = ois.readObject();

				UserLogin user = (UserLogin) o;
				// A failed migration may have stored a serialized null
				if ( user != null && !AppUtils.isEmpty( user.getUsername() ) )
				{
					// Any login with a non-empty username is marked complete, whatever flag was
					// serialized.
					user.setComplete( true );
				}

				cachedUserLogin = user;
			}
		}
		catch ( IllegalArgumentException | IOException | ClassNotFoundException e )
		{
			// DO NOTHING
		}
		finally
		{
			// Unreadable or incompatible bytes leave the result null, and the cursor and database
			// are closed in every case.
			c.close();
			db.close();
		}

		return cachedUserLogin;
	}

	@Nullable
	@VisibleForTesting
	static com.daltaro.model.UserLogin loadOldUserLogin( SQLiteDatabase db )
	{
		if ( VictoriousApp.isFallbackEnabled() )
		{
			DebugLog.log( tag + ".loadOldUserLogin" );
		}

		com.daltaro.model.UserLogin cachedUserLogin;
		Cursor c = null;

		try
		{
			// Reads the pre-festival model class. An empty table or a SQLite error, such as a
			// missing table, falls back to login data kept in preferences, while unreadable bytes
			// give null.
			c = db.query( "user", new String[]{"data", "stored"}, "_id=0", null, null, null, null );
			if ( c.getCount() != 0 )
			{
				c.moveToFirst();
				byte[] bytes = c.getBlob( c.getColumnIndex( "data" ) );
				ByteArrayInputStream bais = new ByteArrayInputStream( bytes );
				ObjectInputStream ois = new ObjectInputStream( bais );
				Object o = ois.readObject();

				cachedUserLogin = (com.daltaro.model.UserLogin) o;
			}
			else
			{
				cachedUserLogin = loadStoredUserLogin();
			}
		}
		catch ( SQLiteException e )
		{
			cachedUserLogin = loadStoredUserLogin();
		}
		catch ( IllegalArgumentException | IOException | ClassNotFoundException e )
		{
			cachedUserLogin = null;
		}
		finally
		{
			if ( c != null )
			{
				c.close();
			}
		}

		return cachedUserLogin;
	}

	@VisibleForTesting
	void migrateUserToFestival( SQLiteDatabase db )
	{
		if ( VictoriousApp.isFallbackEnabled() )
		{
			DebugLog.log( tag + ".migrateUserToFestival" );
		}

		try
		{
			// Must read before the drop below, since dropping the table discards the stored copy.
			com.daltaro.model.UserLogin oldUserLogin = loadOldUserLogin( db );

			db.execSQL( "DROP TABLE IF EXISTS user" );
			// Recreates both tables, including template, which onUpgrade has just dropped.
			onCreate( db );

			// A null old login makes the conversion fail inside its catch, so null is saved;
			// loadUserLogin's null check covers that case.
			UserLogin festivalUserLogin = convertToFestivalUserLogin( oldUserLogin );
			saveUserLogin( festivalUserLogin, db );
		}
		catch ( IOException | SQLiteException e )
		{
			// Errors are logged and swallowed, so onUpgrade does not fail on them.
			DebugLog.log( tag + ".migrateUserToFestival, IOException" + e.getMessage() );
		}
	}

	@Nullable
	private UserLogin convertToFestivalUserLogin( com.daltaro.model.UserLogin oldUserLogin )
	{
		if ( VictoriousApp.isFallbackEnabled() )
		{
			DebugLog.log( tag + ".convertToFestivalUserLogin" );
		}

		UserLogin user;

		try
		{
			// Any exception while copying, such as a null oldUserLogin or a null status, makes the
			// whole result null rather than a partial user.
			user = new UserLogin();

			user.setToken( oldUserLogin.getToken() );
			user.setAccounts( oldUserLogin.getAccounts() );
			user.setNewUser( oldUserLogin.isNewUser() );
			// Only the exact status string complete sets the flag; any other value leaves it
			// false.
			user.setComplete( oldUserLogin.getStatus().equals( "complete" ) );
			user.setId( oldUserLogin.getId() );

			user.setEmail( oldUserLogin.getEmail() );
			user.setUsername( oldUserLogin.getName() );
			user.setPassword( oldUserLogin.getPassword() );
			user.setNewPassword( oldUserLogin.getNewPassword() );

			user.setProfileLocation( oldUserLogin.getProfileLocation() );
			user.setProfileTagline( oldUserLogin.getProfileTagline() );
			user.setFollowing( oldUserLogin.isFollowing() );
			user.setFollowersCount( oldUserLogin.getFollowersCount() );
			user.setRecentSequences( oldUserLogin.getRecentSequences() );
			user.setIsCreator( oldUserLogin.isCreator() );
			user.setFanLoyalty( oldUserLogin.getFanloyalty() );
			user.setAvatar( oldUserLogin.getAvatar() );

			Preview oldPreview = oldUserLogin.getPreview();
			com.daltaro.model.festival.Preview newPreview = new com.daltaro.model.festival.Preview();

			//If oldPreview is null, newPreview will be empty
			if ( oldPreview != null )
			{
				if ( oldPreview.getType() != null )
				{
					newPreview.setType( oldPreview.getType().toValue() );
				}

				Media newMedia = new Media();
				List<PreviewAsset> oldAssets = oldPreview.getAssets();
				// Media is attached only when there is at least one asset, so a preview without
				// assets keeps its type but gets no media.
				if ( !AppUtils.isEmpty( oldAssets ) )
				{
					List<Asset> newAssets = new ArrayList<>();
					for ( int i = 0, c = oldAssets.size(); i < c; i++ )
					{
						PreviewAsset oldAsset = oldAssets.get( i );
						Asset newAsset = new Asset();

						newAsset.setType( oldAsset.getType() );
						newAsset.setWidth( oldAsset.getWidth() );
						newAsset.setHeight( oldAsset.getHeight() );
						newAsset.setImageUrl( oldAsset.getImageUrl() );
						newAssets.add( newAsset );
					}

					newMedia.setAssets( newAssets );
					newPreview.setMedia( newMedia );
				}
			}

			user.setPreview( newPreview );
		}
		catch ( Exception e )
		{
			user = null;
		}

		return user;
	}

	public static void clearUserLogin( CacheDatabaseHelper dbHelperCache )
	{
		SQLiteDatabase db = dbHelperCache.getWritableDatabase();
		clearTable( db, "user" );
		db.close();
	}

	@Nullable
	private static com.daltaro.model.UserLogin loadStoredUserLogin()
	{
		PrefsManager prefsManager = PrefsManager.getInstance();
		com.daltaro.model.UserLogin cachedUserLogin = prefsManager.getUserLogin();

		// Reads and then clears, so the migration consumes the legacy preferences copy.
		prefsManager.clearLegacyUserData();

		return cachedUserLogin;
	}

	private static void clearTable( SQLiteDatabase db, String table )
	{
		db.delete( table, null, null );
	}

	private static byte[] serialize( Object obj ) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutput os = new ObjectOutputStream( out );
		os.writeObject( obj );
		// Closing flushes the object stream's buffer into out, so the bytes are complete when
		// toByteArray reads them.
		os.close();
		return out.toByteArray();
	}

	private static void replaceRow( SQLiteDatabase db, ContentValues values, String table ) throws IOException
	{
		if ( VictoriousApp.isFallbackEnabled() )
		{
			DebugLog.log( tag + ".replaceRow" );
		}

		try
		{
			// Replaces any row with the same _id, which keeps each table at one row since every
			// caller uses _id 0. Failures become IOException to match the callers' throws clauses.
			db.replaceOrThrow( table, null, values );
		}
		catch ( SQLiteException e )
		{
			throw new IOException( e );
		}
	}
}
