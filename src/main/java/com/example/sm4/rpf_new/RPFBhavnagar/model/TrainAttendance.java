package com.example.sm4.rpf_new.RPFBhavnagar.model;

/**
 * A train attendance history row; same keys as a platform row.
 */
public class TrainAttendance extends AttendanceItem {
}
