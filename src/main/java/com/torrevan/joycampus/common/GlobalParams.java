/*
 * Holds process-wide static state that the app shares: one cached thread pool, and one Gson
 * instance that the bean classes' toString methods reuse to render themselves as JSON. It also
 * holds server address strings that stay null until something assigns them, and in-memory lists
 * and maps of cameras, class-state posts, notices, cloud courses and homework. Nothing is
 * instantiated; every field is set up when the class first loads.
 */
package com.torrevan.joycampus.common;

import com.google.gson.Gson;
import com.torrevan.joycampus.common.bean.clazz.BabyStateInfo;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.bean.clazz.CloudCourseSchoolInfo;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyInfo;
import com.torrevan.joycampus.common.bean.clazz.HomeworkInfo;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalParams {
	/**
	 * A cached pool starts a new thread whenever no idle one is free and has no upper bound, so
	 * tasks submitted here never wait behind a size limit; idle threads are reclaimed after sixty
	 * seconds.
	 */
	public static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
	public static final Gson mGson = new Gson();

	//获取当前用户下的园宝状态、园务通知
	public static String METHOD_GET_BABY_STATE_GARTEN_NOTIFY_URL;

	public static String SERVERURL;
	public static String PHP_SERVERURL;

	//修改园宝头像
	public static String UPLOAD_IMAGE_MODIFY_GARDEN_EX;

	//发布园宝状态
	public static String UPLOAD_IMAGE_PUBLISH_BABYDY_EX;
	//发布园务通知
	public static String UPLOAD_IMAGE_PUBLISH_GARDEN_EX;

	public static final float GravityThreshold = 6.5f;
	public static int virtualKey;

	/**
	 * These collections are plain ArrayList and HashMap, so writers and readers on different
	 * threads, such as tasks run on the pool above, must coordinate outside this class.
	 */
	public static List<ClassCamera> mCameras = new ArrayList<>();
	// 存放园宝状态列表
	public static List<BabyStateInfo> babyStateList = new ArrayList<>();
	//存放园务通知列表
	public static List<GartenNotifyInfo> kinNotiList = new ArrayList<>();

	public static List<CloudCourseSchoolInfo> cloudCourseList = new ArrayList<>();
	public static List<PublicClassInfo> followedCloudCourseList= new ArrayList<>();
	public static List<PublicClassInfo> boughtCloudCourseList= new ArrayList<>();

	public static CloudCourseSchoolInfo lastSeletedSchoolInfo;

	public static List<String> followList= new ArrayList<>();
	public static Map<String,PublicClassInfo> boughtMap= new HashMap<>();


	public static ArrayList<HomeworkInfo> homeworkInfoList = new ArrayList<>();
	public static Map<String,List<PublicClassInfo>> publicClassInfoMap = new HashMap<>();
	public static long myMsgLastTimestamp = -1;

	//设备型号
	public static String MODEL = "";
	public static boolean visitorState =true;
}
