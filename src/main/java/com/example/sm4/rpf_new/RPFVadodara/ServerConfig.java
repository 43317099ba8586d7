/*
 * Holds the web-service endpoints as base URLs plus relative folder, page and method names. The
 * four base URLs read the rpf.server system property each time an instance is built, falling back
 * to built-in hosts. storePageUrl uses the same property, so setting it moves the store link to
 * that server too.
 */
package com.example.sm4.rpf_new.RPFVadodara;

public class ServerConfig {
    public String serviceUrl = System.getProperty("rpf.server", "https://portal.example") + "/WebService_V7.asmx/";
    public String uploadBaseUrl = System.getProperty("rpf.server", "https://portal.example") + "/UploadedFiles/";
    public String adminBaseUrl = System.getProperty("rpf.server", "https://portal.example") + "/RPF@dm!n/";
    public String storePageUrl = System.getProperty("rpf.server", "https://play.google.com") + "/store/apps/details?id=";

    /**
     * Relative folder names, each ending in a slash, with no host part.
     */
    public String bannerPath = "Banner/";
    public String notificationPath = "NotificationData/";
    public String groupChatPath = "GroupChat/";
    public String tutorialPath = "Tutorial/";
    public String patrollingReportPath = "PatrollingReport/";
    public String startEndPointPatrollingPath = "StartEndPointPatrolling/";

    public String monthlyUserStationReportUrl = "MonthlyUserStationReportForAndroid.aspx?";
    public String dailyAssignReportUrl = "ViewDailyAssignReportMobile.aspx?";

    public String getGroupChatMethod = "Get_GroupChat";
    public String getNotificationMethod = "GetNotification";
    public String getStartEndPointPatrollingDetailMethod = "getStartEndPointPatrollingDetail";
    public String getScanQrCodeDetailMethod = "getScanQRCodeDetail";
    public String getCurrentDutyBeatsMethod = "GetCurrentDutyBeats_New";
    public String setStartEndPointPatrollingMethod = "Set_StartEndPointPatrolling_4";
    public String getStartEndPointPatrollingMapDetailMethod = "getStartEndPointPatrollingMAPDetail";
    public String setBeatPointCoordinatesMethod = "SetBeatPointCoordinates";
}
