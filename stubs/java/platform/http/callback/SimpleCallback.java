// Stand-in for the app's HTTP library (not served by any registry): success without data.
package platform.http.callback;

import platform.http.responsehandler.SimpleResponseHandler;

public abstract class SimpleCallback extends SimpleResponseHandler {
}
