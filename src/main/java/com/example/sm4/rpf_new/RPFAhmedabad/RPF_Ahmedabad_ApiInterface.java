package com.example.sm4.rpf_new.RPFAhmedabad;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface RPF_Ahmedabad_ApiInterface {

    @GET("/GetRoute")
    void GetRoute(@Query("PSID") String PSID,@Query("SuperUserID") String SuperUserID,
                  @Query("CategoryID") String CategoryID, Callback<Object> callback);



    @GET("/GetNotification")
    void GetNotification( Callback<Object> callback);

    @GET("/GetCurrentDutyBeats_New")
    void GetCurrentDutyBeats_New(@Query("SuperUserID") String SuperUserID,@Query("RID") String Rid,@Query("Type") String Type,
                              @Query("Category") String category,Callback<Object> callback);

    @GET("/GetCurrentDutyBeats_New2")
    void GetCurrentDutyBeats_New2(@Query("SuperUserID") String SuperUserID,@Query("RID") String Rid,@Query("Type") String Type,
                                 @Query("Category") String category,Callback<Object> callback);

    @GET("/CheckUserRoute_New3")
    void CheckUserRoute_New3(@Query("SuperUserID") String superUserId, Callback<Object> callback);

    @FormUrlEncoded
    @POST("/SetScanQRCodeSuper3")
    void SetScanQRCodeSuper3(

            @Field("SuperUserID") String id,
            @Field("DutyBeatsID") String ssCID,
            @Field("SCQRCode") String name,
            @Field("FileName") String mobileNo,
            @Field("OfficerName") String officerId,
            @Field("Remark") String crimePointId ,
            @Field("Address") String address,
            @Field("Latitude") String latitude,
            @Field("Longitude") String longitude,
            @Field("StepWalking") String stepWalking,
            @Field("Meters") String meters,
            @Field("Padometer") String padometer,
            @Field("PSID") String PSID,
            @Field("PhaseType") String phaseType,
            @Field("TotalDistance") String TotalDistance,
            @Field("TotalTime") String TotalTime,
            @Field("RID") String RID,

            Callback<Object> callback);

    @FormUrlEncoded
    @POST("/SetTempScanQRCodeSuper2")
    void SetTempScanQRCodeSuper2(

            @Field("SuperUserID") String id,
            @Field("DutyBeatsID") String ssCID,
            @Field("SCQRCode") String name,
            @Field("FileName") String mobileNo,
            @Field("OfficerName") String officerId,
            @Field("Remark") String crimePointId ,
            @Field("Address") String address,
            @Field("Latitude") String latitude,
            @Field("Longitude") String longitude,
            @Field("StepWalking") String stepWalking,
            @Field("Meters") String meters,
            @Field("Padometer") String padometer,
            @Field("TrainSlotID") String trainSlotID,
            @Field("StartTime") String starttime,
            @Field("EndTime") String endtime,
            @Field("SlotNo") String slotno,
            @Field("SlotName") String slotname,
            @Field("Timing") String timing,
            @Field("PhaseType") String phaseType,
            @Field("TotalDistance") String TotalDistance,
            @Field("TotalTime") String TotalTime,

            Callback<Object> callback);
    @GET("/CheckTrainQRCode")
    void CheckTrainQRCode(@Query("DutyBeatsID") String DutyBeatsID,@Query("SCQRCode") String SCQRCode,@Query("ScanExtra") String ScanExtra, Callback<Object> callback);

    @FormUrlEncoded
    @POST("/Set_UserLocationData")
    void Set_UserLocationData(

            @Field("UserID") String id,
            @Field("Latitude") String latitude,
            @Field("Longitude") String longitude,
            @Field("Address") String address,
            Callback<Object> callback);

    @FormUrlEncoded
    @POST("/UserLogout")
    void UserLogout(

            @Field("SuperUserID") String id,
            Callback<Object> callback);

    @FormUrlEncoded
    @POST("/Set_SpecialDriveAttendance")
    void Set_SpecialDriveAttendance(

            @Field("SuperUserID") String id,
            @Field("SpecialDriveMasterID") String ssCID,
            @Field("SCQRCode") String name,
            @Field("FileName") String mobileNo,
            @Field("OfficerName") String officerId,
            @Field("Remark") String crimePointId ,
            @Field("Address") String address,
            @Field("Latitude") String latitude,
            @Field("Longitude") String longitude,
            @Field("SetSpecialDriveID") String SetSpecialDriveID,

            Callback<Object> callback);

    @FormUrlEncoded
    @POST("/SetRouteSuper_New_2")
    void SetRouteSuper_New_2(

            @Field("SetRoute") String id,
            @Field("SetPatrollingStatus") String ssCID,
            Callback<Object> callback);

    @FormUrlEncoded
    @POST("/Set_StartEndPointPatrolling_3")
    void Set_StartEndPointPatrolling_3(

            @Field("SuperUserID") String SuperUserID,
            @Field("DutyBeatsID") String DutyBeatsID,
            @Field("ShiftID") String ShiftID,
            @Field("Latitude") String Latitude,
            @Field("Longitude") String Longitude,
            @Field("Address") String Address,
            @Field("Status") String Status,
            @Field("Image") String Image,

            Callback<Object> callback);

    @FormUrlEncoded
    @POST("/Set_GroupChat")
    void Set_GroupChat(

            @Field("SuperUserID") String SuperUserID,
            @Field("Type") String Type,
            @Field("Message") String Message,

            Callback<Object> callback);

    @GET("/Get_UserTask")
    void Get_UserTask(@Query("SuperUserID") String SuperUserID,@Query("UserOfficeWorkDetailID") String
            UserOfficeWorkDetailID,@Query("CrimePointID") String CrimePointID,@Query("DutyType") String DutyType,Callback<Object> callback);

    @GET("/Get_Banner")
    void Get_Banner(Callback<Object> callback);


    @FormUrlEncoded
    @POST("/SetReachedPlatformAttendance")
    void SetReachedPlatformAttendance(

            @Field("SuperUserID") String id,
            @Field("OfficerName") String officerId,
            @Field("AttendanceImage") String AttendanceImage,
            @Field("Latitude") String latitude,
            @Field("Longitude") String longitude,
            @Field("Address") String address,

            Callback<Object> callback);

    @FormUrlEncoded
    @POST("/SetEscortOfficeAttendance")
    void SetEscortOfficeAttendance(

            @Field("SuperUserID") String id,
            @Field("OfficerName") String officerId,
            @Field("AttendanceImage") String AttendanceImage,
            @Field("Latitude") String latitude,
            @Field("Longitude") String longitude,
            @Field("Address") String address,

            Callback<Object> callback);

    @FormUrlEncoded
    @POST("/SetTempScanSlotMaster")
    void SetTempScanSlotMaster(

            @Field("TrainSlotID") String TrainSlotID,
            @Field("SuperUserID") String SuperUserID,
            @Field("SlotName") String SlotName,
            @Field("Type") String TotalDistance,
            @Field("PhaseType") String PhaseType,

            Callback<Object> callback);

    @GET("/Get_Tutorial")
    void Get_Tutorial(Callback<Object> callback);

    @GET("/GetTrainingDetail")
    void GetTrainingDetail(@Query("SuperUserID") String superUserID,@Query("UserTrainingDetailID") String userTrainingDetailID,
                           @Query("Status") String status,Callback<Object> callback);

    @GET("/GetCurrentSlotDetails")
    void GetCurrentSlotDetails(@Query("SuperUserID") String superUserID,@Query("PSID") String psid,
                     Callback<Object> callback);

    @FormUrlEncoded
    @POST("/ResetDutyBeats")
    void ResetDutyBeats(

            @Field("SuperUserID") String superUserID,
            Callback<Object> callback);

    @GET("/DeleteTempScanSlotMaster")
    void DeleteTempScanSlotMaster(@Query("SuperUserID") String superUserID,
                             Callback<Object> callback);


    @GET("/DeleteTempStartEndPointPatrolling")
    void DeleteTempStartEndPointPatrolling(@Query("SuperUserID") String superUserID,
                                Callback<Object> callback);

    @GET("/DeleteBothTemp")
    void DeleteBothTemp(@Query("SuperUserID") String superUserID,@Query("RID") String rid,
                                           Callback<Object> callback);

    @GET("/DeleteTempScanQRCodeSuper_2")
    void DeleteTempScanQRCodeSuper_2(@Query("SuperUserID") String superUserID,@Query("RID") String rid,
                        Callback<Object> callback);

    @GET("/Get_SpecialDriveData")
    void Get_SpecialDriveData(@Query("SuperUserID") String SuperUserID,Callback<Object> callback);

    @FormUrlEncoded
    @POST("/Set_Patrolling_Status")
    void Set_Patrolling_Status(

            @Field("SuperUserID") String SuperUserID,
            @Field ("PSID") String PSID,
            @Field("Type") String Type,
            @Field("RID") String RID,
            @Field("DutyBriefingStatus") String DutyBriefingStatus,
            Callback<Object> callback);

    @FormUrlEncoded
    @POST("/Set_UserTask")
    void Set_UserTask(

            @Field("Description") String Description,
            @Field("TaskStr") String TaskStr,
            @Field("Latitude") String Latitude,
            @Field("Longitude") String Longitude,
            @Field("Address") String Address,
            Callback<Object> callback);

    @FormUrlEncoded
    @POST("/User_Login")
    void User_Login(@Field("Username") String Username,@Field("Password") String Password,
                    @Field("AndroidDeviceID") String AndroidDeviceID,
                    Callback<Object> callback);

    @GET("/Offline_GetPoliceStationSync")
    void Offline_GetPoliceStationSync(@Query("PSID") String PSID, Callback<Object> callback);

    @GET("/Offline_GetRouteSync")
    void Offline_GetRouteSync(@Query("RID") String RID, Callback<Object> callback);

    @GET("/Offline_GetDutyBeatsSync")
    void Offline_GetDutyBeatsSync(@Query("DutyBeatsID") String DutyBeatsID,@Query("Type") String Type,
                                  Callback<Object> callback);

    @GET("/Offline_GetSuperUserDetailSync")
    void Offline_GetSuperUserDetailSync(@Query("SuperUserDetailID") String SuperUserDetailID,
                                        Callback<Object> callback);

    @GET("/Offline_GetSuperUserMasterSync")
    void Offline_GetSuperUserMasterSync(@Query("SuperUserID") String SuperUserID,
                                        Callback<Object> callback);

    @GET("/Offline_TempPoliceStationSync")
    void Offline_TempPoliceStationSync(@Query("TempPSID") String TempPSID, Callback<Object> callback);

    @GET("/Offline_TempRouteSync")
    void Offline_TempRouteSync(@Query("TempRID") String TempRID, Callback<Object> callback);

    @GET("/Offline_TempDutyBeatsSync")
    void Offline_TempDutyBeatsSync(@Query("TempDutyBeatsID") String TempDutyBeatsID,
                                   @Query("Type") String Type,Callback<Object> callback);

    @GET("/Offline_TempSuperUserMasterSync")
    void Offline_TempSuperUserMasterSync(@Query("TempSuperUserID") String TempSuperUserID,Callback<Object> callback);

    @GET("/Offline_TempSuperUserDetailSync")
    void Offline_TempSuperUserDetailSync(@Query("TempSuperUserDetailID") String TempSuperUserDetailID,Callback<Object> callback);

}
