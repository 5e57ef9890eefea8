/*
 * Stores and loads JSON text in files under a "request" storage directory: the home page data, the
 * subject list, or any file named by the caller. Each method first checks the
 * WRITE_EXTERNAL_STORAGE permission. Without it, saves return false, readHomePage returns null and
 * readSubjects falls back to the subject list bundled in resources. Text goes through FileUtils
 * and is parsed with JsonUtil or Subject.list.
 */
package com.belrefen.util.cache;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.belrefen.account.model.Subject;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.home.model.HomePageBean;
import com.belrefen.tiku.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class HomeSubjectCache {

	/**
	 * read home
	 */
	public static final HomePageBean readHomePage( Context context ) {
		// The write permission is checked even though this method only reads. A missing or empty
		// file also yields null.
		if ( ContextCompat.checkSelfPermission( context, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {
			return null;
		}

		File file = getCacheDir( context );
		file = new File( file, "home" );
		String json = FileUtils.readText( file );

		if ( !TextUtils.isEmpty( json ) )
			return JsonUtil.fromJson( json, HomePageBean.class );
		return null;
	}

	/**
	 * save user subject
	 */
	public static final boolean save( Context context, String json ) {
		if ( ContextCompat.checkSelfPermission( context, Manifest.permission.WRITE_EXTERNAL_STORAGE ) !=  PackageManager.PERMISSION_GRANTED ) {
			return false;
		}
		File file = getCacheDir( context );
		// readSubjects loads this file, so the JSON must be in the form that Subject.list parses.
		file = new File( file, "subjects" );
		return FileUtils.writeText( file, json );
	}

	public static final boolean save( Context context, String content, String suffix ) {
		if ( ContextCompat.checkSelfPermission( context, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {
			return false;
		}
		File file = getCacheDir( context );
		// The suffix is used as the file name, so saving with "home" produces the file that
		// readHomePage reads.
		file = new File( file, suffix );
		return FileUtils.writeText( file, content );
	}

	/**
	 * Reads the cached subjects, falling back to the bundled subject list.
	 */
	public static final List<Subject> readSubjects( Context context ) {
		// Without permission the cache is not read and the bundled list is used.
		String json = null;
		if ( ContextCompat.checkSelfPermission( context, Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED ) {
			json = FileUtils.readText( new File( getCacheDir( context ), "subjects" ) );
		}
		List<Subject> subs = null;
		if ( !TextUtils.isEmpty( json ) ) {
			subs = Subject.list( json );
		}
		// If there is no cached text, or Subject.list returns null, the bundled list is used
		// instead.
		if ( subs == null ) {
			subs = new ArrayList<Subject>();
			addBundledSubjects( subs, context );
		}
		return subs;
	}

	private static final void addBundledSubjects( List<Subject> subs, Context context ) {
		String[] names = context.getResources().getStringArray( R.array.subject_list );
		String[] numbs = context.getResources().getStringArray( R.array.subject_number_list );
		for (int i = 0; i < names.length; i++) {
			// Names and numbers pair by index, so subject_number_list needs at least as many
			// entries as subject_list, each a decimal integer, or this line throws.
			subs.add( new Subject( Integer.valueOf( numbs[i] ), names[i] ) );
		}
	}

	public static final File getCacheDir( Context context ) {
		return FileUtils.getStorageDir( context, "request" );
	}

}
