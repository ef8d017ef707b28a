/*
 * Checks that a Z7ErrorCode constant sent through Java serialization comes back as a separate
 * object that still equals, hashes and prints as its number.
 */
package com.pelvitec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class Z7ErrorCodeTest {

   @Test
   public void codesAreEqualByValue() throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      new ObjectOutputStream(bytes).writeObject(Z7ErrorCode.ERROR_100);
      Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

      // Deserialization yields a new instance, so the equality below cannot rest on identity.
      assertNotSame(Z7ErrorCode.ERROR_100, copy);
      assertEquals(Z7ErrorCode.ERROR_100, copy);
      assertEquals(100, copy.hashCode());
      assertEquals("100", copy.toString());
      assertNotEquals(Z7ErrorCode.ERROR_101, copy);
      // Equality holds only between codes, never with a bare Integer of the same number.
      assertFalse(Z7ErrorCode.ERROR_100.equals(Integer.valueOf(100)));
   }
}
