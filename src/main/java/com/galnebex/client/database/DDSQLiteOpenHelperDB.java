/*
 * Keeps a local SQLite copy of five kinds of record: job-seeker profiles, job postings, contact
 * rows that pair the signed-in user with another user, user display info, and the job id tied to
 * each pair of users. Every write follows the same upsert pattern. It queries by a key inside a
 * transaction, updates the matching rows if any exist and inserts otherwise, then marks the
 * transaction successful and closes the database. Rows in the contact and job-id tables are scoped
 * by the current user id, read from PreferencesUtils on each call. Job postings flatten their list
 * fields into comma-joined text on write and split it back into lists on read.
 */
package com.galnebex.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnebex.client.bean.DDTouristCattle;
import com.galnebex.client.bean.DDUserInfoIM;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each public method closes the database it opened before returning. No handle outlives a call,
 * and the next call reopens one through getWritableDatabase or getReadableDatabase.
 */
public class DDSQLiteOpenHelperDB extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs, and onUpgrade
	 * drops every table, so any bump discards all locally stored rows.
	 */
	private static final int DB_VERSION = 4;// 表的版本号
	// 主人表的表名和字段名****************************************
	private static final String DB_TABLE_TOURISTCATTLE_NAME = "communicate_ouristcattle";

	/**
	 * This column name is also used by the job table and has the same text as TALKJOB_USERID, so
	 * renaming it changes the profile, job and contact schemas together.
	 */
	private static final String USERID = "userid";
	private static final String EXPECTJOBTITLE = "expectjobtitle";
	private static final String EXPECTSALARY = "expectsalary";
	private static final String EXPECTCITY = "expectcity";
	private static final String EXPERIENCE = "experience";
	private static final String EDU = "edu";
	private static final String LOGO = "logo";
	private static final String NAME = "name";
	private static final String SEX = "sex";
	private static final String STATUS = "status";
	private static final String MYSTRENGTHSTEXT = "mystrengthstext";
	// 主人（游客牛）创建表格******************************************
	private static final String CREATE_TBL_TOURISTCATTLE = " CREATE TABLE IF NOT EXISTS "
			+ DB_TABLE_TOURISTCATTLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ USERID
			+ " TEXT, "
			+ EXPECTJOBTITLE
			+ " TEXT, "
			+ EXPECTSALARY
			+ " TEXT, "
			+ EXPECTCITY
			+ " TEXT, "
			+ EXPERIENCE
			+ " TEXT, "
			+ EDU
			+ " TEXT, "
			+ LOGO
			+ " TEXT, "
			+ NAME
			+ " TEXT, "
			+ STATUS
			+ " TEXT, " + MYSTRENGTHSTEXT + " TEXT, " + SEX + " TEXT) ";

	// 工作牛表的表名和字段名****************************************
	private static final String DB_TABLE_BOSS_NAME = "communicate_boss";
	/**
	 * Key for insertDDWorkPosition and deleteDDWorkPosition; as with the profile table, uniqueness
	 * comes only from the upsert.
	 */
	private static final String JOBID = "jobid";
	private static final String CATEGORY = "category";
	private static final String JOBTITLE = "jobtitle";
	private static final String SALARY = "salary";
	private static final String CITY = "city";
	private static final String EMPLOYERNAME = "employername";
	private static final String POSITION = "position";
	private static final String COMPANYSHORTNAME = "companyshortname";
	private static final String COMPANYFULLNAME = "companyfullname";
	private static final String COMPANYWEBSITE = "companywebsite";
	private static final String TEAMINTRO = "teamintro";
	private static final String COMPANYADDRESS = "companyaddress";
	private static final String COMPANYINDUSTRY = "companyindustry";
	private static final String COMPANYSIZE = "companysize";
	private static final String JOBATTRACTION = "jobattraction";
	private static final String JOBDESC = "jobdesc";
	private static final String JOBSKILLREQUIREMENTSCOUNT = "jobskillrequirementscount";
	/**
	 * Holds a list flattened into one comma-joined TEXT value by the join loops on write and split
	 * back into a list in getDDWorkPositionList.
	 */
	private static final String JOBSKILLREQUIREMENTS = "jobskillrequirements";
	private static final String TEAMHIGHLIGHTSCOUNT = "teamhighlightscount";

	/**
	 * Stored the same way as JOBSKILLREQUIREMENTS: comma-joined on write, split on read.
	 */
	private static final String TEAMHIGHLIGHTS = "teamhighlights";
	private static final String JOBSNUM = "jobsnum";
	// 工作牛（找工作）创建表格******************************************
	private static final String CREATE_TBL_BOSS = " CREATE TABLE IF NOT EXISTS "
			+ DB_TABLE_BOSS_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ JOBID
			+ " TEXT, "
			+ USERID
			+ " TEXT, "
			+ CATEGORY
			+ " TEXT, "
			+ JOBTITLE
			+ " TEXT, "
			+ SALARY
			+ " TEXT, "
			+ CITY
			+ " TEXT, "
			+ EXPERIENCE
			+ " TEXT, "
			+ EDU
			+ " TEXT, "
			+ LOGO
			+ " TEXT, "
			+ EMPLOYERNAME
			+ " TEXT, "
			+ POSITION
			+ " TEXT, "
			+ COMPANYSHORTNAME
			+ " TEXT, "
			+ COMPANYFULLNAME
			+ " TEXT, "
			+ COMPANYWEBSITE
			+ " TEXT, "
			+ TEAMINTRO
			+ " TEXT, "
			+ COMPANYADDRESS
			+ " TEXT, "
			+ COMPANYINDUSTRY
			+ " TEXT, "
			+ COMPANYSIZE
			+ " TEXT, "
			+ JOBATTRACTION
			+ " TEXT, "
			+ JOBDESC
			+ " TEXT, "
			+ JOBSKILLREQUIREMENTSCOUNT
			+ " TEXT, "
			+ JOBSKILLREQUIREMENTS
			+ " TEXT, "
			+ TEAMHIGHLIGHTSCOUNT
			+ " TEXT, " + TEAMHIGHLIGHTS + " TEXT, " + JOBSNUM + " TEXT) ";

	// 工作接洽人表的表名和字段名****************************************
	private static final String DB_TABLE_COMMUNICATE_TALKJOB = "communicate_talkjob";
	/**
	 * Holds the signed-in user's id from PreferencesUtils, so each contact row belongs to a pair
	 * of users and rows saved under other accounts on the same device are never matched.
	 */
	private static final String TALKJOB_MINEUSERID = "mineuserid";
	private static final String TALKJOB_USERID = "userid";
	private static final String TALKJOB_JOBID = "jobid";
	/**
	 * Despite the expect prefix, these columns receive the job's title, salary and city:
	 * insertDDGouTongJob writes getJobtitle, getSalary and getCity into them, and
	 * getDDGouTongJobById reads them back into those same fields.
	 */
	private static final String TALKJOB_EXPECTJOBTITLE = "expectjobtitle";
	private static final String TALKJOB_EXPECTSALARY = "expectsalary";
	private static final String TALKJOB_EXPECTCITY = "expectcity";
	private static final String TALKJOB_TOURISTCATTLE_EXPERIENCE = "experience";
	private static final String TALKJOB_TOURISTCATTLE_EDU = "edu";
	private static final String TALKJOB_LOGO = "logo";
	private static final String TALKJOB_EMPLOYERNAME = "employername";
	private static final String TALKJOB_POSITION = "position";
	private static final String TALKJOB_COMPANYFULLNAME = "companyfullname";
	// 工作接洽人（找工作）创建表格******************************************
	private static final String CREATE_TBL_TALKJOB = " CREATE TABLE IF NOT EXISTS "
			+ DB_TABLE_COMMUNICATE_TALKJOB
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TALKJOB_MINEUSERID
			+ " TEXT, "
			+ TALKJOB_JOBID
			+ " TEXT, "
			+ TALKJOB_USERID
			+ " TEXT, "
			+ TALKJOB_EXPECTSALARY
			+ " TEXT, "
			+ TALKJOB_EXPECTJOBTITLE
			+ " TEXT, "
			+ TALKJOB_EXPECTCITY
			+ " TEXT, "
			+ TALKJOB_TOURISTCATTLE_EXPERIENCE
			+ " TEXT, "
			+ TALKJOB_TOURISTCATTLE_EDU
			+ " TEXT, "
			+ TALKJOB_LOGO
			+ " TEXT, "
			+ TALKJOB_EMPLOYERNAME
			+ " TEXT, "
			+ TALKJOB_POSITION + " TEXT, " + TALKJOB_COMPANYFULLNAME + " TEXT) ";

	// 用户列表表的表名和字段名****************************************
	private static final String DB_TABLE_USERINFO_USERLIST = "userinfo_userlist";
	/**
	 * The prefixed column names keep this table's columns distinct from the plain userid column
	 * shared by the other tables.
	 */
	private static final String USERLIST_USERID = "userlist_userid";
	private static final String USERLIST_USERNAME = "userlist_username";
	private static final String USERLIST_USERURL = "userlist_userurl";
	// 用户列表（找工作）创建表格******************************************
	private static final String CREATE_TBL_USERLIST = " CREATE TABLE IF NOT EXISTS "
			+ DB_TABLE_USERINFO_USERLIST
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ USERLIST_USERID
			+ " TEXT, "
			+ USERLIST_USERNAME + " TEXT, " + USERLIST_USERURL + " TEXT) ";

	// 沟通职业Id表的表名和字段名****************************************
	private static final String DB_TABLE_GOUTONGJOBID = "goutong_job";
	/**
	 * YOUR_USERID holds the other party's id, and SELF_USERNAME holds the current user's id from
	 * PreferencesUtils.getUserId(), as createContentValuesDDJobId and insertDDJobId show.
	 */
	private static final String YOUR_USERID = "your_userid";
	private static final String SELF_USERNAME = "self_username";
	private static final String GOUTONG_JOB_ID = "job_id";
	// 沟通职业Id （找工作）创建表格******************************************
	private static final String CREATE_TBL_GOUTONG = " CREATE TABLE IF NOT EXISTS "
			+ DB_TABLE_GOUTONGJOBID
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ YOUR_USERID
			+ " TEXT, "
			+ SELF_USERNAME
			+ " TEXT, "
			+ GOUTONG_JOB_ID
			+ " TEXT) ";

	/**
	 * The caller picks the file name, so each distinct name opens a separate database with the
	 * same schema and version.
	 */
	public DDSQLiteOpenHelperDB(Context context, String DB_NAME) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only when the file has no schema yet. The IF NOT EXISTS clauses also let onUpgrade call
	 * it again after dropping the tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TBL_TOURISTCATTLE);
		db.execSQL(CREATE_TBL_BOSS);
		db.execSQL(CREATE_TBL_TALKJOB);
		db.execSQL(CREATE_TBL_USERLIST);
		db.execSQL(CREATE_TBL_GOUTONG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The old and new versions are ignored. Any upgrade to DB_VERSION drops all five tables,
		// whatever was stored in them.
		db.execSQL(" DROP TABLE IF EXISTS "
				+ DB_TABLE_TOURISTCATTLE_NAME);
		db.execSQL(" DROP TABLE IF EXISTS " + DB_TABLE_BOSS_NAME);
		db.execSQL(" DROP TABLE IF EXISTS "
				+ DB_TABLE_COMMUNICATE_TALKJOB);
		db.execSQL(" DROP TABLE IF EXISTS " + DB_TABLE_USERINFO_USERLIST);
		db.execSQL(" DROP TABLE IF EXISTS " + DB_TABLE_GOUTONGJOBID);
		// Rebuilds the now-missing tables empty, at the current schema.
		onCreate(db);
	}

	/**
	 * 数据库插入KEY：主人UserId
	 * **/
	public void insertDDTouristCattle(DDTouristCattle ddtouristcattle) {
		// Upserts a profile keyed by userid. Because the lookup and the write share one
		// transaction, an exception before setTransactionSuccessful makes endTransaction roll both
		// back and leaves the table unchanged.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor existeCursor = null;
		try {
			db.beginTransaction();

			existeCursor = db.query(DB_TABLE_TOURISTCATTLE_NAME, null, USERID
					+ "=? ", new String[] { ddtouristcattle.getUserid() }, null,
					null, null);
			// moveToFirst is true when at least one row matches. If duplicates exist, the update
			// below rewrites every one of them, since it uses the same where clause.
			if (existeCursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put(USERID, ddtouristcattle.getUserid());
				values.put(EXPECTJOBTITLE, ddtouristcattle.getExpectjobtitle());
				values.put(EXPECTSALARY, ddtouristcattle.getExpectsalary());
				values.put(EXPECTCITY, ddtouristcattle.getExpectcity());
				values.put(EXPERIENCE, ddtouristcattle.getExperience());
				values.put(EDU, ddtouristcattle.getEdu());
				values.put(LOGO, ddtouristcattle.getLogo());
				values.put(NAME, ddtouristcattle.getName());
				values.put(SEX, ddtouristcattle.getSex());
				values.put(STATUS, ddtouristcattle.getStatus());
				values.put(MYSTRENGTHSTEXT, ddtouristcattle.getMystrengthstext());
				// Writes the same columns that createContentValuesDDTouristCattle builds. A new
				// column must be added in both places, or updated rows and inserted rows will
				// differ.
				db.update(DB_TABLE_TOURISTCATTLE_NAME, values, USERID + "=?",
						new String[] { ddtouristcattle.getUserid() });
			} else {
				ContentValues contentValues = createContentValuesDDTouristCattle(ddtouristcattle);
				db.insert(DB_TABLE_TOURISTCATTLE_NAME, null, contentValues);
			}
			// Without this call, endTransaction in the finally block rolls back the update or
			// insert.
			db.setTransactionSuccessful();
		} finally {
			if (existeCursor != null && !existeCursor.isClosed()) {
				existeCursor.close();
			}
			// The transaction must end before close; the cursor is released first so no open
			// cursor refers to the closing database.
			db.endTransaction();
			db.close();
		}
	}

	public List<DDTouristCattle> getDDTouristCattleList() {

		// Returns every profile row, in whatever order SQLite yields, since no orderBy is given.
		// The result is an empty list when the table is empty and is never null.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		List<DDTouristCattle> list = new ArrayList<DDTouristCattle>();
		try {
			cursor = db.query(DB_TABLE_TOURISTCATTLE_NAME, null, null, null, null,
					null, null);
			// Columns are looked up by name on each row, so the column order of the table does not
			// matter here.
			while (cursor.moveToNext()) {
				DDTouristCattle ddtouristcattle = new DDTouristCattle();
				ddtouristcattle
						.setUserid(cursor.getString(cursor.getColumnIndex(USERID)));
				ddtouristcattle.setExpectjobtitle(cursor.getString(cursor
						.getColumnIndex(EXPECTJOBTITLE)));
				ddtouristcattle.setExpectsalary(cursor.getString(cursor
						.getColumnIndex(EXPECTSALARY)));
				ddtouristcattle.setExpectcity(cursor.getString(cursor
						.getColumnIndex(EXPECTCITY)));
				ddtouristcattle.setExperience(cursor.getString(cursor
						.getColumnIndex(EXPERIENCE)));
				ddtouristcattle.setEdu(cursor.getString(cursor.getColumnIndex(EDU)));
				ddtouristcattle.setLogo(cursor.getString(cursor.getColumnIndex(LOGO)));
				ddtouristcattle.setName(cursor.getString(cursor.getColumnIndex(NAME)));
				ddtouristcattle.setSex(cursor.getString(cursor.getColumnIndex(SEX)));
				ddtouristcattle.setStatus(cursor.getString(cursor
						.getColumnIndex(STATUS)));
				ddtouristcattle.setMystrengthstext(cursor.getString(cursor
						.getColumnIndex(MYSTRENGTHSTEXT)));
				list.add(ddtouristcattle);
			}

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			db.close();
		}
		return list;
	}

	/**
	 * Builds the insert row for insertDDTouristCattle. It must list the same columns as that
	 * method's update branch.
	 */
	private ContentValues createContentValuesDDTouristCattle(
			DDTouristCattle ddtouristcattle) {
		ContentValues values = new ContentValues();
		values.put(USERID, ddtouristcattle.getUserid());
		values.put(EXPECTJOBTITLE, ddtouristcattle.getExpectjobtitle());
		values.put(EXPECTSALARY, ddtouristcattle.getExpectsalary());
		values.put(EXPECTCITY, ddtouristcattle.getExpectcity());
		values.put(EXPERIENCE, ddtouristcattle.getExperience());
		values.put(EDU, ddtouristcattle.getEdu());
		values.put(LOGO, ddtouristcattle.getLogo());
		values.put(NAME, ddtouristcattle.getName());
		values.put(SEX, ddtouristcattle.getSex());
		values.put(STATUS, ddtouristcattle.getStatus());
		values.put(MYSTRENGTHSTEXT, ddtouristcattle.getMystrengthstext());
		return values;
	}

	/**
	 * Removes every row whose userid equals the argument and does nothing when none match. The
	 * bound argument keeps userId a literal value, not SQL text.
	 */
	public void deleteDDTouristCattle(String userId) {

		SQLiteDatabase db = this.getReadableDatabase();

		try {

			db.execSQL(" DELETE FROM " + DB_TABLE_TOURISTCATTLE_NAME + " WHERE "
					+ USERID + " = ?; ", new Object[] { userId });

		} finally {

			db.close();
		}

	}

	/**
	 * 数据库插入KEY：本人UserId与对方UserId
	 * **/
	public void insertDDGouTongJob(DDWorkPosition ddworkposition) {
		// Upserts the contact row keyed by the current user id and ddworkposition's userid. In the
		// same transaction it then adds a row to the job-id table. That second insert has no
		// existence check, so each call adds one more job-id row for the pair.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor existeCursor = null;
		try {
			db.beginTransaction();
			// PreferencesUtils.getUserId() is part of the lookup key, so the current user id must
			// already be stored before this is called.
			existeCursor = db.query(DB_TABLE_COMMUNICATE_TALKJOB, null,
					TALKJOB_MINEUSERID + "=? and " + TALKJOB_USERID + "=?",
					new String[] { PreferencesUtils.getUserId(),
							ddworkposition.getUserid() }, null, null, null);
			if (existeCursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put(TALKJOB_MINEUSERID, PreferencesUtils.getUserId());
				values.put(TALKJOB_JOBID, ddworkposition.getJobid());
				values.put(TALKJOB_USERID, ddworkposition.getUserid());
				values.put(TALKJOB_EXPECTSALARY, ddworkposition.getSalary());
				values.put(TALKJOB_EXPECTJOBTITLE, ddworkposition.getJobtitle());
				values.put(TALKJOB_EXPECTCITY, ddworkposition.getCity());
				values.put(TALKJOB_TOURISTCATTLE_EXPERIENCE,
						ddworkposition.getExperience());
				values.put(TALKJOB_TOURISTCATTLE_EDU, ddworkposition.getEdu());
				values.put(TALKJOB_LOGO, ddworkposition.getLogo());
				values.put(TALKJOB_EMPLOYERNAME, ddworkposition.getEmployername());
				values.put(TALKJOB_POSITION, ddworkposition.getPosition());
				values.put(TALKJOB_COMPANYFULLNAME, ddworkposition.getCompanyfullname());
				// The update uses the same two-column key as the lookup, so every duplicate row
				// for the pair receives the new values.
				db.update(DB_TABLE_COMMUNICATE_TALKJOB, values, TALKJOB_MINEUSERID + "=? and "
						+ TALKJOB_USERID + "=?", new String[] { PreferencesUtils.getUserId(),
						ddworkposition.getUserid() });
			} else {
				ContentValues contentValues = createContentValuesDDGouTongJob(ddworkposition);
				db.insert(DB_TABLE_COMMUNICATE_TALKJOB, null, contentValues);
			}
			// Both writes share the transaction, so the contact row and the job-id row commit
			// together or not at all.
			ContentValues contentValues = createContentValuesDDJobId(ddworkposition.getUserid(),ddworkposition.getJobid());
			db.insert(DB_TABLE_GOUTONGJOBID, null, contentValues);
			db.setTransactionSuccessful();
		} finally {
			if (existeCursor != null && !existeCursor.isClosed()) {
				existeCursor.close();
			}
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Builds the insert row for insertDDGouTongJob. It must match the columns of that method's
	 * update branch, including the current user id taken from PreferencesUtils.
	 */
	private ContentValues createContentValuesDDGouTongJob(DDWorkPosition ddworkposition) {
		ContentValues values = new ContentValues();
		values.put(TALKJOB_MINEUSERID, PreferencesUtils.getUserId());
		values.put(TALKJOB_JOBID, ddworkposition.getJobid());
		values.put(TALKJOB_USERID, ddworkposition.getUserid());
		values.put(TALKJOB_EXPECTSALARY, ddworkposition.getSalary());
		values.put(TALKJOB_EXPECTJOBTITLE, ddworkposition.getJobtitle());
		values.put(TALKJOB_EXPECTCITY, ddworkposition.getCity());
		values.put(TALKJOB_TOURISTCATTLE_EXPERIENCE, ddworkposition.getExperience());
		values.put(TALKJOB_TOURISTCATTLE_EDU, ddworkposition.getEdu());
		values.put(TALKJOB_LOGO, ddworkposition.getLogo());
		values.put(TALKJOB_EMPLOYERNAME, ddworkposition.getEmployername());
		values.put(TALKJOB_POSITION, ddworkposition.getPosition());
		values.put(TALKJOB_COMPANYFULLNAME, ddworkposition.getCompanyfullname());
		return values;
	}

	public DDWorkPosition getDDGouTongJobById(String userId) {
		// Always returns this object, never null. When no contact row matches, its fields keep
		// their unset defaults, and fields outside the contact table, such as category or company
		// short name, are never filled.
		DDWorkPosition ddworkposition = new DDWorkPosition();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor existeCursor = null;
		try {
			db.beginTransaction();
			// userId1 is the signed-in user and userId is the other party, matching the key order
			// that insertDDGouTongJob writes.
			String userId1 = PreferencesUtils.getUserId();
			existeCursor = db.query(DB_TABLE_COMMUNICATE_TALKJOB, null,
					TALKJOB_MINEUSERID + "=? and " + TALKJOB_USERID + "=?",
					new String[] { userId1, userId }, null, null, null);
			// If several rows match, each pass overwrites the same object, so the values of the
			// last row the cursor returns are kept.
			while (existeCursor.moveToNext()) {
				ddworkposition
						.setJobid(existeCursor.getString(existeCursor.getColumnIndex(TALKJOB_JOBID)));
				ddworkposition.setUserid(existeCursor.getString(existeCursor
                        .getColumnIndex(TALKJOB_USERID)));
				ddworkposition.setSalary(existeCursor.getString(existeCursor
                        .getColumnIndex(TALKJOB_EXPECTSALARY)));
				ddworkposition.setJobtitle(existeCursor.getString(existeCursor
                        .getColumnIndex(TALKJOB_EXPECTJOBTITLE)));
				ddworkposition.setCity(existeCursor.getString(existeCursor
                        .getColumnIndex(TALKJOB_EXPECTCITY)));
				ddworkposition.setExperience(existeCursor.getString(existeCursor
                        .getColumnIndex(TALKJOB_TOURISTCATTLE_EXPERIENCE)));
				ddworkposition.setEdu(existeCursor.getString(existeCursor
                        .getColumnIndex(TALKJOB_TOURISTCATTLE_EDU)));
				ddworkposition.setLogo(existeCursor.getString(existeCursor
                        .getColumnIndex(TALKJOB_LOGO)));
				ddworkposition.setEmployername(existeCursor.getString(existeCursor
                        .getColumnIndex(TALKJOB_EMPLOYERNAME)));
				ddworkposition.setPosition(existeCursor.getString(existeCursor
                        .getColumnIndex(TALKJOB_POSITION)));
				ddworkposition.setCompanyfullname(existeCursor.getString(existeCursor
                        .getColumnIndex(TALKJOB_COMPANYFULLNAME)));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (existeCursor != null && !existeCursor.isClosed()) {
				existeCursor.close();
			}
			db.endTransaction();
			db.close();
		}
		return ddworkposition;
	}

	/**
	 * 数据库插入KEY：JobID
	 * **/
	public void insertDDWorkPosition(DDWorkPosition ddworkposition) {
		// Upserts a job posting keyed by jobid. Both branches store the two list fields as
		// comma-joined strings, so getJobskillrequirements and getTeamhighlights must return
		// non-null lists.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor existeCursor = null;
		try {
			db.beginTransaction();
			existeCursor = db.query(DB_TABLE_BOSS_NAME, null, JOBID + "=? ",
					new String[] { ddworkposition.getJobid() }, null, null, null);
			if (existeCursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put(JOBID, ddworkposition.getJobid());
				values.put(USERID, ddworkposition.getUserid());
				values.put(CATEGORY, ddworkposition.getCategory());
				values.put(JOBTITLE, ddworkposition.getJobtitle());
				values.put(SALARY, ddworkposition.getSalary());
				values.put(CITY, ddworkposition.getCity());
				values.put(EXPERIENCE, ddworkposition.getExperience());
				values.put(EDU, ddworkposition.getEdu());
				values.put(LOGO, ddworkposition.getLogo());
				values.put(EMPLOYERNAME, ddworkposition.getEmployername());
				values.put(POSITION, ddworkposition.getPosition());
				values.put(COMPANYSHORTNAME, ddworkposition.getCompanyshortname());
				values.put(COMPANYFULLNAME, ddworkposition.getCompanyfullname());
				values.put(COMPANYWEBSITE, ddworkposition.getCompanywebsite());
				values.put(TEAMINTRO, ddworkposition.getTeamintro());
				values.put(COMPANYADDRESS, ddworkposition.getCompanyaddress());
				values.put(COMPANYINDUSTRY, ddworkposition.getCompanyindustry());
				values.put(COMPANYSIZE, ddworkposition.getCompanysize());
				values.put(JOBATTRACTION, ddworkposition.getJobattraction());
				values.put(JOBDESC, ddworkposition.getJobdesc());
				values.put(JOBSKILLREQUIREMENTSCOUNT,
						ddworkposition.getJobskillrequirementscount());
				List<String> jobskillrequirements = ddworkposition
						.getJobskillrequirements();
				String jobskillStr = "";
				// Joins with a comma between items and none at the end: ["Java","SQL"] becomes
				// "Java,SQL", ["Java"] becomes "Java", and an empty list becomes "".
				for (int i = 0; i < jobskillrequirements.size(); i++) {
					if ((jobskillrequirements.size() - 1) == i) {
						jobskillStr += jobskillrequirements.get(i);
					} else {
						jobskillStr += jobskillrequirements.get(i) + ",";
					}
				}
				values.put(JOBSKILLREQUIREMENTS, jobskillStr);
				values.put(TEAMHIGHLIGHTSCOUNT,
						ddworkposition.getTeamhighlightscount());
				List<String> getTeamhighlights = ddworkposition.getTeamhighlights();
				String getTeamhighlightsStr = "";
				// Uses the same join as the skill list, so getDDWorkPositionList can split both
				// fields the same way.
				for (int i = 0; i < getTeamhighlights.size(); i++) {
					if ((getTeamhighlights.size() - 1) == i) {
						getTeamhighlightsStr += getTeamhighlights.get(i);
					} else {
						getTeamhighlightsStr += getTeamhighlights.get(i) + ",";
					}
				}
				values.put(TEAMHIGHLIGHTS, getTeamhighlightsStr);
				values.put(JOBSNUM, ddworkposition.getJobsnum());
				// Rewrites every row carrying this jobid, including any duplicates.
				db.update(DB_TABLE_BOSS_NAME, values, JOBID + "=?",
						new String[] { ddworkposition.getJobid() });
			} else {
				ContentValues contentValues = createContentValuesDDWorkPosition(ddworkposition);
				db.insert(DB_TABLE_BOSS_NAME, null, contentValues);
			}
			db.setTransactionSuccessful();
		} finally {
			if (existeCursor != null && !existeCursor.isClosed()) {
				existeCursor.close();
			}
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Builds the insert row for insertDDWorkPosition, with the same two comma joins as its update
	 * branch. Any change to the flattening must be made in both places.
	 */
	private ContentValues createContentValuesDDWorkPosition(
			DDWorkPosition ddworkposition) {
		ContentValues values = new ContentValues();
		values.put(JOBID, ddworkposition.getJobid());
		values.put(USERID, ddworkposition.getUserid());
		values.put(CATEGORY, ddworkposition.getCategory());
		values.put(JOBTITLE, ddworkposition.getJobtitle());
		values.put(SALARY, ddworkposition.getSalary());
		values.put(CITY, ddworkposition.getCity());
		values.put(EXPERIENCE, ddworkposition.getExperience());
		values.put(EDU, ddworkposition.getEdu());
		values.put(LOGO, ddworkposition.getLogo());
		values.put(EMPLOYERNAME, ddworkposition.getEmployername());
		values.put(POSITION, ddworkposition.getPosition());
		values.put(COMPANYSHORTNAME, ddworkposition.getCompanyshortname());
		values.put(COMPANYFULLNAME, ddworkposition.getCompanyfullname());
		values.put(COMPANYWEBSITE, ddworkposition.getCompanywebsite());
		values.put(TEAMINTRO, ddworkposition.getTeamintro());
		values.put(COMPANYADDRESS, ddworkposition.getCompanyaddress());
		values.put(COMPANYINDUSTRY, ddworkposition.getCompanyindustry());
		values.put(COMPANYSIZE, ddworkposition.getCompanysize());
		values.put(JOBATTRACTION, ddworkposition.getJobattraction());
		values.put(JOBDESC, ddworkposition.getJobdesc());
		values.put(JOBSKILLREQUIREMENTSCOUNT,
				ddworkposition.getJobskillrequirementscount());
		List<String> jobskillrequirements = ddworkposition.getJobskillrequirements();
		String jobskillStr = "";
		// For example, ["A","B","C"]: i=0 adds "A,", i=1 adds "B,", and at i=2 (size-1) "C" is
		// added without a comma, giving "A,B,C".
		for (int i = 0; i < jobskillrequirements.size(); i++) {
			if ((jobskillrequirements.size() - 1) == i) {
				jobskillStr += jobskillrequirements.get(i);
			} else {
				jobskillStr += jobskillrequirements.get(i) + ",";
			}
		}
		values.put(JOBSKILLREQUIREMENTS, jobskillStr);
		values.put(TEAMHIGHLIGHTSCOUNT,
				ddworkposition.getTeamhighlightscount());
		List<String> getTeamhighlights = ddworkposition
				.getTeamhighlights();
		String getTeamhighlightsStr = "";
		for (int i = 0; i < getTeamhighlights.size(); i++) {
			if ((getTeamhighlights.size() - 1) == i) {
				getTeamhighlightsStr += getTeamhighlights.get(i);
			} else {
				getTeamhighlightsStr += getTeamhighlights.get(i) + ",";
			}
		}
		values.put(TEAMHIGHLIGHTS, getTeamhighlightsStr);
		values.put(JOBSNUM, ddworkposition.getJobsnum());
		return values;
	}

	public List<DDWorkPosition> getDDWorkPositionList() {
		// Returns every job row as a DDWorkPosition, as an empty list when the table is empty,
		// never null. List fields are rebuilt by splitting on commas.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		List<DDWorkPosition> list = new ArrayList<DDWorkPosition>();
		try {
			cursor = db.query(DB_TABLE_BOSS_NAME, null, null, null, null, null,
					null);
			while (cursor.moveToNext()) {
				DDWorkPosition ddtouristcattle = new DDWorkPosition();
				ddtouristcattle
						.setUserid(cursor.getString(cursor.getColumnIndex(USERID)));
				ddtouristcattle.setJobid(cursor.getString(cursor.getColumnIndex(JOBID)));
				ddtouristcattle.setCategory(cursor.getString(cursor
						.getColumnIndex(CATEGORY)));
				ddtouristcattle.setJobtitle(cursor.getString(cursor
                        .getColumnIndex(JOBTITLE)));
				ddtouristcattle.setSalary(cursor.getString(cursor
                        .getColumnIndex(SALARY)));
				ddtouristcattle
						.setCity(cursor.getString(cursor.getColumnIndex(CITY)));
				ddtouristcattle.setExperience(cursor.getString(cursor
                        .getColumnIndex(EXPERIENCE)));
				ddtouristcattle.setEdu(cursor.getString(cursor.getColumnIndex(EDU)));
				ddtouristcattle
						.setLogo(cursor.getString(cursor.getColumnIndex(LOGO)));
				ddtouristcattle.setEmployername(cursor.getString(cursor
                        .getColumnIndex(EMPLOYERNAME)));
				ddtouristcattle.setPosition(cursor.getString(cursor
                        .getColumnIndex(POSITION)));
				ddtouristcattle.setCompanyshortname(cursor.getString(cursor
                        .getColumnIndex(COMPANYSHORTNAME)));
				ddtouristcattle.setCompanyfullname(cursor.getString(cursor
                        .getColumnIndex(COMPANYFULLNAME)));
				ddtouristcattle.setCompanywebsite(cursor.getString(cursor
                        .getColumnIndex(COMPANYWEBSITE)));
				ddtouristcattle.setTeamintro(cursor.getString(cursor
                        .getColumnIndex(TEAMINTRO)));
				ddtouristcattle.setCompanyaddress(cursor.getString(cursor
                        .getColumnIndex(COMPANYADDRESS)));
				ddtouristcattle.setCompanyindustry(cursor.getString(cursor
                        .getColumnIndex(COMPANYINDUSTRY)));
				ddtouristcattle.setCompanysize(cursor.getString(cursor
                        .getColumnIndex(COMPANYSIZE)));
				ddtouristcattle.setJobattraction(cursor.getString(cursor
                        .getColumnIndex(JOBATTRACTION)));
				ddtouristcattle
						.setJobdesc(cursor.getString(cursor.getColumnIndex(JOBDESC)));
				ddtouristcattle.setJobskillrequirementscount(cursor.getString(cursor
                        .getColumnIndex(JOBSKILLREQUIREMENTSCOUNT)));
				// Rows written through insertDDWorkPosition always hold a string here, because the
				// join starts from "".
				String str = cursor.getString(cursor
						.getColumnIndex(JOBSKILLREQUIREMENTS));
				// String.split drops trailing empty strings but not a lone one: "Java,SQL" gives
				// ["Java","SQL"], while "" gives [""], so a stored empty list comes back holding
				// one empty string. An item that itself contained a comma comes back as two items.
				String[] split = str.split(",");
				List<String> JobskillList = new ArrayList<String>();
				Collections.addAll(JobskillList, split);
				ddtouristcattle.setJobskillrequirements(JobskillList);
				ddtouristcattle.setTeamhighlightscount(cursor.getString(cursor
                        .getColumnIndex(TEAMHIGHLIGHTSCOUNT)));
				String strs = cursor.getString(cursor
						.getColumnIndex(TEAMHIGHLIGHTS));
				// Team highlights are split the same way as the skill list, with the same
				// empty-string and comma behaviour.
				String[] team = strs.split(",");
				List<String> Teamhighlights = new ArrayList<String>();
				Collections.addAll(Teamhighlights, team);
				ddtouristcattle.setTeamhighlights(Teamhighlights);
				ddtouristcattle.setJobsnum(cursor.getString(cursor
                        .getColumnIndex(JOBSNUM)));
				list.add(ddtouristcattle);
			}

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			db.close();
		}
		return list;
	}

	/**
	 * 数据库插入KEY：UserId
	 * **/
	public void insertDDUserInfo(DDUserInfoIM userinfo) {
		// Upserts display info keyed by the userlist userid, storing the portrait URL in
		// USERLIST_USERURL. The update writes the same three columns as
		// createContentValuesDDUserInfo.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor existeCursor = null;
		try {
			db.beginTransaction();
			existeCursor = db.query(DB_TABLE_USERINFO_USERLIST, null,
					USERLIST_USERID + "=? ",
					new String[] { userinfo.getUserId() }, null, null, null);
			if (existeCursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put(USERLIST_USERID, userinfo.getUserId());
				values.put(USERLIST_USERNAME, userinfo.getUserName());
				values.put(USERLIST_USERURL, userinfo.getPortraiturl());
				db.update(DB_TABLE_USERINFO_USERLIST, values, USERLIST_USERID + "=?",
						new String[] { userinfo.getUserId() });
			} else {
				ContentValues contentValues = createContentValuesDDUserInfo(userinfo);
				db.insert(DB_TABLE_USERINFO_USERLIST, null, contentValues);
			}
			db.setTransactionSuccessful();
		} finally {
			if (existeCursor != null && !existeCursor.isClosed()) {
				existeCursor.close();
			}
			db.endTransaction();
			db.close();
		}
	}

	public DDUserInfoIM getDDUserInfo(String userId) {
		// Returns null when no row matches, so callers must check the result. If duplicates exist,
		// the last row the cursor returns wins.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
        DDUserInfoIM userinfo = null;
		db.beginTransaction();
		try {
			cursor = db.query(DB_TABLE_USERINFO_USERLIST, null,
					USERLIST_USERID + "=?", new String[] { userId }, null,
					null, null);
			while (cursor.moveToNext()) {
				userinfo = new DDUserInfoIM();
				userinfo.setUserId(cursor.getString(cursor
						.getColumnIndex(USERLIST_USERID)));
				userinfo.setUserName(cursor.getString(cursor
						.getColumnIndex(USERLIST_USERNAME)));
				userinfo.setPortraiturl(cursor.getString(cursor
						.getColumnIndex(USERLIST_USERURL)));
			}
			db.setTransactionSuccessful();
		} finally {
			// Ends the transaction before closing the cursor and the database. The read made no
			// changes, so only the order of release matters here.
			db.endTransaction();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			db.close();
		}
		return userinfo;
	}

	/**
	 * Builds the insert row for insertDDUserInfo; its three columns must stay in step with that
	 * method's update branch.
	 */
	private ContentValues createContentValuesDDUserInfo(DDUserInfoIM userinfo) {
		ContentValues values = new ContentValues();
		values.put(USERLIST_USERID, userinfo.getUserId());
		values.put(USERLIST_USERNAME, userinfo.getUserName());
		values.put(USERLIST_USERURL, userinfo.getPortraiturl());
		return values;
	}

	/**
	 * 数据库插入KEY：UserId
	 * **/
	public void insertDDJobId(String userid,String jobid) {
		// Upserts the job id for the pair of the other user and the current user. The update
		// rewrites every matching row, so duplicates added by insertDDGouTongJob all end up with
		// the same jobid.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor existeCursor = null;
		try {
			db.beginTransaction();
			existeCursor = db.query(DB_TABLE_GOUTONGJOBID, null,
					YOUR_USERID + "=? and "+SELF_USERNAME+"=? ",
					new String[] { userid, PreferencesUtils.getUserId() }, null, null, null);
			if (existeCursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put(YOUR_USERID, userid);
				values.put(SELF_USERNAME, PreferencesUtils.getUserId());
				values.put(GOUTONG_JOB_ID, jobid);
				db.update(DB_TABLE_GOUTONGJOBID, values, YOUR_USERID + "=? and "+SELF_USERNAME+"=? ",
						new String[] { userid, PreferencesUtils.getUserId() });
			} else {
				ContentValues contentValues = createContentValuesDDJobId(userid,jobid);
				db.insert(DB_TABLE_GOUTONGJOBID, null, contentValues);
			}
			db.setTransactionSuccessful();
		} finally {
			if (existeCursor != null && !existeCursor.isClosed()) {
				existeCursor.close();
			}
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Reads the current user id from PreferencesUtils on each call. Both insertDDJobId and
	 * insertDDGouTongJob rely on it to fill the self column.
	 */
	private ContentValues createContentValuesDDJobId(String userid,String jobId) {
		ContentValues values = new ContentValues();
		values.put(YOUR_USERID, userid);
		values.put(SELF_USERNAME, PreferencesUtils.getUserId());
		values.put(GOUTONG_JOB_ID, jobId);
		return values;
	}

	public String getDDJobId(String userId) {
		// Returns "" when no row matches the pair. Otherwise it returns the jobid of the last row
		// the cursor visits, which may be null if that column was stored as null.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		db.beginTransaction();
		String jobId = "";
		try {
			cursor = db.query(DB_TABLE_GOUTONGJOBID, null,
					YOUR_USERID + "=? and "+SELF_USERNAME+"=? ",
					new String[] { userId, PreferencesUtils.getUserId() }, null,
					null, null);
			// With several rows for the pair, as insertDDGouTongJob can create, each pass
			// overwrites jobId, so only the final row's value survives.
			while (cursor.moveToNext()) {
				jobId = cursor.getString(cursor.getColumnIndex(GOUTONG_JOB_ID));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			db.close();
		}
		return jobId;
	}

	public void deleteDDWorkPosition(String jobId) {
		// Deletes every job row with this jobid. Contact and job-id rows that carry the same jobid
		// are left in place.
		SQLiteDatabase db = this.getReadableDatabase();

		try {

			// The bound argument keeps jobId a literal value. execSQL returns no count, so callers
			// cannot tell whether anything was removed.
			db.execSQL(" DELETE FROM " + DB_TABLE_BOSS_NAME + " WHERE "
					+ JOBID + " = ?; ", new Object[] { jobId });

		} finally {

			db.close();
		}

	}
}
