/*
 * Collects the strings the app joins into server addresses. Three base URLs are built from the
 * rpf.server system property, folder names are appended to the upload base, and report page names
 * end in '?' so query parameters can follow. Web-service method names are appended to the service
 * base.
 */
package com.example.sm4.rpf_new.RPFMumbai;

public class AppUrls {
    public String serviceUrl = System.getProperty("rpf.server", "https://patrol-portal.example") + "/Portal_WebService.asmx/";
    public String uploadUrl = System.getProperty("rpf.server", "https://patrol-portal.example") + "/UploadedFiles/";
    public String adminUrl = System.getProperty("rpf.server", "https://patrol-portal.example") + "/Portal@dm!n/";
    /**
     * Reads the same rpf.server property as the portal URLs, so setting it moves the store link
     * onto that server too; only when it is unset does the store host default apply.
     */
    public String storePageUrl = System.getProperty("rpf.server", "https://play.google.com") + "/store/apps/details?id=";
    public String bannerFolder = "Banner/";
    public String notificationFolder = "NotificationData/";
    public String groupChatFolder = "GroupChat/";
    public String tutorialFolder = "Tutorial/";
    public String patrollingReportFolder = "PatrollingReport/";
    public String startEndPointFolder = "StartEndPointPatrolling/";

    public String monthlyReportPage = "MonthlyUserStationReportForAndroid.aspx?";
    public String dailyAssignReportPage = "ViewDailyAssignReportMobile.aspx?";

    public String getGroupChatMethod = "Get_GroupChat";
    public String getNotificationMethod = "GetNotification";
    public String getStartEndPointDetailMethod = "getStartEndPointPatrollingDetail";
    public String getScanQrCodeDetailMethod = "getScanQRCodeDetail";
    public String getCurrentDutyBeatsMethod = "GetCurrentDutyBeats_New";
    public String setStartEndPointMethod = "Set_StartEndPointPatrolling_4";
    public String getStartEndPointMapDetailMethod = "getStartEndPointPatrollingMAPDetail";
    public String setBeatPointMethod = "Set_BeatPoint";
}
