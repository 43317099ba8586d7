/*
 * Names the server endpoints: base URLs for the web service, uploaded files and store page, folder
 * names under the upload area, and web method and report page names. Each base URL reads the
 * rpf.server system property and falls back to a fixed host when it is unset.
 */
package com.example.sm4.rpf_new.RPFRajkot;

public class ServiceUrls {

	public String webServiceUrl = System.getProperty("rpf.server", "http://service-portal.example") + "/WebService_V5.asmx/";
	public String uploadUrl = System.getProperty("rpf.server", "http://service-portal.example") + "/UploadedFiles/";

	public String secondaryWebServiceUrl = System.getProperty("rpf.server", "http://service-portal.example") + "/WebService_V5.asmx/";
	/**
	 * The same rpf.server property also replaces the store host, so setting it moves store links
	 * to that server too.
	 */
	public String storePageUrl = System.getProperty("rpf.server", "https://play.google.com") + "/store/apps/details?id=";

	public String bannerPath = "Banner/";
	public String notificationPath = "NotificationData/";
	public String groupChatPath = "GroupChat/";
	public String tutorialPath = "Tutorial/";
	public String patrollingReportPath = "PatrollingReport/";
	public String startEndPointPath = "StartEndPointPatrolling/";

	public String startEndPointDetailMethod = "getStartEndPointPatrollingDetail";
	public String scanQrCodeDetailMethod = "getScanQRCodeDetail";
	public String currentDutyBeatsMethod = "GetCurrentDutyBeats_New";
	public String setStartEndPointMethod = "Set_StartEndPointPatrolling_4";
	public String startEndPointMapDetailMethod = "getStartEndPointPatrollingMAPDetail";
	public String monthlyStationReportPage = "MonthlyUserStationReportForAndroid.aspx?";
	public String dailyAssignReportPage = "ViewDailyAssignReportMobile.aspx?";
	public String getGroupChatMethod = "Get_GroupChat";
	public String getNotificationMethod = "GetNotification";

}
