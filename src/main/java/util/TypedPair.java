/*
 * Holds an object and its Descriptor in final fields.
 */
package util;

public final class TypedPair {

	public TypedPair(Object first, Descriptor second) {
		this.first = first;
		this.second = second;
	}

	public final Object first;
	public final Descriptor second;
}
