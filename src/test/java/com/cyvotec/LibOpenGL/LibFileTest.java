/*
 * Reads hand-built byte arrays through one LibFile. Its nLoadFilePos moves on with each read and
 * its nSaveFilePos with each write, so every assertion depends on the ones before it in the same
 * test. The last test reads raw resources to check that the string table chosen follows the
 * locale.
 */
package com.cyvotec.LibOpenGL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.selriza.ArmyVsZombie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The binary readers of LibFile: little-endian for the save and the art, big-endian for the data tables.
@RunWith(RobolectricTestRunner.class)
public class LibFileTest {
	LibFile f = new LibFile(RuntimeEnvironment.getApplication());

	static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
		return b;
	}

	@Test
	public void littleEndianReaders() {
		// Read in order: 34 12 gives 0x1234, FF FF gives -1 signed, FE 80 gives 0x80FE unsigned,
		// FE FF FF FF gives -2, and FF FE 80 01 gives 0x0180FEFF as a long; that is 18 bytes in
		// all.
		byte[] b = bytes(0x34, 0x12, 0xFF, 0xFF, 0xFE, 0x80, 0x78, 0x56, 0x34, 0x12, 0xFE, 0xFF, 0xFF, 0xFF, 0xFF, 0xFE, 0x80, 0x01);
		assertEquals(0x1234, f.fsReadSint16(b));
		assertEquals(-1, f.fsReadSint16(b));
		assertEquals(0x80FE, f.fsReadUint16(b));
		assertEquals(0x12345678, f.fsReadSint32(b));
		assertEquals(-2, f.fsReadSint32(b));
		assertEquals(0x0180FEFFL, f.fsReadUint32(b));
		assertEquals(b.length, f.nLoadFilePos);
	}

	@Test
	public void bigEndianReaders() {
		byte[] b = bytes(0x12, 0x34, 0x56, 0x78, 0xFF, 0xFF, 0xFF, 0xFE, 0x00, 0x00, 0x01, 0xFF,
				0, 0, 0, 3, 'A', 0xC3, 0xA9, 0, 0, 0, 0, 0, 0, 0, 7);
		assertEquals(0x12345678, f.fsReadSint32J(b));
		assertEquals(-2, f.fsReadSint32J(b));
		assertEquals(0x1FF, f.fsReadSint32J(b));
		// The length 3 counts bytes, not characters, since its three bytes give a two-character
		// string.
		assertEquals("A\u00e9", f.fsReadStringJ(b));
		assertEquals("", f.fsReadStringJ(b));
		assertEquals(7, f.fsReadSint32J(b));
	}

	// The save's writers against its readers: signed ints, the 64-bit CRC and the name.
	@Test
	public void saveWritersReadBack() {
		byte[] b = new byte[32];
		f.fsWriteSint32(b, -123456);
		f.fsWriteUint64(b, 0xFFFFFFFFL);
		f.fsWriteStringJ(b, "Tester");
		assertEquals(-123456, f.fsReadSint32(b));
		assertEquals(0xFFFFFFFFL, f.fsReadUint64(b));
		assertEquals("Tester", f.fsReadStringJ(b));
		assertEquals(f.nSaveFilePos, f.nLoadFilePos);
	}

	// Korean reads a table's own id; every other language the one two ids further on.
	@Test
	public void stringTableFollowsTheLocale() {
		int id = R.raw.dat_string_mainmenu_1;
		int own = count(id), english = count(id + 2);
		assertNotEquals(own, english);
		assertEquals(english, f.loadStringData(id).nTotal);
		RuntimeEnvironment.setQualifiers("+ko");
		assertEquals(own, new LibFile(RuntimeEnvironment.getApplication()).loadStringData(id).nTotal);
	}

	int count(int id) {
		// f's position carries over from earlier reads, so it is set back to 0 before reading each
		// table's leading count.
		f.nLoadFilePos = 0;
		return f.fsReadSint32J(f.loadFileFromRes(id));
	}
}
