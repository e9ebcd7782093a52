/*
 * Generic report of type "event" with a caller-chosen name; its params are joined into the "extra"
 * field, and it adds no other params.
 */
package cn.sybedor.android.log;

import android.content.Context;

import org.json.JSONObject;

public class EventReport extends AbsReport {

    private static final String TYPE_EVENT = "event";

    public EventReport(Context context, String account, String name,
            String... params) {
        super(TYPE_EVENT);
        setInfo(account, name, params);
    }

    @Override
    protected int getFlags() {
        return FLAG_REALTIME;
    }

    @Override
    protected JSONObject getExtraData() {
        return new JSONObject();
    }

}
