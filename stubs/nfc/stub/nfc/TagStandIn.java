/*
 * Stand-in for an NFC tag, which is a device: the tag service that android.nfc.tech.Ndef talks
 * to, so that code that writes a tag runs its real path under Robolectric. It keeps the NDEF
 * message written to it, to be read back; whoever makes it sets whether it is writable and its
 * size. A plain tag offers neither Ndef nor NdefFormatable. Used by the tests.
 */
package stub.nfc;

import android.nfc.ErrorCodes;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

public class TagStandIn extends INfcTag.Stub {
    private final boolean ndef;
    private final boolean writable;
    private final int maxSize;
    private NdefMessage message;

    private TagStandIn(boolean ndef, boolean writable, int maxSize) {
        this.ndef = ndef;
        this.writable = writable;
        this.maxSize = maxSize;
    }

    /** An NDEF tag holding at most maxSize bytes. */
    public static TagStandIn ndef(boolean writable, int maxSize) {
        return new TagStandIn(true, writable, maxSize);
    }

    /** A tag with neither NDEF nor NDEF formatting. */
    public static TagStandIn plain() {
        return new TagStandIn(false, false, 0);
    }

    /** The framework Tag for this tag, as the NFC service hands it to an app. */
    public Tag tag(byte[] id) {
        if (!ndef) {
            return new Tag(id, new int[]{TagTechnology.NFC_A}, new Bundle[]{new Bundle()}, 1, 0, this);
        }
        Bundle extras = new Bundle();
        extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, maxSize);
        extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, writable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
        extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        extras.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        return new Tag(id, new int[]{TagTechnology.NFC_A, TagTechnology.NDEF}, new Bundle[]{new Bundle(), extras}, 1, 0, this);
    }

    @Override
    public int connect(int handle, int technology) {
        return technology == TagTechnology.NFC_A || (ndef && technology == TagTechnology.NDEF)
                ? ErrorCodes.SUCCESS : ErrorCodes.ERROR_NOT_SUPPORTED;
    }

    @Override
    public int reconnect(int handle) {
        return ErrorCodes.SUCCESS;
    }

    @Override
    public int[] getTechList(int handle) {
        return ndef ? new int[]{TagTechnology.NFC_A, TagTechnology.NDEF} : new int[]{TagTechnology.NFC_A};
    }

    @Override
    public boolean isNdef(int handle) {
        return ndef;
    }

    @Override
    public boolean isPresent(int handle) {
        return true;
    }

    @Override
    public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
        return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
    }

    @Override
    public NdefMessage ndefRead(int handle) {
        return message;
    }

    @Override
    public int ndefWrite(int handle, NdefMessage message) {
        if (!ndef || !writable || message.toByteArray().length > maxSize) {
            return ErrorCodes.ERROR_IO;
        }
        this.message = message;
        return ErrorCodes.SUCCESS;
    }

    @Override
    public int ndefMakeReadOnly(int handle) {
        return ErrorCodes.ERROR_NOT_SUPPORTED;
    }

    @Override
    public boolean ndefIsWritable(int handle) {
        return ndef && writable;
    }

    @Override
    public int formatNdef(int handle, byte[] key) {
        return ErrorCodes.ERROR_NOT_SUPPORTED;
    }

    @Override
    public Tag rediscover(int handle) {
        return null;
    }

    @Override
    public int setTimeout(int technology, int timeout) {
        return ErrorCodes.SUCCESS;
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
        return 0;
    }

    @Override
    public boolean getExtendedLengthApdusSupported() {
        return false;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }
}
