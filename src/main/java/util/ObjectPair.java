/*
 * Holds two object references in final fields, assigned once.
 */
package util;

public final class ObjectPair {

   public ObjectPair(Object first, Object second) {
      super();
      this.first = first;
      this.second = second;
   }

   public final Object first;
   public final Object second;
}
