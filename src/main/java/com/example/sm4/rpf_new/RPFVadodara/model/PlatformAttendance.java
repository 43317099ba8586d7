package com.example.sm4.rpf_new.RPFVadodara.model;

/**
 * One row of the platform (start/end point) attendance history: the same keys as the train rows; the photo is a
 * file under StartEndPointPatrolling/.
 */
public class PlatformAttendance extends AttendanceRecord {
}
