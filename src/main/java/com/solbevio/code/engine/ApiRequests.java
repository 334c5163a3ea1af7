/*
 * Wraps the server's REST endpoints as asynchronous calls: each public method builds a path and
 * parameters, then hands them to one of three private dispatchers. sendRequest handles requests
 * with no body, executeRequest sends a parameter map through postJson, and executeUpload sends
 * multipart form data. Each dispatcher calls initSession on the ApiClient, runs the network call
 * in an AsyncTask, and passes the result to handleResult on the main thread. handleResult turns
 * the server's status code into either the data for Callback.onResult or a localized message for
 * Callback.onStatus. A concrete subclass must supply onSessionExpired, which is reached for status
 * code 2.
 */
package com.solbevio.code.engine;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.solbevio.code.R;
import com.solbevio.mode.ImageFile;
import com.solbevio.mode.JsonCommonInfo;
import com.solbevio.mode.SyncDataInfo;
import com.solbevio.mode.account.AccountEntity;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.config.RemindeWeightTimeInfo;
import com.solbevio.mode.diary.DiaryEntry;
import com.solbevio.mode.weigh.PutBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract only because of onSessionExpired; a subclass also needs a Context that can resolve the
 * R.string error messages.
 */
public abstract class ApiRequests {
    /**
     * Taken from ApiClient.getInstance() at construction and used by all three dispatchers.
     */
    private ApiClient client;
    /**
     * Used to resolve error strings, passed to initSession before every request, and read for the
     * package name in checkAppVersion.
     */
    private Context context;

    public ApiRequests(Context context) {
        this.context = context;
        this.client = ApiClient.getInstance();
    }

    /**
     * Maps a server status code to a localized message from string resources. Code 2 has a side
     * effect instead: it calls onSessionExpired and returns the empty string. Codes 303, 304, 305,
     * 310 and 314 share one message. Any code not listed, such as 404, falls to the default err404
     * text. Because it is reached from onPostExecute, onSessionExpired runs on the main thread.
     */
    private String getErrorMessage(int code) {
        String message = "";
        switch (code) {
            case 2:
                onSessionExpired();
                break;
            case 101:
                message = context.getString(R.string.handler101);
                break;
            case 102:
                message = context.getString(R.string.handler102);
                break;
            case 103:
                message = context.getString(R.string.handler103);
                break;
            case 104:
                message = context.getString( R.string.handler104);
                break;
            case 105:
                message = context.getString(R.string.handler105);
                break;
            case 106:
                message = context.getString(R.string.handler106);
                break;
            case 107:
                message = context.getString(R.string.handler107);
                break;
            case 108:
                message = context.getString(R.string.handler108);
                break;
            case 109:
                message = context.getString(R.string.handler109);
                break;
            case 110:
                message = context.getString(R.string.handler110);
                break;
            case 111:
                message = context.getString(R.string.handler111);
                break;
            case 112:
                message = context.getString(R.string.handler112);
                break;
            case 117:
                message = context.getString(R.string.handler117);
                break;
            case 118:
                message = context.getString(R.string.handler118);
                break;
            case 119:
                message = context.getString(R.string.handler119);
                break;
            case 120:
                message = context.getString(R.string.handler120);
                break;
            case 121:
                message = context.getString(R.string.handler121);
                break;
            case 122:
                message = context.getString(R.string.handler122);
                break;
            case 123:
                message = context.getString(R.string.handler123);
                break;
            case 131:
                message = context.getString(R.string.handler131);
                break;
            case 132:
                message = context.getString(R.string.handler132);
                break;
            case 133:
                message = context.getString(R.string.handler133);
                break;
            case 134:
                message = context.getString(R.string.handler134);
                break;
            case 135:
                message = context.getString(R.string.handler135);
                break;
            case 302:
                message = context.getString(R.string.handler302);
                break;
            case 303:
            case 304:
            case 305:
            case 310:
            case 314:
                message = context.getString(R.string.handler303_304_305_310_314);
                break;
            case 306:
                message = context.getString( R.string.handler306);
                break;
            case 307:
                message = context.getString(R.string.handler307);
                break;
            case 308:
                message = context.getString( R.string.handler308);
                break;
            case 309:
                message = context.getString( R.string.handler309);
                break;
            case 311:
                message = context.getString( R.string.handler311);
                break;
            case 312:
                message = context.getString( R.string.handler312);
                break;
            case 313:
                message = context.getString(R.string.handler313);
                break;
            case 315:
                message = context.getString(R.string.handler315);
                break;
            case 405:
                message = context.getString(R.string.handler405);
                break;
            default:
                message = context.getString(R.string.err404);
                break;
        }

        return message;

    }

    /**
     * Joins the non-null entries as key=value pairs separated by '&', using each value's
     * toString() as it is, with no leading '?'. Pair order follows HashMap iteration, not
     * insertion order. Example: {lastid=5, cnt=20} gives either cnt=20&lastid=5 or
     * lastid=5&cnt=20. An empty map returns the empty string.
     */
    private String buildQuery(Map<String, Object> params) {
        String result = "";
        if (params.isEmpty()) {
            return result;
        }
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            if (params.get(key) != null) {
                builder.append(key);
                builder.append("=");
                builder.append(params.get(key).toString());
                builder.append("&");
            }
        }
        // Drops the '&' appended after the last pair.
        return builder.substring(0, builder.length() - 1);
    }

    /** Called when the server reports status code 2. */
    protected abstract void onSessionExpired();

    /**
     * Does nothing when callback is null. Codes 200 and 0 count as success and deliver
     * info.getData(). Codes of 500 and above report a fixed literal message. Every other code goes
     * through getErrorMessage. A null info is treated as code 404, which getErrorMessage maps
     * through its default branch to the err404 text.
     */
    private void handleResult(JsonCommonInfo info, ApiClient.Callback callback) {
        if (callback != null) {
            if (info != null) {

                int code = info.getCode();
                if (code == 200 || code == 0) {
                    callback.onResult(info.getData());
                } else if(code >= 500){
                    callback.onStatus("连接服务器失败", code);
                }else {
                    callback.onStatus(getErrorMessage(info.getCode()), info.getCode());
                }
            } else {
                // The synthesized info only carries code 404 into getErrorMessage; its msg is set
                // but is not what the callback receives.
                info = new JsonCommonInfo();
                info.setCode(404);
                info.setMsg(context.getString(R.string.err404));
                callback.onStatus(getErrorMessage(info.getCode()), info.getCode());
            }
        }
    }

    /**
     * Sends files and params as a multipart request with the given HTTP method; uploadRoleIcon
     * passes null params, and updateRole passes null files when there is no icon.
     */
    private void executeUpload(final String path, final String method, final ImageFile[] files, final HashMap<Object, Object> params, final ApiClient.Callback callback) {
        // initSession runs on the calling thread before the task is queued, so it completes before
        // the background request starts.
        client.initSession(context);
        new AsyncTask<Void, Void, JsonCommonInfo>() {
            @Override
            protected JsonCommonInfo doInBackground(Void... voids) {
                // Runs on a worker thread; only the returned JsonCommonInfo crosses back to
                // onPostExecute.
                return client.postMultipart(path, method, files, params);
            }

            @Override
            protected void onPostExecute(JsonCommonInfo info) {
                // onPostExecute runs on the main thread, so callbacks are delivered there.
                handleResult(info, callback);
            }
        }.execute();
    }

    /**
     * Same flow as executeUpload, but the parameter map goes to client.postJson; callers in this
     * class pass POST or PUT.
     */
    private void executeRequest(final String path, final Map<String, Object> params, final String method, final ApiClient.Callback callback) {
        client.initSession(context);
        new AsyncTask<Void, Void, JsonCommonInfo>() {
            @Override
            protected JsonCommonInfo doInBackground(Void... voids) {
                return client.postJson(path, params, method);
            }

            @Override
            protected void onPostExecute(JsonCommonInfo info) {
                handleResult(info, callback);
            }
        }.execute();
    }

    /**
     * For requests whose parameters, if any, are already in the path's query string; callers in
     * this class pass GET or DELETE.
     */
    private void sendRequest(final String path, final String method, final ApiClient.Callback callback) {
        client.initSession(context);
        new AsyncTask<Void, Void, JsonCommonInfo>() {
            @Override
            protected JsonCommonInfo doInBackground(Void... params) {
                return client.request(path, method);
            }

            @Override
            protected void onPostExecute(JsonCommonInfo info) {
                handleResult(info, callback);
            }
        }.execute();
    }

    /**
     * lastId is sent as "lastid". Zero or negative values leave that parameter out, and so does cnt.
     * The "?" is added only when at least one parameter is present.
     */
    public void getComments(int articleId, int lastId, int cnt, final ApiClient.Callback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (lastId > 0) {
            params.put("lastid", lastId);
        }
        if (cnt > 0) {
            params.put("cnt", cnt);
        }
        // Example: articleId 7, lastId 0 and cnt 20 give /f0/acomment/7?cnt=20, and with both zero
        // the path is just /f0/acomment/7.
        String path = "/f0/acomment/" + articleId +
                ((params.isEmpty()) ? "" : "?") + buildQuery(params);
        sendRequest(path, "GET", callback);
    }

    public void toggleLike(int articleId, final ApiClient.Callback callback) {
        String path = "/f0/alike/toggle/" + articleId;
        sendRequest(path, "GET", callback);
    }

    public void getProduct(int productId, String country, final ApiClient.Callback callback) {
        // Unlike the other endpoints here, this path is under /v2 rather than /f0.
        String path = "/v2/product/" + productId;
        sendRequest(path, "GET", callback);
    }

    /**
     * end, sex and cnt are always put, so the '?' is added unconditionally; category is sent as
     * categories only when it is zero or more.
     */
    public void getBroadcastList(long end, int bType, int category, int sex, int cnt, final ApiClient.Callback callback) {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("end", end);
        params.put("sex", sex);
        params.put("cnt", cnt);
        if (category >= 0) {
            params.put("categories", category);
        }
        // A bType of 0 is replaced by 35 in the path. Example: bType 0 and category -1 give
        // /f0/broadcastlist/35? followed by the end, sex and cnt pairs in HashMap order.
        String path = "/f0/broadcastlist/" + (bType == 0 ? 35 : bType) + "?" + buildQuery(params);
        sendRequest(path, "GET", callback);
    }

    /**
     * role_id, cnt and start are left out when zero, while end is always put, so the '?' always
     * has at least one pair after it; a null mtype is dropped by buildQuery.
     */
    public void getMeasureData(long roleId, int cnt, long start, long end, String mtype, final ApiClient.Callback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (roleId != 0) {
            params.put("role_id", roleId);
        }
        if (cnt != 0) {
            params.put("cnt", cnt);
        }

        if (start != 0) {
            params.put("start", start);
        }
        params.put("end", end);
        params.put("mtype", mtype);
        String path = "/f0/mdata?" + buildQuery(params);
        sendRequest(path, "GET", callback);
    }

    public void getDiary(long d_uuid, long ts_start, long ts_end, int cnt, String uuid, final ApiClient.Callback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Each filter is sent only when positive, or non-empty for uuid, and the '?' is added only
        // when some parameter remains.
        if (!TextUtils.isEmpty(uuid)) {
            params.put("d_uuid", uuid);
        }
        if (ts_start > 0) {
            params.put("ts_start", ts_start);
        }
        if (ts_end > 0) {
            params.put("ts_end", ts_end);
        }
        if (cnt > 0) {
            params.put("cnt", cnt);
        }
        if (d_uuid > 0) {
            params.put("d_uuid", d_uuid);
        }

        String path = "/f0/diary" + ((params.isEmpty()) ? "" : "?") + buildQuery(params);

        sendRequest(path, "GET", callback);
    }

    public void deleteRole(long roleId, final ApiClient.Callback callback) {
        String path = "/f0/role/" + roleId;
        sendRequest(path, "DELETE", callback);
    }

    /**
     * Wraps the file in a single ImageFile under the form field icon and POSTs it to the role's
     * path with no other fields. The content type comes from the path's extension via MimeTypeMap,
     * which yields null for an extension it does not know.
     */
    public void uploadRoleIcon(long id, String iconPath, final ApiClient.Callback callback) {
        File file = new File(iconPath);
        String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(iconPath));
        String formName = "icon";

        ImageFile icon = new ImageFile();
        icon.setFormName(formName);
        icon.setFile(file);
        icon.setContentType(contentType);

        ImageFile[] files = {icon};

        String path = "/f0/role/" + id;
        executeUpload(path, "POST", files, null, callback);
    }

    public void getRoles(final ApiClient.Callback callback) {
        String path = "/f0/roles";
        sendRequest(path, "GET", callback);
    }

    /**
     * The action field selects the operation on /f0/mdata; this class also POSTs there with action
     * download in downloadMeasureData and PUTs there in putMeasureData.
     */
    public void syncData(SyncDataInfo syncDataInfo, final ApiClient.Callback callback) {
        String path = "/f0/mdata";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "sync");
        params.put("role_id", syncDataInfo.getRole_id());
        params.put("start", syncDataInfo.getStart());
        params.put("end", syncDataInfo.getEnd());
        params.put("lastsync", syncDataInfo.getLastsync());
        params.put("mtype", syncDataInfo.getMtype());
        executeRequest(path, params, "POST", callback);
    }

    /**
     * Sends at most one identity, picking the first non-null of phone, email, qq, sina_blog and
     * weixin; phone and email both travel as uid. Example: with phone and qq both set, only
     * uid=phone is sent. These are null checks only, so an empty string still wins the choice,
     * unlike register and bindThirdParty, which use TextUtils.isEmpty.
     */
    public void login(AccountEntity accountEntity, final ApiClient.Callback callback) {
        String path = "/f0/account/login";

        Map<String, Object> params = new HashMap<String, Object>();

        if (accountEntity.getPhone() != null) {
            params.put("uid", accountEntity.getPhone());
        } else if (accountEntity.getEmail() != null) {
            params.put("uid", accountEntity.getEmail());
        } else if (accountEntity.getQq() != null) {
            params.put("qq", accountEntity.getQq());
        } else if (accountEntity.getSina_blog() != null) {
            params.put("sina_blog", accountEntity.getSina_blog());
        } else if (accountEntity.getWeixin() != null) {
            params.put("weixin", accountEntity.getWeixin());
        }

        if (accountEntity.getPassword() != null) {
            params.put("password", accountEntity.getPassword());
        }
        if (accountEntity.getAccess_token() != null) {
            params.put("access_token", accountEntity.getAccess_token());
        }

        // company_id is the static field on AccountEntity, and wdata is always put, whatever its
        // value.
        params.put("company_id", AccountEntity.company_id);
        params.put("wdata", accountEntity.getWdata());

        executeRequest(path, params, "POST", callback);
    }

    /**
     * Sends the role as a multipart PUT to /f0/role, attaching the icon only when roleIconPath is
     * non-null; otherwise files stays null.
     */
    public void updateRole(RoleInfo roleInfo, String roleIconPath, final ApiClient.Callback callback) {
        String path = "/f0/role";
        ImageFile[] files = null;
        if (roleIconPath != null) {
            File file = new File(roleIconPath);
            String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(roleIconPath));
            String formName = "icon";

            ImageFile icon = new ImageFile();
            icon.setFormName(formName);
            icon.setFile(file);
            icon.setContentType(contentType);

            files = new ImageFile[]{icon};

        }
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("nickname", roleInfo.getNickname());
        // height is turned into a String by concatenation, while the other values keep their
        // getter types.
        map.put("height", roleInfo.getHeight() + "");
        map.put("birthday", roleInfo.getBirthday());
        map.put("sex", roleInfo.getSex());
        map.put("roletype", roleInfo.getRoletype());

        // roletype selects the extra fields: 2 adds edd and prepreg_weight, 1 adds birth_weight,
        // and any other value adds weight_goal.
        if (roleInfo.getRoletype() == 2) {
            map.put("edd", roleInfo.getEdd());
            map.put("prepreg_weight", roleInfo.getPrepreg_weight());
        } else if (roleInfo.getRoletype() == 1) {
            map.put("birth_weight", roleInfo.getBirth_weight());
        } else {
            map.put("weight_goal", roleInfo.getWeight_goal());
        }
        executeUpload(path, "PUT", files, map, callback);
    }

    /**
     * Sends the same four fields as createDiary; only the method differs, PUT here and POST there.
     */
    public void updateDiary(DiaryEntry diaryEntry, final ApiClient.Callback callback) {
        String path = "/f0/diary";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("d_uuid", diaryEntry.getD_uuid());
        params.put("content", diaryEntry.getContent());
        params.put("rids", diaryEntry.getRids());
        params.put("pics", diaryEntry.getPics());

        executeRequest(path, params, "PUT", callback);
    }

    /**
     * type is sent as flag, alongside the account as uid and the shared company_id.
     */
    public void sendVerifyCode(String account, int type, final ApiClient.Callback callback) {
        String path = "/f0/vericode";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", account);
        params.put("flag", type);
        params.put("company_id", AccountEntity.company_id);
        executeRequest(path, params, "POST", callback);
    }

    public void deleteThirdParty(String type, final ApiClient.Callback callback) {
        String path = "/f0/third/" + type;
        sendRequest(path, "DELETE", callback);
    }

    /**
     * Single-field form of updateRoleFields, so this is a POST of {key: value} to
     * /f0/role/{roleId}.
     */
    public void updateRoleField(String key, String value, long roleId, final ApiClient.Callback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(key, value);
        updateRoleFields(params, roleId, callback);
    }

    public void changePassword(String old, String newpwd, final ApiClient.Callback callback) {
        String path = "/f0/account/pwd/update";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oldpwd", old);
        params.put("newpwd", newpwd);
        executeRequest(path, params, "POST", callback);
    }

    /**
     * company_id here is the literal 35, not AccountEntity.company_id as in login, register and
     * sendVerifyCode.
     */
    public void resetPassword(String account, String newPwd, String vericode, final ApiClient.Callback callback) {
        String path = "/f0/pwdreset";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", account);
        params.put("vericode", vericode);
        params.put("password", newPwd);
        params.put("company_id", 35);
        executeRequest(path, params, "POST", callback);
    }

    /**
     * Sends the whole list under mdata in one PUT, with no batching, unlike deleteMeasureData.
     */
    public void putMeasureData(ArrayList<PutBase> data, final ApiClient.Callback callback) {
        String path = "/f0/mdata";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mdata", data);
        executeRequest(path, params, "PUT", callback);
    }

    /**
     * Holds the current batch while deleteMeasureData loops. Each callback copies it into its own
     * field when it is created, so reassigning it in later iterations does not change earlier
     * callbacks.
     */
    List<PutBase> pendingBatch;

    // Deletes the entries in batches of up to 200 ids per request.
    public void deleteMeasureData(List<PutBase> data, final String sourceType, final ApiClient.Callback callback) {
        // An empty list returns without any request or callback. Each batch becomes its own DELETE
        // to /f0/mdata/{sourceType}/{id-id-...}, and the caller's onResult fires once per
        // successful batch with that batch's items. Example: 450 entries give three requests, for
        // indices 0–199, 200–399 and 400–449.
        if (data.isEmpty()) {
            return;
        }
        int limit = 200;
        int amount = data.size();
        int offset = 0;
        StringBuilder builder;

        while(true) {
            int end;
            // Clamps the last batch to the list size. When amount is an exact multiple of 200, the
            // last full batch ends at amount and the loop stops without an empty request; for
            // example, 400 entries give exactly two requests.
            if(offset + limit > amount) {
                end = amount;
            } else {
                end = offset + limit;
            }
            // subList returns a view backed by data, so the caller's list should not be
            // structurally changed before the callbacks run.
            pendingBatch = data.subList(offset, end);
            builder = new StringBuilder();
            builder.append("/");
            // Ids are joined with '-' and no trailing separator; for example, ids 4, 9 and 12 give
            // /4-9-12.
            for (int i = 0; i < pendingBatch.size(); i++) {
                builder.append(pendingBatch.get(i).getId());
                if (i != pendingBatch.size() - 1) {
                    builder.append("-");
                }
            }
            sendRequest("/f0/mdata/" + sourceType + builder.toString(), "DELETE", new ApiClient.Callback() {
                // The field initializer runs when the callback is constructed, capturing this
                // iteration's batch before pendingBatch is reassigned.
                List<PutBase> items = pendingBatch;
                @Override
                public void onResult(Object result) {
                    // Delivers the batch that was sent rather than the server's result data.
                    callback.onResult(items);
                }
                @Override
                public void onStatus(String message, int code) {
                    callback.onStatus(message, code);
                }
            });

            if(end == amount) {
                break;
            }

            offset = end;
        }
    }

    /**
     * Posts the given map as it is to the role's path; updateRoleField and patchRoleFields both
     * end here.
     */
    public void updateRoleFields(Map<String, Object> params, long roleId, final ApiClient.Callback callback) {
        String path = "/f0/role/" + roleId;
        executeRequest(path, params, "POST", callback);
    }

    public void getLikeCount(int articleId, final ApiClient.Callback callback) {
        String path = "/f0/nlikes/" + articleId;
        sendRequest(path, "GET", callback);
    }

    public void updateComment(int aid, String content, final ApiClient.Callback callback) {
        String path = "/f0/acomment/" + aid;
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("content", content);

        executeRequest(path, params, "PUT", callback);
    }

    public void getPregnancy(long roleId, final ApiClient.Callback callback) {
        String path = "/f0/preg/" + roleId;
        sendRequest(path, "GET", callback);
    }

    public void getDiaryStats(final ApiClient.Callback callback) {
        String path = "/f0/diary/stats";
        sendRequest(path, "GET", callback);
    }

    /**
     * Uses phone if it is non-empty, otherwise email, as uid. vericode and password are sent only
     * when non-empty, and company_id is always added.
     */
    public void register(AccountEntity accountEntity, final ApiClient.Callback callback) {
        String path = "/f0/account/regist";

        Map<String, Object> params = new HashMap<String, Object>();

        if (!TextUtils.isEmpty(accountEntity.getPhone())) {
            params.put("uid", accountEntity.getPhone());
        } else if (!TextUtils.isEmpty(accountEntity.getEmail())) {
            params.put("uid", accountEntity.getEmail());
        }
        if (!TextUtils.isEmpty(accountEntity.getVerify_code())) {
            params.put("vericode", accountEntity.getVerify_code());
        }

        if (!TextUtils.isEmpty(accountEntity.getPassword())) {
            params.put("password", accountEntity.getPassword());
        }
        params.put("company_id", AccountEntity.company_id);

        executeRequest(path, params, "POST", callback);
    }

    public void createDiary(DiaryEntry diaryEntry, final ApiClient.Callback callback) {
        String path = "/f0/diary";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("d_uuid", diaryEntry.getD_uuid());
        params.put("content", diaryEntry.getContent());
        params.put("rids", diaryEntry.getRids());
        params.put("pics", diaryEntry.getPics());

        executeRequest(path, params, "POST", callback);
    }

    public void deleteDiary(String uuid, final ApiClient.Callback callback) {
        // The uuid is concatenated into the query string directly rather than going through
        // buildQuery.
        String path = "/f0/diary?d_uuid=" + uuid;
        sendRequest(path, "DELETE", callback);
    }

    /**
     * Always includes this app's package name as pkg; a null platform or version is dropped by
     * buildQuery.
     */
    public void checkAppVersion(String platform, String version, ApiClient.Callback callback) {
        String path = "/f0/latestapp";

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("platform", platform);
        params.put("version", version);
        params.put("pkg", context.getPackageName());
        path += "?" + buildQuery(params);

        sendRequest(path, "GET", callback);
    }

    /**
     * Uses PUT. contact, and fid taken from imgMd5, are sent only when non-null, while content is
     * always sent.
     */
    public void submitFeedback(String contact, String content, String imgMd5, ApiClient.Callback callback) {
        String path = "/f0/feedback";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("content", content);
        if (contact != null) {
            params.put("contact", contact);
        }
        if (imgMd5 != null) {
            params.put("fid", imgMd5);
        }
        executeRequest(path, params, "PUT", callback);
    }

    public void saveReminders(ArrayList<RemindeWeightTimeInfo> reminders, final ApiClient.Callback callback) {
        String path = "/f0/config/reminder";
        Map<String, Object> params = new HashMap<String, Object>();
        // The whole reminder list goes in one POST under the key reminders.
        params.put("reminders", reminders);
        executeRequest(path, params, "POST", callback);
    }

    /**
     * Sends idlist as mids with action download on the same /f0/mdata path used by syncData.
     */
    public void downloadMeasureData(List<Long> idlist, String mtype, final ApiClient.Callback callback) {
        String path = "/f0/mdata";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "download");
        params.put("mids", idlist);
        params.put("mtype", mtype);
        executeRequest(path, params, "POST", callback);
    }

    /**
     * Identical to updateRoleFields, so it sends a POST, not a PATCH.
     */
    public void patchRoleFields(Map<String, Object> params, long roleId, final ApiClient.Callback callback) {
        updateRoleFields(params, roleId, callback);
    }

    public void getLikeStatus(int articleId, final ApiClient.Callback callback) {
        String path = "/f0/alike/" + articleId;
        sendRequest(path, "GET", callback);
    }

    /**
     * Builds the path /f0/third/{type}/{account}, where account is the first non-empty value of
     * phone, qq, sina_blog and weixin; email is not considered here, unlike in register.
     * Credentials go in the body only when non-empty.
     */
    public void bindThirdParty(AccountEntity accountEntity, final ApiClient.Callback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(accountEntity.getVerify_code())) {
            params.put("vericode", accountEntity.getVerify_code());
        }
        if (!TextUtils.isEmpty(accountEntity.getPassword())) {
            params.put("password", accountEntity.getPassword());
        }
        if (!TextUtils.isEmpty(accountEntity.getAccess_token())) {
            params.put("access_token", accountEntity.getAccess_token());
        }

        String path = "/f0/third/";

        String account = null;
        if (!TextUtils.isEmpty(accountEntity.getPhone())) {
            account = accountEntity.getPhone();
        } else if (!TextUtils.isEmpty(accountEntity.getQq())) {
            account = accountEntity.getQq();
        } else if (!TextUtils.isEmpty(accountEntity.getSina_blog())) {
            account = accountEntity.getSina_blog();
        } else if (!TextUtils.isEmpty(accountEntity.getWeixin())) {
            account = accountEntity.getWeixin();
        }
        path += accountEntity.getType() + "/" + account;

        executeRequest(path, params, "PUT", callback);
    }

    public void getFeedback(String fid, final ApiClient.Callback callback) {
        // A null fid targets /f0/feedback itself; otherwise the id is added as one more path
        // segment.
        String path = "/f0/feedback" + (fid == null ? "" : "/" + fid);
        sendRequest(path, "GET", callback);
    }

    public void updateAccountUnits(String lengthUnit, String weightUnit, final ApiClient.Callback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("length_unit", lengthUnit);
        params.put("weight_unit", weightUnit);
        String path = "/f0/account";
        executeRequest(path, params, "POST", callback);
    }

    public void getCommentCount(int articleId, final ApiClient.Callback callback) {
        String path = "/f0/ncomments/" + articleId;
        sendRequest(path, "GET", callback);
    }

}
