/*
 * Holds server address pieces as instance fields, so they are read from a new ServerUrls object.
 * All four base URLs take their host from the system property rpf.server when it is set, otherwise
 * from the defaults shown; setting that property also replaces the store host. The remaining
 * fields are relative folder names ending in '/' and method or page names.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

public class ServerUrls {

    public String webServiceUrl = System.getProperty("rpf.server", "http://service.example") + "/RPFMumbai_Webservice_V3.asmx/";
    public String uploadedFilesUrl = System.getProperty("rpf.server", "http://service.example") + "/UploadedFiles/";
    public String adminUrl = System.getProperty("rpf.server", "http://service.example") + "/RPF@dm!n/";
    public String storePageUrl = System.getProperty("rpf.server", "https://play.google.com") + "/store/apps/details?id=";

    public String bannerFolder = "Banner/";
    public String notificationFolder = "NotificationData/";
    public String groupChatFolder = "GroupChat/";
    public String tutorialFolder = "Tutorial/";
    public String patrollingReportFolder = "PatrollingReport/";
    public String startEndPointFolder = "StartEndPointPatrolling/";

    public String startEndPointDetailMethod = "getStartEndPointPatrollingDetail";
    public String scanQrCodeDetailMethod = "getScanQRCodeDetail";
    /**
     * Ends in '?' so query parameters can follow directly.
     */
    public String monthlyReportPage = "MonthlyUserStationReportForAndroid.aspx?";
    public String groupChatMethod = "Get_GroupChat";
    public String notificationMethod="GetNotification";
}
