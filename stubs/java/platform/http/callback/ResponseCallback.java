// Stand-in for the app's HTTP library (not served by any registry): onSuccess(T) gets data that is
// never null.
package platform.http.callback;

import platform.http.responsehandler.JsonResponseHandler;

public abstract class ResponseCallback<T> extends JsonResponseHandler<T> {
}
