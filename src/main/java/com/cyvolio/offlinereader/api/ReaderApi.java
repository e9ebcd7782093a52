package com.cyvolio.offlinereader.api;

import android.content.Context;
import android.text.TextUtils;

import cn.sybedor.android.utils.IoUtils;
import cn.sybedor.android.utils.PropertyUtils;

import com.cyvolio.offlinereader.exception.ExceptionUtils;
import com.cyvolio.offlinereader.exception.KscException;
import com.cyvolio.offlinereader.exception.ServerMsgException;
import com.cyvolio.offlinereader.http.DownloadListener;
import com.cyvolio.offlinereader.http.HttpResult;
import com.cyvolio.offlinereader.model.ChannelResult;
import com.cyvolio.offlinereader.model.HttpConnectionResultException;
import com.cyvolio.offlinereader.model.ResultMsg;
import com.cyvolio.offlinereader.model.SessionResult;
import com.cyvolio.offlinereader.model.VideoResult;
import com.cyvolio.offlinereader.oauth.OAuthSession2;
import com.cyvolio.offlinereader.util.WebUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's server calls. One instance is shared by several threads: it keeps no state but its
 * session, whose token login() replaces.
 *
 * The base address is the setting "ksc.api.url" (read through PropertyUtils when the instance is
 * made). Every call sends the session's token as the parameter "token"; GET calls send their
 * parameters in the query, POST calls as a form body, values URL-encoded as UTF-8. Answers are
 * JSON read into the model classes.
 */
public class ReaderApi {
    private static final String TAG = "ReaderApi";
    public static final String KEY_API_URL = "ksc.api.url";
    /** Placeholder used when the setting is absent; it names no real server. */
    private static final String DEFAULT_API_URL = "http://api.offlinereader.example/";
    static final String PARAM_TOKEN = "token";
    private static final int BUFFER_SIZE = 8 * 1024;

    private final OAuthSession2 mSession;
    private final String mBaseUrl;
    private final Gson mGson = new Gson();

    /** The context is not needed by any call; it is taken to match the callers. */
    public ReaderApi(Context context, OAuthSession2 session) {
        mSession = session;
        String base = PropertyUtils.getString(KEY_API_URL, DEFAULT_API_URL);
        mBaseUrl = base.endsWith("/") ? base : base + "/";
    }

    /**
     * Asks for a session. The current token, if any, is sent so that the server can renew it;
     * the answer's etime is the expiry in epoch milliseconds.
     */
    public SessionResult fetchSession() throws KscException {
        return mGson.fromJson(call(ApiMethod.SESSION, params()), SessionResult.class);
    }

    /** Uses token from now on, and tells the server. */
    public void login(String token) throws KscException {
        mSession.setToken(token, null);
        checkMsg(call(ApiMethod.LOGIN, params()));
    }

    public ChannelResult fetchChannels() throws KscException {
        return mGson.fromJson(call(ApiMethod.CHANNELS, params()), ChannelResult.class);
    }

    /** Up to count videos of the channel that this session has not been given before. */
    public VideoResult fetchVideos(String channelId, int count) throws KscException {
        Map<String, String> params = params();
        params.put("channelId", channelId);
        params.put("count", String.valueOf(count));
        return mGson.fromJson(call(ApiMethod.VIDEOS, params), VideoResult.class);
    }

    /** Sends the questionnaire's answers; channels is the chosen channel names joined by ",". */
    public void commitQuestion(int gender, int age, String job, String qq, String channels)
            throws KscException {
        Map<String, String> params = params();
        params.put("gender", String.valueOf(gender));
        params.put("age", String.valueOf(age));
        params.put("job", job);
        params.put("qq", qq);
        params.put("channels", channels);
        checkMsg(call(ApiMethod.QUESTION, params));
    }

    /**
     * Downloads url to destPath and returns once the whole file is there. A file already at
     * destPath is taken as the first part and the rest asked for with a Range request (a server
     * answering 200 instead sends it all again). size is the expected length, -1 if unknown; a
     * file of that length already is not asked for. The listener, if any, gets the bytes in the
     * file so far after each chunk.
     *
     * @throws InterruptedException when the thread is interrupted; the partial file stays
     */
    public void download(String url, String destPath, long size, DownloadListener listener)
            throws InterruptedException, KscException {
        File dest = new File(destPath);
        long offset = dest.exists() ? dest.length() : 0;
        if (size > 0 && offset == size) {
            if (listener != null) {
                listener.onDataReceived(offset, size);
            }
            return;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            Map<String, String> headers = offset > 0
                    ? Collections.singletonMap("Range", "bytes=" + offset + "-") : null;
            conn = WebUtils.openConnection(new URL(url), WebUtils.METHOD_GET, headers);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                offset = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new HttpConnectionResultException(code);
            }
            long length = conn.getContentLengthLong();
            long total = size > 0 ? size : (length >= 0 ? offset + length : -1);
            in = conn.getInputStream();
            out = new FileOutputStream(dest, offset > 0);
            byte[] buffer = new byte[BUFFER_SIZE];
            long received = 0;
            for (int n; (n = in.read(buffer)) != -1;) {
                if (Thread.interrupted()) {
                    throw new InterruptedException("download of " + url + " stopped");
                }
                out.write(buffer, 0, n);
                received += n;
                if (listener != null) {
                    listener.onDataReceived(offset + received, total);
                }
            }
            if (length >= 0 && received != length) {
                throw new IOException("connection closed after " + received + " of " + length
                        + " bytes");
            }
        } catch (IOException e) {
            InterruptedException ie = ExceptionUtils.toInterruptedException(e);
            if (ie != null) {
                throw ie;
            }
            throw KscException.newException(e, "download " + url);
        } finally {
            IoUtils.closeQuietly(TAG, out);
            IoUtils.closeQuietly(TAG, in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private Map<String, String> params() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String token = mSession.getToken();
        if (!TextUtils.isEmpty(token)) {
            params.put(PARAM_TOKEN, token);
        }
        return params;
    }

    /** Sends one call and returns the answer's body; failures become a KscException. */
    private String call(ApiMethod method, Map<String, String> params) throws KscException {
        try {
            String url = mBaseUrl + method.name;
            String query = WebUtils.buildQueryString(params, WebUtils.DEFAULT_CHARSET, true);
            return method.post ? WebUtils.post(url, query)
                    : WebUtils.get(WebUtils.appendQuery(url, query, false));
        } catch (IOException e) {
            ExceptionUtils.checkResponse(new HttpResult(e, method.name + "("
                    + method.formatParams(params) + ")"));
            return null;
        }
    }

    /** Throws a ServerMsgException unless the answer is {"msg":"ok"}. */
    private void checkMsg(String body) throws ServerMsgException {
        Map<String, Object> map = mGson.fromJson(body,
                new TypeToken<Map<String, Object>>() {}.getType());
        ResultMsg msg = ResultMsg.PARSER.parseMap(map);
        if (msg == null || !ResultMsg.MSG_OK.equals(msg.msg)) {
            throw new ServerMsgException(HttpURLConnection.HTTP_OK, msg == null ? null : msg.msg);
        }
    }
}
