/*
 * Holds the server addresses, upload folder names and web-service method and page names as string
 * fields. The base URLs read the rpf.server system property, or fall back to the fixed host if it
 * is unset.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

public class ApiEndpoints {


    //URL
    public String adminBaseUrl =  System.getProperty("rpf.server", "https://service.example") + "/Admin/";

    /**
     * These two are static, so they can be read through the class without an instance, unlike the
     * other fields.
     */
    static String setSuperUserCoordinateDetailMethod = "SetSuperUserCoordinateDetail";
    static String deleteLast4DaysCoordinatesMethod = "DeleteLast4DaysSuperUserCoordinatesDetailData";

    /**
     * Each instance reads the property when it is constructed, so a value set later does not
     * change an instance that already exists.
     */
    public String webServiceUrl = System.getProperty("rpf.server", "https://service.example") + "/WebService_V8.asmx/";
    public String uploadedFilesUrl = System.getProperty("rpf.server", "https://service.example") + "/UploadedFiles/";
    /**
     * Each folder name ends with a slash, as uploadedFilesUrl does, so a file name can follow it
     * directly.
     */
    public String bannerFolder = "Banner/";
    public String notificationFolder = "NotificationData/";
    public String groupChatFolder = "GroupChat/";
    public String tutorialFolder = "Tutorial/";
    public String patrollingReportFolder = "PatrollingReport/";
    public String startEndPointFolder = "StartEndPointPatrolling/";

    public String getStartEndPointPatrollingDetailMethod = "getStartEndPointPatrollingDetail";
    public String getScanQrCodeDetailMethod = "getScanQRCodeDetail";
    public String getCurrentDutyBeatsMethod = "GetCurrentDutyBeats_New";
    public String setStartEndPointPatrollingMethod = "Set_StartEndPointPatrolling_4";
    public String getStartEndPointPatrollingMapDetailMethod = "getStartEndPointPatrollingMAPDetail";
    /**
     * The page names end with "?", so query parameters can be appended straight after them.
     */
    public String monthlyUserStationReportPage = "MonthlyUserStationReportForAndroid.aspx?";
    public String dailyAssignReportPage = "ViewDailyAssignReportMobile.aspx?";
    public String getGroupChatMethod = "Get_GroupChat";
    public String getNotificationMethod = "GetNotification";


}
