package unnamed;

import java.util.ArrayList;

/** Receives the answer of a server request, on the main thread, under the request's tag. */
public interface ResponseCallback {
	void onResponse(String tag, Object response, ArrayList<?> attr);

	void onFailure(String tag, Exception ex);
}
