// Stand-in for the app's HTTP library (not served by any registry): onSuccess(T) may get null.
package platform.http.callback;

import platform.http.responsehandler.JsonResponseHandler;

public abstract class ObjectCallback<T> extends JsonResponseHandler<T> {
    @Override
    protected boolean acceptsNull() {
        return true;
    }
}
