// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
// Orders will hold the funs of these screens: shop, in-shop and order details, the shared order
// actions, and the order counters.
package backend;

class Orders {

	static void register(Backend db) {
	}
}
