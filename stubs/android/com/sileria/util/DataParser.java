// Stand-in for the Sileria library interface com.sileria.util.DataParser (not served by any registry).
package com.sileria.util;

/**
 * Turns an input of type V into a value of type T.
 */
public interface DataParser<T, V> {

	T parse(V input) throws ParseException;
}
