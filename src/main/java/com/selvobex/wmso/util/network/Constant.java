/*
 * Holds the server endpoint paths the app calls, each built as appBasePath plus a module path, so
 * every value starts with "/wmsoWeb" and carries no scheme or host. To get a full URL, pass a path
 * to NetWorkApi.getHttpUrl, which appends its argument to the base HTTP URL. Passing one to
 * getBaseHttpUrlOfApp's result would repeat "/wmsoWeb". Every field is a compile-time constant
 * string, so the compiler copies the values into calling classes, and those must be rebuilt when a
 * path here changes.
 */
package com.selvobex.wmso.util.network;

/**
 * 静态变量
 */
public class Constant {
    /*APP路径*/
    public final static String appBasePath = "/wmsoWeb";
    /*应用相关*/
    public final static String URL_LOG_IN_HEAD = appBasePath + "/register/api/AuthUser/doLogin";
    /**
     * Logout and password update (229) sit under /app/api/security, while login and user lookup
     * use the register module's AuthUser.
     */
    public final static String URL_LOG_OUT_HEAD = appBasePath + "/app/api/security/logout";
    public final static String URL_GET_USER_INFORM_HEAD = appBasePath + "/register/api/AuthUser/getOne";
    public final static String URL_GET_MESSAGES_HEAD = appBasePath + "/baseConf/api/SysConfMsg/getUnReadList";
    /**
     * Reading and updating system settings both target the SysConfControl entity and differ only
     * in the action segment.
     */
    public final static String URL_GET_SYSTEM_INFORM_HEAD = appBasePath + "/baseConf/api/SysConfControl/getOne";
    public final static String URL_UPDATE_SYSTEM_INFORM_HEAD = appBasePath + "/baseConf/api/SysConfControl/update";
    public final static String URL_ADD_VISITOR_HEAD = appBasePath + "/visitor/api/WmVisitor/add";
    public final static String URL_GET_VISITORS_HEAD = appBasePath + "/visitor/api/WmVisitor/getList";
    /**
     * Holds the same path as URL_ADD_MACHINE_HEAD (156); they are separate fields, so editing one
     * leaves the other unchanged.
     */
    public final static String URL_ADD_DEVICE_HEAD = appBasePath + "/machine/api/WmMachine/add";
    /**
     * Holds the same value as URL_SET_DEFAULT_DEVICE_HEAD (181).
     */
    public final static String URL_DEFAULT_MACHINE_HEAD = appBasePath + "/machine/api/WmMachine/setDefaultMachine";
    public final static String URL_ADD_PLAN_HEAD = appBasePath + "/plan/api/WmPlan/add";
    public final static String URL_GET_PLAN_HEAD = appBasePath + "/plan/api/WmPlan/getPlan";

    public final static String URL_ADD_MACHINE_HEAD = appBasePath + "/machine/api/WmMachine/add";
    /**
     * The file endpoints skip the module/api/entity layout and sit directly under /file, one for
     * single upload and one for batch upload.
     */
    public final static String URL_ADD_FILE_HEAD = appBasePath + "/file/upload";
    public final static String URL_ADD_FILES_HEAD = appBasePath + "/file/uploadBatch";
    public final static String URL_DELETE_VISITOR_HEAD = appBasePath + "/visitor/api/WmVisitor/delete";

    /**
     * This differs from URL_DELETE_MACHINE_HEAD only in the last segment, deleteMachine versus
     * delete, on the same WmMachine entity.
     */
    public final static String URL_DELETE_DEVICE_HEAD = appBasePath + "/machine/api/WmMachine/deleteMachine";
    public final static String URL_DELETE_MACHINE_HEAD = appBasePath + "/machine/api/WmMachine/delete";

    /**
     * Add, list, delete and update of physical exams all target WmMyPhysicalExam.
     */
    public final static String URL_ADD_EXAM_HEAD = appBasePath + "/physicalExam/api/WmMyPhysicalExam/add";
    public final static String URL_GET_EXAMS_HEAD = appBasePath + "/physicalExam/api/WmMyPhysicalExam/getList";
    public final static String URL_DELETE_EXAM_HEAD = appBasePath + "/physicalExam/api/WmMyPhysicalExam/deleteMyPhysicalExam";
    public final static String URL_UPDATE_EXAM_HEAD = appBasePath + "/physicalExam/api/WmMyPhysicalExam/update";
    public final static String URL_GET_FOOD_KINS_HEAD = appBasePath + "/food/api/WmFoodCate/getList";
    public final static String URL_GET_FOODS_HEAD = appBasePath + "/food/api/WmFood/getList";
    /**
     * Deleting a calorie record goes to the sports module's WmMySport, the same entity that lists
     * calorie records (178) and record lists (189).
     */
    public final static String URL_DELETE_CALORIE_RECORD_HEAD = appBasePath + "/sports/api/WmMySport/deleteMySport";
    /**
     * The coach endpoints sit in the weightRecord module with the entity written as lowercase
     * "wmCoach"; keep the case as written.
     */
    public final static String URL_GET_COACHS_HEAD = appBasePath + "/weightRecord/api/wmCoach/getList";
    public final static String URL_COACH_DETAIL_HEAD = appBasePath + "/weightRecord/api/wmCoach/getOne";
    /**
     * Analysis, week, month and full history are four reads on the same WmWeightRecord entity.
     */
    public final static String URL_GET_ANALYSIS_HEAD = appBasePath + "/weightRecord/api/WmWeightRecord/getWeightRecord";
    public final static String URL_GET_WEEK_HISTORY_HEAD = appBasePath + "/weightRecord/api/WmWeightRecord/week";
    public final static String URL_GET_MONTH_HISTORY_HEAD = appBasePath + "/weightRecord/api/WmWeightRecord/month";
    public final static String URL_GET_WEIGHING_HISTORY_HEAD = appBasePath + "/weightRecord/api/WmWeightRecord/getList";
    /**
     * Adding sport writes to WmMySportLog, a different entity from the WmMySport used for calorie
     * reads and deletes.
     */
    public final static String URL_ADD_SPORT_HEAD = appBasePath + "/sports/api/WmMySportLog/addSportLog";
    public final static String URL_CALORIE_RECORDS_HEAD = appBasePath + "/sports/api/WmMySport/getMyCalorieList";

    /**
     * Holds the same path as URL_GET_MACHINES_HEAD (193).
     */
    public final static String URL_GET_DEVICES_HEAD = appBasePath + "/machine/api/WmMachine/getList";
    public final static String URL_SET_DEFAULT_DEVICE_HEAD = appBasePath + "/machine/api/WmMachine/setDefaultMachine";
    public final static String URL_DATA_DETAIL_LIST_HEAD = appBasePath + "/weightRecord/api/WmWeightIndexSubExpression/getList";
    public final static String URL_FEED_BACK_HEAD = appBasePath + "/baseConf/api/SysFeedback/add";
    public final static String URL_ABOUT_US_HEAD = appBasePath + "/baseConf/api/SysConfAboutUs/getList";
    /**
     * The version check and about-us list (184) share the SysConfAboutUs entity.
     */
    public final static String URL_CHECK_UPDATE_HEAD = appBasePath + "/baseConf/api/SysConfAboutUs/getNowAppVersion";
    /**
     * Holds the same path as initWeightRecord (231).
     */
    public final static String URL_GET_VISITOR_ANALYSIS_HEAD = appBasePath + "/weightRecord/api/WmWeightRecord/getMyLastWeightRecord";
    public final static String URL_WEIGHING_HEAD = appBasePath + "/weightRecord/api/WmWeightRecord/addOne";
    public final static String URL_ADD_RECORD_FOOD_HEAD = appBasePath + "/food/api/WmFoodRecord/addRecord";
    /**
     * This sits among the food-record paths but points at the sports module's WmMySport, not at
     * WmFoodRecord.
     */
    public final static String URL_GET_RECORD_FOODS_HEAD = appBasePath + "/sports/api/WmMySport/getRecordList";
    public final static String URL_DEL_RECORD_FOOD_HEAD = appBasePath + "/food/api/WmFoodRecord/deleteFoodRecord";
    public final static String URL_GET_SELECTS_HEAD = appBasePath + "/recipesFood/api/WmDiseases/getList";
    public final static String URL_GET_RECIPES_HEAD = appBasePath + "/recipesFood/api/WmDiseases/getRecipes";
    public final static String URL_GET_MACHINES_HEAD = appBasePath + "/machine/api/WmMachine/getList";
    /**
     * Commenting, replying (200) and comment listing (201) all go to TsComment in the community
     * module.
     */
    public final static String URL_ADD_COMMENT_HEAD = appBasePath + "/community/api/TsComment/comment";
    public final static String URL_GET_INVITE_RQCODE_HEAD = appBasePath + "/register/api/AuthUser/getInviteQrCodeUrl";
    public final static String URL_VSO_SIGN_UP_ACTIVE_HEAD = appBasePath + "/activity/api/Activity/signUp";
    public final static String URL_GET_ACTIVE_RANKS_HEAD = appBasePath + "/activity/api/Activity/findActivityRanking";
    /**
     * Likes on an activity ranking go to ActivitySignUp, while sign-up and ranking reads use
     * Activity.
     */
    public final static String URL_DIGG_ACTIVE_RANKS_HEAD = appBasePath + "/activity/api/ActivitySignUp/clickLike";

    public final static String URL_REPLY_COMMENT_HEAD = appBasePath + "/community/api/TsComment/replyComment";
    public final static String URL_GET_COMMENT_DETAIL_HEAD = appBasePath + "/community/api/TsComment/commentList";
    public final static String URL_GET_USER_DIARYS_HEAD = appBasePath + "/community/api/TsFeed/getDiaryList";
    public final static String URL_GET_VSO_ACTIVE_DETAIL_HEAD = appBasePath + "/activity/api/Activity/getActivityOne";
    public final static String URL_GET_VSO_ACTIVES_HEAD = appBasePath + "/activity/api/Activity/getActivityList";
    public final static String URL_FOLLOW_USER_HEAD = appBasePath + "/community/api/TsUserFollow/follow";
    public final static String URL_GET_USER_DETAIL_HEAD = appBasePath + "/community/api/TsFeed/sendFeedList";
    public final static String URL_DIGG_FEED_HEAD = appBasePath + "/community/api/TsFeed/like";
    public final static String URL_REPOST_FEED_HEAD = appBasePath + "/community/api/TsFeed/repost";
    public final static String URL_GET_FEED_DETAIL_HEAD = appBasePath + "/community/api/TsFeed/getFeedList";
    public final static String URL_GET_FOLLEW_FEEDS_HEAD = appBasePath + "/community/api/TsFeed/getFollowList";
    public final static String URL_GET_DISCOVER_FEEDS_HEAD = appBasePath + "/community/api/TsFeed/getRecommedList";
    public final static String URL_GET_NEWTEST_FEEDS_HEAD = appBasePath + "/community/api/TsFeed/getNewFeedList";
    public final static String URL_URL_ADD_FEED_HEAD = appBasePath + "/community/api/TsFeed/addFeed";
    /**
     * The "my" lists here and at 224 to 226 are served by AuthUser in the register module, not by
     * the community module.
     */
    public final static String URL_GET_MY_FOLLOWS_HEAD = appBasePath + "/register/api/AuthUser/getMyFollowList";
    public final static String URL_GET_MY_FANS_HEAD = appBasePath + "/register/api/AuthUser/getMyFansList";
    public final static String URL_GET_MY_SCORE_HEAD = appBasePath + "/register/api/AuthUser/getMyScore";
    /**
     * The agreement, community rule and level rule texts all come from ScgCreditUser in the score
     * module.
     */
    public final static String URL_GET_AGREEMENT_HEAD = appBasePath + "/score/api/ScgCreditUser/getHealthyItem";
    public final static String URL_COMMUNITY_RULE_HEAD = appBasePath + "/score/api/ScgCreditUser/getCommunityRule";
    public final static String URL_LEVEL_ROLE_HEAD = appBasePath + "/score/api/ScgCreditUser/levelRule";

    /**
     * Holds the same path as updateUserInfo (230), AuthUser/updatePersonMes.
     */
    public final static String URL_SED_WE_CHAT_CODE_HEAD = appBasePath + "/register/api/AuthUser/updatePersonMes";
    public final static String URL_USER_SIGNUP_HEAD = appBasePath + "/score/api/ScgCreditUser/signUp";
    public final static String URL_COMMUNITY_IF_SIGN_HEAD = appBasePath + "/score/api/ScgCreditUser/ifSignUp";
    public final static String URL_GET_MY_DIARYS_HEAD = appBasePath + "/register/api/AuthUser/getMyDairyList";
    public final static String URL_GET_MY_FEEDS_HEAD = appBasePath + "/register/api/AuthUser/getMyFeedList";
    public final static String URL_GET_MY_COMMENTS_HEAD = appBasePath + "/register/api/AuthUser/getMyCommentList";

    /**
     * From here on the fields use lowerCamel names without the _HEAD suffix but are built the same
     * way.
     */
    public final static String userRegister = appBasePath + "/register/api/AuthUser/register";
    public final static String updatePassword = appBasePath + "/app/api/security/updatePassword";
    public final static String updateUserInfo = appBasePath + "/register/api/AuthUser/updatePersonMes";
    public final static String initWeightRecord = appBasePath + "/weightRecord/api/WmWeightRecord/getMyLastWeightRecord";
    public final static String initAllRecord = appBasePath + "/weightRecord/api/WmWeightRecord/getCountWeightAndCountPeople";
    /**
     * Both verification-code senders use SysMsg in msgMng and differ only in the action segment.
     */
    public final static String getPhoneCode = appBasePath + "/msgMng/api/SysMsg/sendMsgValidCode";
    public final static String getEmailCode = appBasePath + "/msgMng/api/SysMsg/sendMailValidCode";
}
