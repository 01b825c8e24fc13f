// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
// Goods will hold the funs of these screens: goods, categories, sales, points.
package backend;

class Goods {

	static void register(Backend db) {
	}
}
