// Stand-in for the library descriptor type that util.TypedPair carries next to its value;
// nothing reads any member of it.
package util;

public final class Descriptor {
}
