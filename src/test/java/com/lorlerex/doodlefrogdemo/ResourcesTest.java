/*
 * Checks that every field of every nested class of R holds the id the runtime resources give for
 * the same type and name in the app's package.
 */
package com.lorlerex.doodlefrogdemo;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

  @Test
  public void everyIdOfTheCommittedRMatchesTheLinkedResources() throws Exception {
    Resources resources = RuntimeEnvironment.getApplication().getResources();
    int checked = 0;
    for (Class<?> type : R.class.getClasses()) {
      for (Field field : type.getFields()) {
        assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null),
            resources.getIdentifier(field.getName(), type.getSimpleName(), "com.lorlerex.doodlefrogdemo"));
        checked++;
      }
    }
    // The total fails the test whenever fields are added to or removed from R without this number
    // being updated.
    assertEquals(137, checked);
  }
}
