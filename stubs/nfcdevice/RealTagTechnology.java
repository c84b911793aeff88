// Part of the NFC tag stand-in: Robolectric's own shadow of BasicTagTechnology keeps connect()
// and close() to a flag and never reaches the tag service. This empty shadow, registered in
// src/test/resources/robolectric.properties, lets the platform code run, so Ndef calls reach
// MemoryTag.
package nfcdevice;

import org.robolectric.annotation.Implements;

@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class RealTagTechnology {
}
