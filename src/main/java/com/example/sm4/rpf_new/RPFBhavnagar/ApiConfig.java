/*
 * Holds the server address, folder names, web-method names and page names that other code joins
 * into request URLs. Instance fields are set top to bottom, so each derived URL is built from the
 * value server has when an ApiConfig is created; assigning server later leaves webServiceUrl,
 * uploadedFilesUrl, adminUrl and baseUrl unchanged.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

public class ApiConfig {

    /**
     * Uses the rpf.server system property when set, otherwise the default shown.
     */
    public String server = System.getProperty("rpf.server", "http://portal.example");
    public String webServiceUrl = server + "/Webservice_V5.asmx/";
    public String uploadedFilesUrl = server + "/UploadedFiles/";
    public String adminUrl = server + "/Admin/";
    /**
     * Also reads rpf.server, so when that property is set this uses the same host as server
     * instead of the default.
     */
    public String storePageUrl = System.getProperty("rpf.server", "https://play.google.com") + "/store/apps/details?id=";
    public String bannerPath="Banner/";
    public String notificationPath="NotificationData/";
    public String groupChatPath="GroupChat/";
    public String tutorialPath="Tutorial/";
    public String patrollingReportPath="PatrollingReport/";
    public String startEndPointPath="StartEndPointPatrolling/";

    public String startEndPointDetailMethod="getStartEndPointPatrollingDetail";
    public String scanQrCodeDetailMethod="getScanQRCodeDetail";
    public String currentDutyBeatsMethod="GetCurrentDutyBeats_New";
    public String setStartEndPointMethod="Set_StartEndPointPatrolling_4";
    public String startEndPointMapDetailMethod="getStartEndPointPatrollingMAPDetail";

    public String monthlyStationReportPage="MonthlyUserStationReportForAndroid.aspx?";
    public String dailyAssignReportPage="ViewDailyAssignReportMobile.aspx?";

    public String groupChatMethod="Get_GroupChat";
    public String notificationMethod="GetNotification";

    public String baseUrl = webServiceUrl;
    /**
     * Holds only the bare method name, the same string as scanQrCodeDetailMethod, with no baseUrl
     * in front.
     */
    public String trainAttendanceUrl = scanQrCodeDetailMethod;
    public String platformAttendanceUrl = startEndPointDetailMethod;
}
