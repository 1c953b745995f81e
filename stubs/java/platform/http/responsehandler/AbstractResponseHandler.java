// Stand-in for the app's HTTP library (not served by any registry): the base of every handler.
package platform.http.responsehandler;

import com.alibaba.fastjson.JSONObject;

public abstract class AbstractResponseHandler {
    /** A code 0 answer, whole. */
    public abstract void onAnswer(JSONObject answer);

    /** Runs after every outcome. */
    public void onFinish() {
    }
}
