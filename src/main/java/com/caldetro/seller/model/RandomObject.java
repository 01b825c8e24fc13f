/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.caldetro.seller.model;

public class RandomObject {
}
