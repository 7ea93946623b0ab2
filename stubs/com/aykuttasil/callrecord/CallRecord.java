package com.aykuttasil.callrecord;

/**
 * Stand-in for the call recording library, which no registry serves: CallRecorderService only
 * declares a field of this type and never uses it.
 */
public class CallRecord {
}
