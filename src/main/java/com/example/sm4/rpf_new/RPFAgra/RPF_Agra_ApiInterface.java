/*
 * Declares the Retrofit 1 HTTP endpoints this module calls: patrol routes and duty beats, QR
 * scans, training slots, attendance, temporary-record deletion, offline sync lookups, notices,
 * tasks, chat, location, login and logout. Each method is void with a trailing Callback<Object>,
 * so calls run asynchronously and the converted body arrives untyped, for the caller to interpret.
 * POST methods send form-encoded @Field values, GET methods send @Query parameters, and every path
 * is resolved against the endpoint set on the RestAdapter that builds the implementation.
 */
package com.example.sm4.rpf_new.RPFAgra;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Every value is a String, including coordinates, counts and IDs, so callers convert numbers to
 * text themselves; a null argument is left out of the form body or query string rather than sent
 * empty.
 */
public interface RPF_Agra_ApiInterface {

    /**
     * Form POST whose only field is SuperUserID; the callback's success receives the body, while
     * network or HTTP errors go to its failure method as a RetrofitError.
     */
    @POST("/ResetDutyBeats")
    @FormUrlEncoded
    void ResetDutyBeats(@Field("SuperUserID") String SuperUserID,
                        Callback<Object> response);

    /**
     * Records one QR scan with 17 positional form fields; because all are Strings, swapping two
     * arguments such as Latitude and Longitude still compiles but sends each value under the
     * other's name.
     */
    @POST("/SetScanQRCodeSuper3")
    @FormUrlEncoded
    void SetScanQRCodeSuper3(@Field("SuperUserID") String SuperUserID,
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
                             Callback<Object> response);

    /**
     * Sends just two form fields whose contents are built entirely by the caller; this interface
     * imposes no structure on them.
     */
    @FormUrlEncoded
    @POST("/SetRouteSuper_New_2")
    void SetRouteSuper_New_2(@Field("SetRoute") String SetRoute,
                             @Field("SetPatrollingStatus") String SetPatrollingStatus,
                             Callback<Object> response);

    /**
     * GET with one query, e.g. SuperUserID 42 gives /CheckUserRoute_New3?SuperUserID=42.
     */
    @GET("/CheckUserRoute_New3")
    void CheckUserRoute_New3(@Query("SuperUserID") String SuperUserID,
                             Callback<Object> response);

    /**
     * Query parameters follow argument order, so the URL reads ?SuperUserID=...&PSID=...
     */
    @GET("/GetCurrentSlotDetails")
    void GetCurrentSlotDetails(@Query("SuperUserID") String SuperUserID,
                               @Query("PSID") String PSID,
                               Callback<Object> response);

    /**
     * Same four queries as GetCurrentDutyBeats_New2; only the path differs, so the caller picks
     * the server behaviour by choosing the method.
     */
    @GET("/GetCurrentDutyBeats_New")
    void GetCurrentDutyBeats_New(@Query("SuperUserID") String SuperUserID,
                                 @Query("RID") String RID,
                                 @Query("Type") String Type,
                                 @Query("Category") String Category,
                                 Callback<Object> response);
    @GET("/GetCurrentDutyBeats_New2")
    void GetCurrentDutyBeats_New2(@Query("SuperUserID") String SuperUserID,
                                 @Query("RID") String RID,
                                 @Query("Type") String Type,
                                 @Query("Category") String Category,
                                 Callback<Object> response);

    /**
     * Looks up one training detail by its ID for the given user, filtered by Status.
     */
    @GET("/GetTrainingDetail")
    void GetTrainingDetail(@Query("SuperUserID") String SuperUserID,
                           @Query("UserTrainingDetailID") String UserTrainingDetailID,
                           @Query("Status") String Status,
                           Callback<Object> response);

    /**
     * Keyed by duty beat and scanned code only; no user ID is sent with this check.
     */
    @GET("/CheckTrainQRCode")
    void CheckTrainQRCode(@Query("DutyBeatsID") String DutyBeatsID,
                          @Query("SCQRCode") String SCQRCode,
                          @Query("ScanExtra") String ScanExtra,
                          Callback<Object> response);

    /**
     * Route lookup by station, user and category, all as query parameters.
     */
    @GET("/GetRoute")
    void GetRoute(@Query("PSID") String PSID,
                  @Query("SuperUserID") String SuperUserID,
                  @Query("CategoryID") String CategoryID,
                  Callback<Object> response);

    /**
     * Temporary scan record with 21 form fields: the first twelve match SetScanQRCodeSuper3, PSID
     * and RID are absent, and train-slot fields (slot ID, start and end time, number, name,
     * timing) come before the shared PhaseType, TotalDistance and TotalTime.
     */
    @FormUrlEncoded
    @POST("/SetTempScanQRCodeSuper2")
    void SetTempScanQRCodeSuper2(@Field("SuperUserID") String SuperUserID,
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
                                 Callback<Object> response);
    /**
     * Six form fields shared with SetReachedPlatformAttendance; the image travels as text in a
     * form field, since no multipart part is declared here.
     */
    @FormUrlEncoded
    @POST("/SetEscortOfficeAttendance")
    void SetEscortOfficeAttendance(@Field("SuperUserID") String SuperUserID,
                                 @Field("OfficerName") String OfficerName,
                                 @Field("AttendanceImage") String AttendanceImage,
                                 @Field("Latitude") String Latitude,
                                 @Field("Longitude") String Longitude,
                                 @Field("Address") String Address,
                                 Callback<Object> response);

    /**
     * Identical signature to SetEscortOfficeAttendance; only the path selects which attendance
     * kind the server records.
     */
    @FormUrlEncoded
    @POST("/SetReachedPlatformAttendance")
    void SetReachedPlatformAttendance(@Field("SuperUserID") String SuperUserID,
                                 @Field("OfficerName") String OfficerName,
                                 @Field("AttendanceImage") String AttendanceImage,
                                 @Field("Latitude") String Latitude,
                                 @Field("Longitude") String Longitude,
                                 @Field("Address") String Address,
                                 Callback<Object> response);


    /**
     * Deletion is requested with a GET carrying the user ID as a query parameter.
     */
    @GET("/DeleteTempScanSlotMaster")
    void DeleteTempScanSlotMaster(@Query("SuperUserID") String SuperUserID,
                                  Callback<Object> response);

    /**
     * Takes the same two queries as DeleteBothTemp; the path alone distinguishes them.
     */
    @GET("/DeleteTempScanQRCodeSuper_2")
    void DeleteTempScanQRCodeSuper_2(@Query("SuperUserID") String SuperUserID,
                                     @Query("RID") String RID,
                                     Callback<Object> response);

    /**
     * Clears temporary start and end point data for one user via a GET query.
     */
    @GET("/DeleteTempStartEndPointPatrolling")
    void DeleteTempStartEndPointPatrolling(@Query("SuperUserID") String SuperUserID,
                                           Callback<Object> response);

    /**
     * Sends SuperUserID and RID; what "both" covers is decided by the server for this path.
     */
    @GET("/DeleteBothTemp")
    void DeleteBothTemp(@Query("SuperUserID") String SuperUserID,
                        @Query("RID") String RID,
                        Callback<Object> response);

    /**
     * Offline sync calls come in Get/Temp pairs, each fetching one record by a single ID.
     */
    @GET("/Offline_GetSuperUserMasterSync")
    void Offline_GetSuperUserMasterSync(@Query("SuperUserID") String SuperUserID,
                                 Callback<Object> response);

    /**
     * The wire name is TempSuperUserID even though the Java parameter is SuperUserID; the
     * annotation value, not the parameter name, is what the server sees.
     */
    @GET("/Offline_TempSuperUserMasterSync")
    void Offline_TempSuperUserMasterSync(@Query("TempSuperUserID") String SuperUserID,
                                 Callback<Object> response);

    /**
     * Fetches one user detail record by SuperUserDetailID for offline storage.
     */
    @GET("/Offline_GetSuperUserDetailSync")
    void Offline_GetSuperUserDetailSync(@Query("SuperUserDetailID") String SuperUserDetailID,
                                 Callback<Object> response);

    /**
     * Sent as TempSuperUserDetailID despite the Java parameter name.
     */
    @GET("/Offline_TempSuperUserDetailSync")
    void Offline_TempSuperUserDetailSync(@Query("TempSuperUserDetailID") String SuperUserDetailID,
                                 Callback<Object> response);

    /**
     * Fetches one route by RID for offline sync.
     */
    @GET("/Offline_GetRouteSync")
    void Offline_GetRouteSync(@Query("RID") String RID,
                                 Callback<Object> response);

    /**
     * Sent as TempRID, not RID.
     */
    @GET("/Offline_TempRouteSync")
    void Offline_TempRouteSync(@Query("TempRID") String RID,
                         Callback<Object> response);

    /**
     * Besides the ID, the duty-beat sync pair also passes Type as a second query parameter.
     */
    @GET("/Offline_GetDutyBeatsSync")
    void Offline_GetDutyBeatsSync(@Query("DutyBeatsID") String DutyBeatsID,
                              @Query("Type") String Type,
                              Callback<Object> response);

    /**
     * Unlike the other Temp calls, both the Java and wire names here are TempDutyBeatsID.
     */
    @GET("/Offline_TempDutyBeatsSync")
    void Offline_TempDutyBeatsSync(@Query("TempDutyBeatsID") String TempDutyBeatsID,
                               @Query("Type") String Type,
                              Callback<Object> response);

    /**
     * Fetches one police station record by PSID for offline sync.
     */
    @GET("/Offline_GetPoliceStationSync")
    void Offline_GetPoliceStationSync(@Query("PSID") String PSID,
                                     Callback<Object> response);

    /**
     * Sent as TempPSID despite the Java parameter PSID.
     */
    @GET("/Offline_TempPoliceStationSync")
    void Offline_TempPoliceStationSync(@Query("TempPSID") String PSID,
                                     Callback<Object> response);

    /**
     * No parameters; the same request goes out for every user.
     */
    @GET("/GetNotification")
    void GetNotification(Callback<Object> response);

    /**
     * Parameterless GET for banner data.
     */
    @GET("/Get_Banner")
    void Get_Banner(Callback<Object> response);

    /**
     * Special drive data for one user, keyed only by SuperUserID.
     */
    @GET("/Get_SpecialDriveData")
    void Get_SpecialDriveData(@Query("SuperUserID") String SuperUserID,
                              Callback<Object> response);

    /**
     * Parameterless GET for tutorial data.
     */
    @GET("/Get_Tutorial")
    void Get_Tutorial(Callback<Object> response);


    /**
     * Four queries select the tasks: user, office work detail, crime point and duty type.
     */
    @GET("/Get_UserTask")
    void Get_UserTask(@Query("SuperUserID") String SuperUserID,
                      @Query("UserOfficeWorkDetailID") String UserOfficeWorkDetailID,
                      @Query("CrimePointID") String CrimePointID,
                      @Query("DutyType") String DutyType,
                      Callback<Object> response);

    /**
     * Credentials and device ID go in the form body rather than the URL query string.
     */
    @FormUrlEncoded
    @POST("/User_Login")
    void User_Login(@Field("Username") String Username,
                    @Field("Password") String Password,
                    @Field("AndroidDeviceID") String AndroidDeviceID,
                    Callback<Object> response);

    /**
     * Five form fields; PSID, Type, RID and DutyBriefingStatus are sent alongside the user ID.
     */
    @FormUrlEncoded
    @POST("/Set_Patrolling_Status")
    void Set_Patrolling_Status(@Field("SuperUserID") String SuperUserID,
                               @Field("PSID") String PSID,
                               @Field("Type") String Type,
                               @Field("RID") String RID,
                               @Field("DutyBriefingStatus") String DutyBriefingStatus,
                               Callback<Object> response);


    /**
     * One call covers both start and end points, distinguished by the Status field, with location,
     * image and ShiftID sent together.
     */
    @FormUrlEncoded
    @POST("/Set_StartEndPointPatrolling_3")
    void Set_StartEndPointPatrolling_3(@Field("SuperUserID") String SuperUserID,
                                       @Field("DutyBeatsID") String DutyBeatsID,
                                       @Field("Latitude") String Latitude,
                                       @Field("Longitude") String Longitude,
                                       @Field("Address") String Address,
                                       @Field("Status") String Status,
                                       @Field("Image") String Image,
                                       @Field("ShiftID") String ShiftID,
                                       Callback<Object> response);

    /**
     * Attendance scan for a special drive; it carries SetSpecialDriveID in addition to the master
     * ID and scan details.
     */
    @FormUrlEncoded
    @POST("/Set_SpecialDriveAttendance")
    void Set_SpecialDriveAttendance(@Field("SuperUserID") String SuperUserID,
                                    @Field("SpecialDriveMasterID") String SpecialDriveMasterID,
                                    @Field("SCQRCode") String SCQRCode,
                                    @Field("FileName") String FileName,
                                    @Field("OfficerName") String OfficerName,
                                    @Field("Remark") String Remark,
                                    @Field("Address") String Address,
                                    @Field("Latitude") String Latitude,
                                    @Field("Longitude") String Longitude,
                                    @Field("SetSpecialDriveID") String SetSpecialDriveID,
                                    Callback<Object> response);

    /**
     * Posts one chat message with its Type for the given user.
     */
    @FormUrlEncoded
    @POST("/Set_GroupChat")
    void Set_GroupChat(@Field("SuperUserID") String SuperUserID,
                                     @Field("Type") String Type,
                                     @Field("Message") String Message,
                                     Callback<Object> response);

    /**
     * The user field here is named UserID, not SuperUserID as in most other calls.
     */
    @FormUrlEncoded
    @POST("/Set_UserLocationData")
    void Set_UserLocationData(@Field("UserID") String UserID,
                              @Field("Latitude") String Latitude,
                              @Field("Longitude") String Longitude,
                              @Field("Address") String Address,
                              Callback<Object> response);

    /**
     * Carries no user ID field, only description, task text and location.
     */
    @FormUrlEncoded
    @POST("/Set_UserTask")
    void Set_UserTask(@Field("Description") String Description,
                      @Field("TaskStr") String TaskStr,
                      @Field("Latitude") String Latitude,
                      @Field("Longitude") String Longitude,
                      @Field("Address") String Address,
                      Callback<Object> response);


    /**
     * Argument order starts with TrainSlotID and only then SuperUserID, unlike most methods here,
     * which start with the user ID.
     */
    @FormUrlEncoded
    @POST("/SetTempScanSlotMaster")
    void SetTempScanSlotMaster(@Field("TrainSlotID") String TrainSlotID,
                               @Field("SuperUserID") String SuperUserID,
                               @Field("SlotName") String SlotName,
                               @Field("Type") String Type,
                               @Field("PhaseType") String PhaseType,
                               Callback<Object> response);

    /**
     * Form POST with the user ID only.
     */
    @FormUrlEncoded
    @POST("/UserLogout")
    void UserLogout(@Field("SuperUserID") String SuperUserID,
                    Callback<Object> response);
}
