/*
 * Enum-like tag for the kinds of stored values, with seven fixed instances keyed by typeCode 0 to
 * 6. fromCode maps a code to its instance and fromValue maps an object to one by its runtime
 * class. toString names each instance from the labels table, which the static block fills before
 * the instances are created.
 */
package cn.jiguang.android;

import java.io.Serializable;
import java.util.HashSet;

final class ValueType implements Serializable {
   /**
    * Filled in the static block; entry 0 is the fromCode error message and entries 1 to 7 are the
    * names returned by toString.
    */
   private static final String[] labels;
   static ValueType STRING;
   static ValueType INTEGER;
   static ValueType BOOLEAN;
   static ValueType LONG;
   static ValueType FLOAT;
   /**
    * Holds 0 to 6 for the instances built in the static block; fromCode and toString switch on it.
    */
   int typeCode;
   static ValueType UNKNOWN;
   static ValueType SET;

   /**
    * Inverse of typeCode, so 4 gives LONG and 0 gives UNKNOWN; any code outside 0 to 6 throws
    * IllegalArgumentException.
    */
   public static ValueType fromCode(int typeCode) {
      switch(typeCode) {
      case 0:
         return UNKNOWN;
      case 1:
         return STRING;
      case 2:
         return INTEGER;
      case 3:
         return BOOLEAN;
      case 4:
         return LONG;
      case 5:
         return FLOAT;
      case 6:
         return SET;
      default:
         throw new IllegalArgumentException(labels[0]);
      }
   }

   // Maps a stored value to its type; a type passed in is returned as is.
   static ValueType fromValue(Serializable value) {
      // HashSet also matches subclasses such as LinkedHashSet, while other Set classes and null
      // fall through to UNKNOWN because instanceof is false for them.
      return value instanceof String ? STRING
            : value instanceof Integer ? INTEGER
            : value instanceof Boolean ? BOOLEAN
            : value instanceof Long ? LONG
            : value instanceof Float ? FLOAT
            : value instanceof HashSet ? SET : value instanceof ValueType ? (ValueType) value : UNKNOWN;
   }

   @Override
   public final String toString() {
      String result;
      // Label indices do not follow code order: codes 0 to 3 use labels 3 to 6, codes 4 and 5 use
      // labels 1 and 2, and code 6 uses label 7.
      switch(this.typeCode) {
      case 0:
         result = labels[3];
         break;
      case 1:
         result = labels[4];
         break;
      case 2:
         result = labels[5];
         break;
      case 3:
         result = labels[6];
         break;
      case 4:
         result = labels[1];
         break;
      case 5:
         result = labels[2];
         break;
      case 6:
         result = labels[7];
         break;
      default:
         // Reached only when typeCode holds a value outside 0 to 6.
         result = super.toString();
      }

      return result;
   }

   private ValueType(int typeCode) {
      this.typeCode = typeCode;
   }

   // Decodes the labels, then creates the type instances.
   static {
      String[] s = new String[8];
      for(int n = 0; n < s.length; n++) {
         char[] c = "".toCharArray();
         for(int i = 0; i < c.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
               key = 50;
               break;
            case 1:
               key = 14;
               break;
            case 2:
               key = 42;
               break;
            case 3:
               key = 98;
               break;
            default:
               key = 94;
               break;
            }

            c[i] = (char)(c[i] ^ key);
         }

         s[n] = (new String(c)).intern();
      }

      // Labels are stored before any instance exists, so toString and fromCode never see a null
      // table.
      labels = s;
      STRING = new ValueType(1);
      INTEGER = new ValueType(2);
      BOOLEAN = new ValueType(3);
      LONG = new ValueType(4);
      FLOAT = new ValueType(5);
      SET = new ValueType(6);
      UNKNOWN = new ValueType(0);
   }
}
