/*
 * A "page" report that carries the account, key and activity names through setInfo, plus a show or
 * hide state in its extra data; its only flag is FLAG_REALTIME.
 */
package cn.sybedor.android.log;

import org.json.JSONException;
import org.json.JSONObject;

public class PageReport extends AbsReport {

    public static final String ACTION_SHOW = "show";
    public static final String ACTION_HIDE = "hide";

    private static final String KEY_STATE = "st";
    private static final String TYPE_PAGE = "page";

    private String state;

    public PageReport(String account, String ksckey, String state, String... activities) {
        super(TYPE_PAGE);
        setInfo(account, ksckey, activities);
        this.state = state;
    }

    @Override
    protected int getFlags() {
        return FLAG_REALTIME;
    }

    @Override
    protected JSONObject getExtraData() throws JSONException {
        JSONObject data = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null state leaves "st" out of the
        // extra data.
        data.put(KEY_STATE, state);
        return data;
    }

}
