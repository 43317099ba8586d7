/*
 * Holds server URLs, relative folder and page names, and web-service method names as public
 * fields. The constructor builds the three base URLs from the rpf.server system property, falls
 * back to a built-in host when it is unset, and fills in the relative paths.
 */
package com.example.sm4.rpf_new.RPFBilaspur;

public class ServerConfig {
    public String serviceUrl = "";
    public String uploadUrl = "";
    public String adminUrl = "";

    public String bannerPath = "";
    public String notificationPath = "";


    public String groupChatPath = "";

    public String tutorialPath = "";

    public String patrollingReportPath = "";
    public String startEndPatrollingPath = "";

    /**
     * These method names are set when the fields are initialised; the constructor does not change
     * them.
     */
    public String startEndPatrollingDetailMethod = "getStartEndPointPatrollingDetail";
    public String scanQrCodeDetailMethod = "getScanQRCodeDetail";
    public String currentDutyBeatsMethod = "GetCurrentDutyBeats_New";
    public String setStartEndPatrollingMethod = "Set_StartEndPointPatrolling_4";
    public String startEndPatrollingMapMethod = "getStartEndPointPatrollingMAPDetail";

    public String monthlyStationReportPage = "";
    public String dailyAssignReportPage = "";

    public String groupChatMethod = "";

    public String notificationMethod = "";


    public ServerConfig() {
        // Each base URL is the host followed by a fixed path that ends in a slash, so method or
        // file names can be appended directly.
        serviceUrl = System.getProperty("rpf.server", "http://rpf-portal.example") + "/BilashpurRPF_WebService.asmx/";
        uploadUrl = System.getProperty("rpf.server", "http://rpf-portal.example") + "/UploadedFiles/";
        adminUrl = System.getProperty("rpf.server", "http://rpf-portal.example") + "/RPF@dm!n/";
        bannerPath = "Banner/";
        notificationPath = "NotificationData/";
        groupChatPath = "GroupChat/";
        tutorialPath = "Tutorial/";
        patrollingReportPath = "PatrollingReport/";
        startEndPatrollingPath = "StartEndPointPatrolling/";
        // Page names end in ? so query parameters can follow directly.
        monthlyStationReportPage = "MonthlyUserStationReportForAndroid.aspx?";
        dailyAssignReportPage = "ViewDailyAssignReportMobile.aspx?";

        groupChatMethod = "Get_GroupChat";
        notificationMethod = "GetNotification";

    }

}
