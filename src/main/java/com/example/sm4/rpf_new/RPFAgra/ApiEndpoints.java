/*
 * Holds the address pieces the app joins into request URLs: base URLs built from the rpf.server
 * system property, plus folder, web-method and page names appended to them.
 */
package com.example.sm4.rpf_new.RPFAgra;

public class ApiEndpoints {
    public String baseUrl = System.getProperty("rpf.server", "https://webservice.example") + "/Service.asmx/";
    public String uploadedFilesUrl = System.getProperty("rpf.server", "https://webservice.example") + "/UploadedFiles/";
    public String adminBaseUrl = System.getProperty("rpf.server", "https://webservice.example") + "/";
    /**
     * Reads the same rpf.server property as the web-service URLs, so setting it also replaces the
     * store host.
     */
    public String storePageUrl = System.getProperty("rpf.server", "https://play.google.com") + "/store/apps/details?id=";
    public String bannerFolder = "Banner/";
    public String notificationDataFolder = "NotificationData/";
    public String groupChatFolder = "GroupChat/";
    public String tutorialFolder = "Tutorial/";
    public String patrollingReportFolder = "PatrollingReport/";
    public String startEndPointFolder = "StartEndPointPatrolling/";
    public String startEndPointDetailMethod = "getStartEndPointPatrollingDetail";
    public String scanQrCodeDetailMethod = "getScanQRCodeDetail";
    public String currentDutyBeatsMethod = "GetCurrentDutyBeats_New";
    public String startEndPointMapDetailMethod = "getStartEndPointPatrollingMAPDetail";
    public String setStartEndPointMethod = "Set_StartEndPointPatrolling_4";
    public String monthlyUserStationReportPage = "MonthlyUserStationReportForAndroid.aspx?";
    public String viewDailyAssignReportPage = "ViewDailyAssignReportMobile.aspx?";
    public String groupChatMethod = "Get_GroupChat";
    public String notificationMethod = "GetNotification";
}
