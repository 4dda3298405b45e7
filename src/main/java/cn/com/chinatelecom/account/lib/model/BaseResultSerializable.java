/*
 * Base for result models. It holds the shared result code and message, writes and reads them as
 * JSON, and leaves all other fields to subclasses through toJSONObject and parse. toString prints
 * whatever the subclass's toJSONObject builds.
 */
package cn.com.chinatelecom.account.lib.model;

import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的返回结果实体信息
 */

public abstract class BaseResultSerializable implements Serializable {

    /**
     * This default code stays until setBaseResult replaces it, and msg is derived from the same
     * code.
     */
    public int result = -7999;
    public String msg = StateCodeDescription.getCodeDescription(-7999);

    public JSONObject getBaseResult() {
        JSONObject resp = new JSONObject();
        try {
            resp.put("result", result);
            resp.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }

    public void setBaseResult(JSONObject resp) {
        if (resp != null) {
            // A missing key gives 0 and an empty message, not the defaults above.
            result = resp.optInt("result");
            msg = resp.optString("msg");
        }
    }

    public abstract JSONObject toJSONObject();

    public abstract Object parse(JSONObject json);

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
