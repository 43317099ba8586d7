package com.example.sm4.rpf_new.RPFRatlam;

public class ServiceUrls {

    // The scheme and host come from the "rpf.server" setting when it is given.
    public String serverUrl = System.getProperty("rpf.server", "https://ratlam-portal.example");
    public String serviceBaseUrl = serverUrl + "/RPFRatlam_WebService.asmx/";
    public String uploadsUrl = serverUrl + "/UploadedFiles/";
    public String reportBaseUrl = serverUrl + "/Admin/";
    public String storePageUrl = System.getProperty("rpf.server", "https://play.google.com") + "/store/apps/details?id=";

    public String bannerFolder = "Banner/";
    public String notificationFolder = "NotificationData/";
    public String groupChatFolder = "GroupChat/";
    public String tutorialFolder = "Tutorial/";
    public String patrollingReportFolder = "PatrollingReport/";
    public String startEndPointFolder = "StartEndPointPatrolling/";

    public String getStartEndPointDetailMethod = "getStartEndPointPatrollingDetail";
    public String getScanQrCodeDetailMethod = "getScanQRCodeDetail";
    public String currentDutyBeatsMethod = "GetCurrentDutyBeats_New";
    public String setStartEndPointMethod = "Set_StartEndPointPatrolling_4";
    public String getStartEndPointMapDetailMethod = "getStartEndPointPatrollingMAPDetail";
    public String getGroupChatMethod = "Get_GroupChat";
    public String notificationMethod = "GetNotification";
    public String monthlyUserStationReportPage = "MonthlyUserStationReportForAndroid.aspx?";
    public String dailyAssignReportPage = "ViewDailyAssignReportMobile.aspx?";
}
