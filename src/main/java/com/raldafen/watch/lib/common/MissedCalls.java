/*
 * Missed-call entry; its constructor hands all four values unchanged to PhoneData.
 */
package com.raldafen.watch.lib.common;

public class MissedCalls extends PhoneData {

    public MissedCalls(long _id, String number, long date, String name) {
        super(_id, number, date, name);
    }

}
