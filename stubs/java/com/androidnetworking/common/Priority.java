// Stand-in for Fast Android Networking (com.androidnetworking.common.Priority): every request here
// runs at once on its own thread, so the priority is only carried.
package com.androidnetworking.common;

public enum Priority {
    IMMEDIATE
}
