/*
 * Exercises ArrayMap and IntArrayMap through put, get, clone, equals, putAll and toString. Each
 * test fills twelve entries, replaces one, and then checks that a clone starts equal but changes
 * on its own.
 */
package com.pelvitec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MapsTest {

   @Test
   public void arrayMapStoresReplacesCopiesAndPrints() {
      ArrayMap map = new ArrayMap();
      for (int i = 0; i < 12; i++) {
         map.put("k" + i, i);
      }
      // Replacing an existing key returns the value it held, here the boxed 3 stored by the loop.
      assertEquals(3, map.put("k3", "three"));
      assertEquals("three", map.get("k3"));
      assertNull(map.get("missing"));

      ArrayMap copy = (ArrayMap) map.clone();
      assertEquals(map, copy);
      copy.put("k0", "changed");
      assertNotEquals(map, copy);

      ArrayMap small = new ArrayMap();
      small.put("a", null);
      small.put("b", 2);
      assertEquals("{a=null, b=2}", small.toString());
   }

   @Test
   public void intArrayMapStoresReplacesMergesAndPrints() {
      IntArrayMap map = new IntArrayMap();
      for (int i = 0; i < 12; i++) {
         map.put(i, "v" + i);
      }
      assertEquals("v5", map.put(5, 55L));
      // Key 5 now holds a Long, so getLong returns it while getInt falls back to its default of -1
      // rather than converting.
      assertEquals(55L, map.getLong(5, -1L));
      assertEquals(-1, map.getInt(5, -1));

      IntArrayMap other = new IntArrayMap();
      other.put(1, "later");
      IntArrayMap merged = (IntArrayMap) map.clone();
      merged.putAll(other);
      assertEquals("later", merged.get(1));
      // The original still maps 1 to "v1", so the clone no longer equals it.
      assertNotEquals(map, merged);

      IntArrayMap nested = new IntArrayMap();
      nested.put(7, other);
      // A map stored as a value prints with its own braces inside the outer ones.
      assertEquals("{7={1=later}}", nested.toString());
   }
}
