// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
// Profile will hold the funs of these screens: shop profile and cities.
package backend;

class Profile {

	static void register(Backend db) {
	}
}
