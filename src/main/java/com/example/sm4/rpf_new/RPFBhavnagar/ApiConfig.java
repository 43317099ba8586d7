package com.example.sm4.rpf_new.RPFBhavnagar;

public class ApiConfig {

    public String webServiceUrl = "http://portal.example/Webservice_V5.asmx/";
    public String uploadedFilesUrl = "http://portal.example/UploadedFiles/";
    public String adminUrl = "http://portal.example/Admin/";
    public String bannerPath="Banner/";
    public String notificationPath="NotificationData/";
    public String groupChatPath="GroupChat/";
    public String tutorialPath="/Tutorial/";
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
}
