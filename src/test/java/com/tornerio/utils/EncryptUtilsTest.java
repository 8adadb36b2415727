/*
 * JUnit checks that EncryptUtils.encrypt gives a fixed, deterministic 64-digit lowercase hex
 * digest that changes when one character changes. They also check that hashName and encode agree
 * on a 32-digit hex name.
 */
package com.tornerio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EncryptUtilsTest {

    @Test
    public void passwordDigestIsStableHexAndNeverThePlainText() {
        String digest = EncryptUtils.encrypt("abc");
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", digest);
        assertEquals(digest, EncryptUtils.encrypt("abc"));
        assertNotEquals(digest, EncryptUtils.encrypt("abd"));
        // Non-ASCII input still yields exactly 64 lowercase hex digits.
        assertTrue(EncryptUtils.encrypt("密码123").matches("[0-9a-f]{64}"));
    }

    @Test
    public void cacheNamesAreMd5Hex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.hashName("abc"));
        assertEquals(EncryptUtils.hashName("http://x/p.jpg"), EncryptUtils.encode("http://x/p.jpg"));
    }
}
