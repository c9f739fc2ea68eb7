/*
 * Manages the app's locally stored API responses and its image cache. It reports the size of the
 * Realm database file and can delete it, does the same for the image loader's disk cache, and
 * builds a combined size string for display. Reads and writes of single cached responses go to
 * RealmUtils, which stores them under the API string. The static initializer takes the
 * application's base context and fills CATCH_COMMON_API with full URLs, so the class must not load
 * before the application instance exists.
 */
package com.galnebex.client.netcatch;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.galnebex.client.application.DDApplication;
import com.galnebex.client.constant.IDDFieldConstants;
import com.galnebex.client.util.FileUtils;
import com.galnebex.client.util.PreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 接口数据缓存工具类
 */
public class CatchUtils {

  /**
   * Set once in the static block, and used to find the files directory that holds the database.
   */
  private static Context mContext;
  
  //可缓存数据的接口
  public static List<String> CATCH_COMMON_API = new ArrayList<String>();
  
  static {
      mContext = DDApplication.getInstance().getBaseContext();
      String mBaseUrl = IDDFieldConstants.BASE_URL_DEFAULT;
      // Each entry is a complete URL, the base URL plus a script name, not a bare API name.
      CATCH_COMMON_API.add(mBaseUrl +"query_industries.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_jobfinder_highlight_tags.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_experience.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_companysize.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_salary.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_edu.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_job_categories.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_provinces.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_cities.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_jobstrenghs_requirments_tags_for_level2jobcategory.php");
      
      CATCH_COMMON_API.add(mBaseUrl +"jobfinder_view_myself_resume.php");
      CATCH_COMMON_API.add(mBaseUrl +"jobfinder_view_myself_resume_v2.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_ads_jobfinders.php");
      CATCH_COMMON_API.add(mBaseUrl +"jobfinder_query_profile.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_jobfinder_status.php");
      CATCH_COMMON_API.add(mBaseUrl +"jobfinder_set_status.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_profile_by_id.php");
      CATCH_COMMON_API.add(mBaseUrl +"user_query_profile_by_rongcloud_userid.php");
      CATCH_COMMON_API.add(mBaseUrl +"jobfinder_loggedin_view_job.php");
      CATCH_COMMON_API.add(mBaseUrl +"jobfinder_query_interestedjobs_all.php");
      CATCH_COMMON_API.add(mBaseUrl +"jobfinder_query_notifications_count.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_complaints_about_employer.php");
      
      CATCH_COMMON_API.add(mBaseUrl +"employer_set_team_intro.php");
      CATCH_COMMON_API.add(mBaseUrl +"employer_create_job.php");
      CATCH_COMMON_API.add(mBaseUrl +"employer_view_myself_job.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_employer_positions.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_employer_teamhighlight_tags.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_ads_employers.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_complaints_about_jobfinder.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_faqs_for_jobfinder.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_faqs_for_employer.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_employer_financings.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_ddplus.php");
      
      CATCH_COMMON_API.add(mBaseUrl +"query_edu_for_filter.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_salary_for_filter.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_experience_for_filter_for_jobfinder.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_experience_for_filter_for_employer.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_condition_for_filter.php");
      CATCH_COMMON_API.add(mBaseUrl +"query_city_id.php");
      
  }
  
  /**
   * 获取数据缓存大小
   * @return
   */
  protected static long getCatchSize() {
	  //数据库中的大小
	  File dbFile = new File(mContext.getFilesDir().getPath() + "/" + RealmUtils.realmName);
	  // Stays 0 when the file is missing or reading fails, so the total in getAllCatch then counts
	  // images only.
	  long dbSize = 0L;
	  try {
		if (dbFile.exists()) {
			try (FileInputStream fis = new FileInputStream(dbFile)) {
				// The size used is the available() byte count of the newly opened stream.
				dbSize= fis.available(); 
			}
		} else {
			Log.e("JJY", "文件不存在!");
		}
	} catch (Exception e) {
		Log.e("JJY", e.getMessage());
	}
	  
	  return dbSize;
  }
  /**
   * 删除数据缓存
   */
  protected static void deleteCommonData() {
	  File file = new File(mContext.getFilesDir().getPath() + "/" + RealmUtils.realmName);
	  // The boolean result of delete is not checked here.
	  file.delete();
  }
  
  /**
   * 获取图片缓存大小
   * @param context
   * @return
   */
  protected static long getImageCatchSize(Context context) {
  	  //我直接获取上一级文件，这样就可以获取uil-images下的不同分辨率图片的总大小
      File allimg = StorageUtils.getIndividualCacheDirectory(context).getParentFile();
      // Uses the parent of the loader's cache directory, so the sizes of all resolution subfolders
      // are added together.
      return FileUtils.getFolderSize(allimg);
  }

  /**
   * 删除图片缓存
   */
  protected static void deleteImgCatch() {
  	// 清空所有缓存
  	ImageLoader.getInstance().clearDiskCache();
  	// The memory cache is cleared as well, though it is not counted in the reported size.
  	ImageLoader.getInstance().clearMemoryCache();
  }
  /**
   * 获取所有缓存大小
   * @return 格式化后的大小, 无缓存时为空字符串
   */
  public static String getAllCatch(Context context) {
      String strCatch = "";
      // Database and image sizes are added in bytes before formatting.
      long size = getCatchSize();
      size += getImageCatchSize(context);
      DecimalFormat df = new DecimalFormat("#.00");
      // The thresholds are powers of 1024. For 1536 bytes the second branch gives 1536/1024 = 1.5,
      // which #.00 formats as 1.50KB, and an empty total returns an empty string.
      if (size <= 0)
          return strCatch;
      else if (size < 1024)
          strCatch = df.format((double) size) + "B";
      else if (size < 1048576)
          strCatch = df.format((double) size / 1024) + "KB";
      else if (size < 1073741824)
          strCatch = df.format((double) size / 1048576) + "MB";
      else
          strCatch = df.format((double) size / 1073741824) + "G";
      return strCatch;
  }
  
  /**
   * 删除所有缓存
   */
  public static boolean deleteAllCatch() {
  	// Image caches are cleared before the database file is deleted, and true means only that
  	// neither step threw.
  	boolean isSuccess = false;
  	try {
  		deleteImgCatch();
  		deleteCommonData();
			isSuccess = true;
		} catch (Exception e) {
		}
      return isSuccess;
  }
  
  /**
   * 获取缓存的json数据
   * @param api
   * @return
   */
  public static String getDataJson(String api) {
  	// Uses the lookup that checks expiry, so an entry past its deadline is removed and an empty
  	// string is returned.
  	return RealmUtils.getJson(api);
  }
  
  /**
   * 获取电话号码
   * @return
   */
  protected static String getPhone() {
  	// Returns the stored mobile number unchanged.
  	String phone =  PreferencesUtils.getMobilePhone();
  	return phone;
  }
  /**
   * Stores data under the API string through the two-argument RealmUtils.saveCatch, which passes
   * -1 as the lifetime.
   */
  public static void saveCatch(String api, String data) {
  	RealmUtils.saveCatch(api, data);
  }
  
  /**
   * 删除缓存
   * @param api
   */
  public static void deleteCatch(String api) {
  	// Removes only the entry keyed by the API string; entries keyed by phone plus API are left in
  	// place.
  	RealmUtils.deleteCatch(api);
  }
}
