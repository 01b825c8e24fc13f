// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
package backend;

import java.util.Map;

/** One call of POST /app: p holds every form field of the request, "fun" included. */
public interface Fun {
	String call(Backend db, Map<String, String> p);
}
