// Stand-in for the app's HTTP library (not served by any registry): success without data.
package platform.http.responsehandler;

import com.alibaba.fastjson.JSONObject;

public abstract class SimpleResponseHandler extends AbstractResponseHandler {
    public abstract void onSuccess();

    @Override
    public void onAnswer(JSONObject answer) {
        onSuccess();
    }
}
