/*
 * Declares a Retrofit 1 service interface whose methods each map one call to one relative server
 * path, so a RestAdapter can turn them into HTTP requests without hand-built URLs. Each method
 * returns void and takes a Callback<Object> as its last parameter, so every call is asynchronous
 * and its result arrives as an untyped body that the caller must pick apart. GET methods put their
 * arguments in the query string through @Query, while @FormUrlEncoded POST methods send theirs as
 * form fields through @Field. The wire name of each value comes from the annotation, not from the
 * Java parameter name. All arguments are Strings, so numbers, coordinates and IDs must be turned
 * into text by the caller.
 */
package com.example.sm4.rpf_new.RPFRajkot;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit 1 requires each path here to begin with "/", and resolves it against the endpoint set
 * on the RestAdapter that builds this interface.
 */
public interface RPF_Rajkot_ApiInterface {

    @GET("/GetRoute")
    public void GetRoute(
            @Query("PSID") String PSID,
            @Query("SuperUserID") String SuperUserID,
            @Query("CategoryID") String CategoryID,
            Callback<Object> resp);

    /**
     * The parameter sID goes out under the key SuperUserID, so the Java name and the wire name
     * differ here and in the next two methods.
     */
    @GET("/GetCurrentDutyBeats_New")
    public void GetCurrentDutyBeats_New(
            @Query("SuperUserID") String sID,
            @Query("RID") String RID,
            @Query("Type") String Type,
            @Query("Category") String Category,
            Callback<Object> resp);

    /**
     * Takes the same four query parameters as GetCurrentDutyBeats_New and differs only in the path
     * it calls.
     */
    @GET("/GetCurrentDutyBeats_New2")
    public void GetCurrentDutyBeats_New2(
            @Query("SuperUserID") String sID,
            @Query("RID") String RID,
            @Query("Type") String Type,
            @Query("Category") String Category,
            Callback<Object> resp);

    @GET("/CheckUserRoute_New3")
    public void CheckUserRoute_New3(
            @Query("SuperUserID") String sID,
            Callback<Object> resp);

    /**
     * Sends both the user and the PSID, so the server can resolve the current slot for that pair.
     */
    @GET("/GetCurrentSlotDetails")
    public void GetCurrentSlotDetails(
            @Query("SuperUserID") String sID,
            @Query("PSID") String PSID,
            Callback<Object> resp);

    /**
     * The Java parameter SQRCode is sent under the key SCQRCode, matching the field name that the
     * scan-saving POST methods below use.
     */
    @GET("/CheckTrainQRCode")
    public void CheckTrainQRCode(
            @Query("DutyBeatsID") String DutyBeatsID,
            @Query("SCQRCode") String SQRCode,
            @Query("ScanExtra") String ScanExtra,
            Callback<Object> resp);

    /**
     * The attendance image is a plain String form field, so any picture must already be encoded as
     * text before this call; the form body goes out URL-encoded.
     */
    @FormUrlEncoded
    @POST("/SetEscortOfficeAttendance")
    void SetEscortOfficeAttendance(
            @Field("SuperUserID") String SuperUserID,
            @Field("OfficerName") String OfficerName,
            @Field("AttendanceImage") String AttendanceImage,
            @Field("Latitude") String Latitude,
            @Field("Longitude") String Longitude,
            @Field("Address") String Address,

            Callback<Object> resp
    );

    /**
     * Has exactly the same field list as SetEscortOfficeAttendance and differs only in the server
     * path it posts to.
     */
    @FormUrlEncoded
    @POST("/SetReachedPlatformAttendance")
    void SetReachedPlatformAttendance(
            @Field("SuperUserID") String SuperUserID,
            @Field("OfficerName") String OfficerName,
            @Field("AttendanceImage") String AttendanceImage,
            @Field("Latitude") String Latitude,
            @Field("Longitude") String Longitude,
            @Field("Address") String Address,

            Callback<Object> resp
    );

    /**
     * Takes no arguments, so the request carries no user identity beyond whatever the RestAdapter
     * itself adds.
     */
    @GET("/GetNotification")
    public void GetNotification(
            Callback<Object> resp
    );

    /**
     * Credentials go in the POST form body rather than the query string, together with the device
     * identifier the caller supplies.
     */
    @FormUrlEncoded
    @POST("/User_Login")
    public void User_Login(
            @Field("Username") String Username,
            @Field("Password") String Password,
            @Field("AndroidDeviceID") String AndroidDeviceID,
            Callback<Object> resp);

    /**
     * Sends seventeen form fields for a scan; the first twelve match SetTempScanQRCodeSuper2, and
     * this version adds PSID and RID in place of the temporary version's slot fields.
     */
    @FormUrlEncoded
    @POST("/SetScanQRCodeSuper3")
    void SetScanQRCodeSuper3(
            @Field("SuperUserID") String SuperUserID,
            @Field("DutyBeatsID") String DutyBeatsID,
            @Field("SCQRCode") String SCQRCode,
            @Field("FileName") String FileName,
            @Field("OfficerName") String OfficerName,
            @Field("Remark") String Remark,
            @Field("Address") String Address,
            @Field("Latitude") String Latitude,
            @Field("Longitude") String Longitude,
            @Field("StepWalking") String StepWalking,
            @Field("Meters") String Meters,
            @Field("Padometer") String Padometer,
            @Field("PSID") String PSID,
            @Field("PhaseType") String PhaseType,
            @Field("TotalDistance") String TotalDistance,
            @Field("TotalTime") String TotalTime,
            @Field("RID") String RID,
            Callback<Object> resp
    );

    /**
     * Shares its first twelve fields with SetScanQRCodeSuper3 and adds the train slot identifier,
     * start and end times, slot number, name and timing, so a scan can be tied to a slot.
     */
    @FormUrlEncoded
    @POST("/SetTempScanQRCodeSuper2")
    void SetTempScanQRCodeSuper2(
            @Field("SuperUserID") String SuperUserID,
            @Field("DutyBeatsID") String DutyBeatsID,
            @Field("SCQRCode") String SCQRCode,
            @Field("FileName") String FileName,
            @Field("OfficerName") String OfficerName,
            @Field("Remark") String Remark,
            @Field("Address") String Address,
            @Field("Latitude") String Latitude,
            @Field("Longitude") String Longitude,
            @Field("StepWalking") String StepWalking,
            @Field("Meters") String Meters,
            @Field("Padometer") String Padometer,
            @Field("TrainSlotID") String TrainSlotID,
            @Field("StartTime") String StartTime,
            @Field("EndTime") String EndTime,
            @Field("SlotNo") String SlotNo,
            @Field("SlotName") String SlotName,
            @Field("Timing") String Timing,
            @Field("PhaseType") String PhaseType,
            @Field("TotalDistance") String TotalDistance,
            @Field("TotalTime") String TotalTime,
            Callback<Object> resp
    );

    /**
     * Posts the slot identifier, user, slot name, Type and PhaseType for the slot-master entry
     * that DeleteTempScanSlotMaster later removes by user.
     */
    @FormUrlEncoded
    @POST("/SetTempScanSlotMaster")
    void SetTempScanSlotMaster(
            @Field("TrainSlotID") String TrainSlotID,
            @Field("SuperUserID") String SuperUserID,
            @Field("SlotName") String SlotName,
            @Field("Type") String Type,
            @Field("PhaseType") String PhaseType,
            Callback<Object> resp
    );

    /**
     * Deletion is sent as a GET with only the user as a query parameter, so it is keyed on the
     * user alone.
     */
    @GET("/DeleteTempStartEndPointPatrolling")
    void DeleteTempStartEndPointPatrolling(
            @Query("SuperUserID") String SuperUserID,
            Callback<Object> resp);

    /**
     * Scopes the deletion by both SuperUserID and RID, unlike DeleteTempStartEndPointPatrolling,
     * which takes the user only.
     */
    @GET("/DeleteTempScanQRCodeSuper_2")
    void DeleteTempScanQRCodeSuper_2(
            @Query("SuperUserID") String SuperUserID,
            @Query("RID") String RID,
            Callback<Object> resp);

    /**
     * Takes the same two query parameters as DeleteTempScanQRCodeSuper_2 and calls a separate
     * path.
     */
    @GET("/DeleteBothTemp")
    void DeleteBothTemp(
            @Query("SuperUserID") String SuperUserID,
            @Query("RID") String RID,
            Callback<Object> resp);

    /**
     * Both values are single String form fields, so any structured route or status data must be
     * packed into text by the caller.
     */
    @FormUrlEncoded
    @POST("/SetRouteSuper_New_2")
    void SetRouteSuper_New_2(
            @Field("SetRoute") String SetRoute,
            @Field("SetPatrollingStatus") String SetPatrollingStatus,
            Callback<Object> resp
    );

    @GET("/DeleteTempScanSlotMaster")
    public void DeleteTempScanSlotMaster(
            @Query("SuperUserID") String SuperUserID,
            Callback<Object> resp
    );

    /**
     * Filters by user, training detail identifier and Status, all sent in the query string.
     */
    @GET("/GetTrainingDetail")
    public void GetTrainingDetail(
            @Query("SuperUserID") String SuperUserID,
            @Query("UserTrainingDetailID") String UserTrainingDetailID,
            @Query("Status") String Status,
            Callback<Object> resp
    );


    @FormUrlEncoded
    @POST("/UserLogout")
    void UserLogout(
            @Field("SuperUserID") String SuperUserID,
            Callback<Object> resp
    );

    /**
     * Posts only the user identifier, so the reset is scoped to that one user.
     */
    @FormUrlEncoded
    @POST("/ResetDutyBeats")
    void ResetDutyBeats(
            @Field("SuperUserID") String SuperUserID,
            Callback<Object> resp
    );

    /**
     * Sends the same location, image file name, officer and remark fields as the scan methods,
     * keyed by special-drive identifiers instead of duty beats.
     */
    @FormUrlEncoded
    @POST("/Set_SpecialDriveAttendance")
    void Set_SpecialDriveAttendance(
            @Field("SuperUserID") String SuperUserID,
            @Field("SpecialDriveMasterID") String SpecialDriveMasterID,
            @Field("SCQRCode") String SCQRCode,
            @Field("FileName") String FileName,
            @Field("OfficerName") String OfficerName,
            @Field("Remark") String Remark,
            @Field("Address") String Address,
            @Field("Latitude") String Latitude,
            @Field("Longitude") String Longitude,
            @Field("SetSpecialDriveID") String SetSpecialDriveID,
            Callback<Object> resp
    );

    @GET("/Get_SpecialDriveData")
    public void Get_SpecialDriveData(
            @Query("SuperUserID") String SuperUserID,
            Callback<Object> resp
    );

    @GET("/Get_Tutorial")
    public void Get_Tutorial(
            Callback<Object> resp
    );

    @GET("/Get_Banner")
    public void Get_Banner(
            Callback<Object> resp
    );

    /**
     * Type and Message are sent as raw form text; the form encoding escapes them, so the caller
     * must not pre-encode them.
     */
    @FormUrlEncoded
    @POST("/Set_GroupChat")
    void Set_GroupChat(
            @Field("SuperUserID") String SuperUserID,
            @Field("Type") String Type,
            @Field("Message") String Message,
            Callback<Object> resp
    );

    /**
     * Keys the location by UserID, unlike most methods here, which use SuperUserID.
     */
    @FormUrlEncoded
    @POST("/Set_UserLocationData")
    void Set_UserLocationData(
            @Field("UserID") String UserID,
            @Field("Latitude") String Latitude,
            @Field("Longitude") String Longitude,
            @Field("Address") String Address,
            Callback<Object> resp
    );

    /**
     * Status and ShiftID go with the coordinates and image, so one path serves both start and end
     * points, told apart by the Status value the caller passes.
     */
    @FormUrlEncoded
    @POST("/Set_StartEndPointPatrolling_3")
    void Set_StartEndPointPatrolling_3(
            @Field("SuperUserID") String SuperUserID,
            @Field("DutyBeatsID") String DutyBeatsID,
            @Field("Latitude") String Latitude,
            @Field("Longitude") String Longitude,
            @Field("Address") String Address,
            @Field("Status") String Status,
            @Field("Image") String Image,
            @Field("ShiftID") String ShiftID,
            Callback<Object> resp
    );

    /**
     * Sends four filter values as query parameters, so a null one is left out of the request.
     */
    @GET("/Get_UserTask")
    public void Get_UserTask(
            @Query("SuperUserID") String SuperUserID,
            @Query("UserOfficeWorkDetailID") String UserOfficeWorkDetailID,
            @Query("CrimePointID") String CrimePointID,
            @Query("DutyType") String DutyType,
            Callback<Object> resp
    );

    /**
     * Combines the station, route, Type and duty briefing status into one update for the user.
     */
    @FormUrlEncoded
    @POST("/Set_Patrolling_Status")
    void Set_Patrolling_Status(
            @Field("SuperUserID") String SuperUserID,
            @Field("PSID") String PSID,
            @Field("Type") String Type,
            @Field("RID") String RID,
            @Field("DutyBriefingStatus") String DutyBriefingStatus,
            Callback<Object> resp
    );

    /**
     * Sends no user field of its own; the task content goes in Description and TaskStr together
     * with the location.
     */
    @FormUrlEncoded
    @POST("/Set_UserTask")
    void Set_UserTask(
            @Field("Description") String Description,
            @Field("TaskStr") String TaskStr,
            @Field("Latitude") String Latitude,
            @Field("Longitude") String Longitude,
            @Field("Address") String Address,
            Callback<Object> resp
    );

    /**
     * Each Offline_*Sync method fetches one record by its identifier, and each has an
     * Offline_Temp*Sync counterpart below keyed by the matching Temp-prefixed identifier.
     */
    @GET("/Offline_GetSuperUserMasterSync")
    void Offline_GetSuperUserMasterSync(
            @Query("SuperUserID") String SuperUserID,
            Callback<Object> resp
    );

    @GET("/Offline_GetDutyBeatsSync")
    void Offline_GetDutyBeatsSync(
            @Query("DutyBeatsID") String DutyBeatsID,
            @Query("Type") String Type,
            Callback<Object> resp
    );

    @GET("/Offline_GetPoliceStationSync")
    void Offline_GetPoliceStationSync(
            @Query("PSID") String PSID,
            Callback<Object> resp
    );

    @GET("/Offline_GetRouteSync")
    void Offline_GetRouteSync(
            @Query("RID") String RID,
            Callback<Object> resp
    );

    @GET("/Offline_GetSuperUserDetailSync")
    void Offline_GetSuperUserDetailSync(
            @Query("SuperUserDetailID") String SuperUserDetailID,
            Callback<Object> resp
    );

    /**
     * The Temp variants mirror the five permanent sync calls above; the duty-beats pair alone also
     * takes a Type parameter.
     */
    @GET("/Offline_TempSuperUserMasterSync")
    void Offline_TempSuperUserMasterSync(
            @Query("TempSuperUserID") String TempSuperUserID,
            Callback<Object> resp
    );

    @GET("/Offline_TempDutyBeatsSync")
    void Offline_TempDutyBeatsSync(
            @Query("TempDutyBeatsID") String TempDutyBeatsID,
            @Query("Type") String Type,
            Callback<Object> resp
    );

    @GET("/Offline_TempPoliceStationSync")
    void Offline_TempPoliceStationSync(
            @Query("TempPSID") String TempPSID,
            Callback<Object> resp
    );

    @GET("/Offline_TempRouteSync")
    void Offline_TempRouteSync(
            @Query("TempRID") String TempRID,
            Callback<Object> resp
    );

    @GET("/Offline_TempSuperUserDetailSync")
    void Offline_TempSuperUserDetailSync(
            @Query("TempSuperUserDetailID") String TempSuperUserDetailID,
            Callback<Object> resp
    );

}
