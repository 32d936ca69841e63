/*
 * Writes a HandKey with a name and a confirm code through Java object serialization and reads it
 * back, checking that both survive the trip.
 */
package com.zenverex.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class HandKeyTest {
    @Test
    public void keyMappingTravelsSerialized() throws Exception {
        HandKey key = new HandKey();
        key.setKeyName("A");
        key.setKeyconfirm(96);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(key);
        HandKey read = (HandKey) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("A", read.getKeyName());
        assertEquals(Integer.valueOf(96), read.getKeyconfirm());
        // getKeys was never set, yet it must come back as the empty string, not null.
        assertEquals("", read.getKeys());
    }
}
