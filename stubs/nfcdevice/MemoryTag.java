// Stand-in for an NFC tag, a device no machine here has: it makes the android.nfc.Tag that the
// system would hand to the app, with its id, technologies (NfcA with MIFARE Classic or Ultralight,
// Ndef) and NDEF message, and serves that Tag's calls as the tag service does, keeping the message
// in memory so that Ndef writes land on it. A read-only tag or a small one refuses writes as a
// real tag does.
package nfcdevice;

import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

public class MemoryTag extends INfcTag.Stub {

    public static final int NFC_A = TagTechnology.NFC_A;
    public static final int NDEF = TagTechnology.NDEF;
    public static final int MIFARE_CLASSIC = TagTechnology.MIFARE_CLASSIC;
    public static final int MIFARE_ULTRALIGHT = TagTechnology.MIFARE_ULTRALIGHT;

    private static final int SUCCESS = 0;
    private static final int ERROR_IO = -1;

    private final byte[] id;
    private final int[] techList;
    private final int maxSize;
    private final boolean writable;
    private NdefMessage message;

    /**
     * A tag of the given technologies holding message (or none), with room for maxSize bytes of
     * NDEF data; a MIFARE Classic tag answers as a 1K card.
     */
    public MemoryTag(byte[] id, NdefMessage message, int maxSize, boolean writable, int... techList) {
        this.id = id;
        this.message = message;
        this.maxSize = maxSize;
        this.writable = writable;
        this.techList = techList;
    }

    /** The message the tag holds now. */
    public NdefMessage getMessage() {
        return message;
    }

    /** The Tag the system makes when the tag comes into the field. */
    public Tag discover() {
        Bundle[] extras = new Bundle[techList.length];
        for (int i = 0; i < techList.length; i++) {
            extras[i] = new Bundle();
            if (techList[i] == NFC_A) {
                boolean classic = hasTech(MIFARE_CLASSIC);
                extras[i].putShort(NfcA.EXTRA_SAK, (short) (classic ? 0x08 : 0x00));
                extras[i].putByteArray(NfcA.EXTRA_ATQA, classic ? new byte[]{0x04, 0x00} : new byte[]{0x44, 0x00});
            } else if (techList[i] == NDEF) {
                extras[i].putParcelable(Ndef.EXTRA_NDEF_MSG, message);
                extras[i].putInt(Ndef.EXTRA_NDEF_MAXLENGTH, maxSize);
                extras[i].putInt(Ndef.EXTRA_NDEF_CARDSTATE, writable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
                extras[i].putInt(Ndef.EXTRA_NDEF_TYPE, hasTech(MIFARE_CLASSIC) ? Ndef.TYPE_MIFARE_CLASSIC : Ndef.TYPE_2);
            }
        }
        return new Tag(id, techList, extras, 1, 0, this);
    }

    /**
     * The intent that foreground dispatch delivers: NDEF_DISCOVERED with the message for a tag
     * that holds one, TECH_DISCOVERED otherwise.
     */
    public Intent discoveredIntent() {
        boolean ndef = hasTech(NDEF) && message != null;
        Intent intent = new Intent(ndef ? NfcAdapter.ACTION_NDEF_DISCOVERED : NfcAdapter.ACTION_TECH_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, discover());
        intent.putExtra(NfcAdapter.EXTRA_ID, id);
        if (ndef) {
            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        }
        return intent;
    }

    private boolean hasTech(int tech) {
        for (int t : techList) {
            if (t == tech) {
                return true;
            }
        }
        return false;
    }

    // The tag service's side of android.nfc.INfcTag

    @Override
    public boolean isTagUpToDate(long cookie) {
        // Never treats a Tag as stale, whatever its cookie.
        return true;
    }

    @Override
    public int connect(int nativeHandle, int technology) {
        return hasTech(technology) ? SUCCESS : ERROR_IO;
    }

    @Override
    public int reconnect(int nativeHandle) {
        return SUCCESS;
    }

    @Override
    public int[] getTechList(int nativeHandle) {
        return techList;
    }

    @Override
    public boolean isNdef(int nativeHandle) {
        return hasTech(NDEF);
    }

    @Override
    public boolean isPresent(int nativeHandle) {
        // Always present here; the real service reports whether the tag is still in the field.
        return true;
    }

    @Override
    public TransceiveResult transceive(int nativeHandle, byte[] data, boolean raw) {
        // Serves no raw exchange: returns null, where the tag service returns the tag's reply.
        return null;
    }

    @Override
    public NdefMessage ndefRead(int nativeHandle) {
        return message;
    }

    @Override
    public int ndefWrite(int nativeHandle, NdefMessage msg) {
        if (!writable || msg.toByteArray().length > maxSize) {
            return ERROR_IO;
        }
        message = msg;
        return SUCCESS;
    }

    @Override
    public int ndefMakeReadOnly(int nativeHandle) {
        // Always fails, as does formatNdef, where the real service can lock or format a suitable
        // tag.
        return ERROR_IO;
    }

    @Override
    public boolean ndefIsWritable(int nativeHandle) {
        return writable;
    }

    @Override
    public int formatNdef(int nativeHandle, byte[] key) {
        return ERROR_IO;
    }

    @Override
    public Tag rediscover(int nativeHandle) {
        return discover();
    }

    @Override
    public int setTimeout(int technology, int timeout) {
        // Timeouts are not kept: set succeeds and get answers 0, unlike the real service.
        return SUCCESS;
    }

    @Override
    public int getTimeout(int technology) {
        return 0;
    }

    @Override
    public void resetTimeouts() {
    }

    @Override
    public boolean canMakeReadOnly(int ndefType) {
        return false;
    }

    @Override
    public int getMaxTransceiveLength(int technology) {
        // The same for every technology, where the real limit varies by technology.
        return 253;
    }

    @Override
    public boolean getExtendedLengthApdusSupported() {
        return false;
    }
}
