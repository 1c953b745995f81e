// Stand-in for the app's HTTP library (not served by any registry): the answer's data as T, read
// with fastjson; a null data calls no onSuccess unless the subclass accepts null.
package platform.http.responsehandler;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonResponseHandler<T> extends AbstractResponseHandler {
    public abstract void onSuccess(@NonNull T response);

    protected boolean acceptsNull() {
        return false;
    }

    @Override
    public void onAnswer(JSONObject answer) {
        T data = answer.getObject("data", dataType());
        if (data != null || acceptsNull()) {
            onSuccess(data);
        }
    }

    /** T as the caller's subclass names it. */
    private Type dataType() {
        for (Class<?> c = getClass(); ; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof ParameterizedType) {
                return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
            }
        }
    }
}
