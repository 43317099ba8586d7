package com.example.sm4.rpf_new.RPFMumOLD;

public class ServerUrls {

    public String webServiceUrl = "http://service.example/RPFMumbai_Webservice_V3.asmx/";
    public String uploadedFilesUrl = "http://service.example/UploadedFiles/";
    public String adminUrl = "http://service.example/RPF@dm!n/";

    public String bannerFolder = "Banner/";
    public String notificationFolder = "NotificationData/";
    public String groupChatFolder = "GroupChat/";
    public String tutorialFolder = "Tutorial/";
    public String patrollingReportFolder = "PatrollingReport/";
    public String startEndPointFolder = "StartEndPointPatrolling/";

    public String startEndPointDetailMethod = "getStartEndPointPatrollingDetail";
    public String scanQrCodeDetailMethod = "getScanQRCodeDetail";
    public String monthlyReportPage = "MonthlyUserStationReportForAndroid.aspx?";
    public String groupChatMethod = "Get_GroupChat";
    public String notificationMethod="GetNotification";
}
