/*
 * Fixed arrays of Android runtime permission names, one array per permission group, so that a
 * refused permission can be traced back to the group it belongs to.
 */
package com.eldavia.Util;

import android.Manifest;

/**
 * The runtime permissions of each permission group, by which PermissionHelper names the groups a
 * user refused.
 */
public class AppConst {

    public static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * GET_ACCOUNTS is counted in the contacts group here.
     */
    public static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS};

    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};

    /**
     * The phone group holds seven permissions, including the call-log, voicemail and SIP ones.
     */
    public static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ADD_VOICEMAIL,
            Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS};

    public static final String[] SENSORS = {Manifest.permission.BODY_SENSORS};

    /**
     * Five SMS and MMS permissions make up one group.
     */
    public static final String[] SMS = {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS};

    /**
     * Read and write storage are treated as one group.
     */
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
