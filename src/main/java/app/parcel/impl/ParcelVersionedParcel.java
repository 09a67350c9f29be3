/*
 * Adapts an Android Parcel to the VersionedParcel read/write API, storing each field as an 8-byte
 * header (size, then field id) followed by its data. On the write side, setOutputField records
 * where a header starts and writes a zero size. closeField later goes back and patches in the real
 * size; setOutputField closes the previous field itself, but the last open field is only patched
 * when closeField runs. On the read side, readField hops from header to header using those sizes
 * until it finds the requested id. Sub-parcels share the same Parcel and reflection caches but are
 * bounded by the region of the field being read.
 */
package app.parcel.impl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.text.TextHelper;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

/**
 * Each field is written as a header of two ints, total size then field id, followed by its data.
 * The size is filled in afterwards by closeField().
 */
public class ParcelVersionedParcel extends VersionedParcel {
   /**
    * Id from the most recently read header; -1 until readField reads one, so it matches no real
    * id.
    */
   public int mCurrentField = -1;
   /**
    * Parcel offset of the next field header to read, advanced by each field's size in readField.
    */
   public int mCurrentParcelStart;
   public final String mPrefix;
   public final Parcel mParcel;
   /**
    * Maps an output field id to the offset of its header so closeField can return to it; writing
    * the same id twice keeps only the later offset.
    */
   public final SparseIntArray mPositionLookup;
   /**
    * Bounds of this reader's region; readField stops scanning at mParcelEnd.
    */
   public final int mParcelStart;
   public final int mParcelEnd;
   /**
    * Id of the field currently open for writing; -1 means none is open.
    */
   public int mFieldId = -1;

   @Override
   public CharSequence readCharSequence() {
      return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.mParcel);
   }

   @Override
   public int readInt() {
      return this.mParcel.readInt();
   }

   @Override
   public <T extends Parcelable> T readParcelable() {
      return this.mParcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
   }

   @Override
   public String readString() {
      return this.mParcel.readString();
   }

   @Override
   public void writeByteArray(byte[] bytes) {
      if (bytes != null) {
         // This length precedes the array's own Parcel encoding and lets readByteArray allocate
         // the buffer before reading.
         this.mParcel.writeInt(bytes.length);
         this.mParcel.writeByteArray(bytes);
      } else {
         this.mParcel.writeInt(-1);
      }

   }

   @Override
   public void writeCharSequence(CharSequence sequence) {
      TextUtils.writeToParcel(sequence, this.mParcel, 0);
   }

   @Override
   public void writeInt(int value) {
      this.mParcel.writeInt(value);
   }

   @Override
   public void writeParcelable(Parcelable parcelable) {
      this.mParcel.writeParcelable(parcelable, 0);
   }

   @Override
   public void writeString(String value) {
      this.mParcel.writeString(value);
   }

   public ParcelVersionedParcel(Parcel parcel) {
      // Reads from the parcel's current position up to its data size, with an empty prefix and
      // fresh caches.
      this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
   }

   public ParcelVersionedParcel(Parcel parcel, int parcelStart, int parcelEnd, String prefix, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache) {
      super(readCache, writeCache, parcelizerCache);
      this.mPositionLookup = new SparseIntArray();
      this.mParcel = parcel;
      this.mParcelStart = parcelStart;
      this.mParcelEnd = parcelEnd;
      this.mCurrentParcelStart = this.mParcelStart;
      this.mPrefix = prefix;
   }

   @Override
   public VersionedParcel createSubParcel() {
      // The sub-parcel starts at the current read position, which after readField is the start of
      // the field's data. It ends at mCurrentParcelStart, the end of that field, or keeps this
      // parcel's end if no header has been read yet. The prefix grows by two spaces per nesting
      // level.
      return new ParcelVersionedParcel(this.mParcel, this.mParcel.dataPosition(), this.mCurrentParcelStart == this.mParcelStart ? this.mParcelEnd : this.mCurrentParcelStart, TextHelper.appendTwoStrings(new StringBuilder(), this.mPrefix, "  "), this.mReadCache, this.mWriteCache, this.mParcelizerCache);
   }

   @Override
   public boolean readBoolean() {
      // Any nonzero int reads as true, and writeBoolean writes 1 or 0.
      return this.mParcel.readInt() != 0;
   }

   @Override
   public byte[] readByteArray() {
      int length = this.mParcel.readInt();
      // A negative length is the null marker that writeByteArray writes as -1.
      if (length < 0) {
         return null;
      } else {
         byte[] bytes = new byte[length];
         this.mParcel.readByteArray(bytes);
         return bytes;
      }
   }

   // Walks the field headers (size, id) until the requested field id is reached or passed.
   @Override
   public boolean readField(int fieldId) {
      while (this.mCurrentParcelStart < this.mParcelEnd) {
         if (this.mCurrentField == fieldId) {
            return true;
         }

         if (String.valueOf(this.mCurrentField).compareTo(String.valueOf(fieldId)) > 0) {
            return false;
         }

         // Jump to the next header; reading size and id leaves the position at that field's data,
         // which is where the caller reads from after a true result.
         this.mParcel.setDataPosition(this.mCurrentParcelStart);
         int size = this.mParcel.readInt();
         this.mCurrentField = this.mParcel.readInt();
         // The size includes the 8-byte header, so this lands exactly on the following header.
         this.mCurrentParcelStart += size;
      }

      return this.mCurrentField == fieldId;
   }

   @Override
   public void setOutputField(int fieldId) {
      this.closeField();
      this.mFieldId = fieldId;
      // Remember where this header starts so closeField can overwrite its size.
      this.mPositionLookup.put(fieldId, this.mParcel.dataPosition());
      // Placeholder size, overwritten by closeField() when the field is closed.
      this.mParcel.writeInt(0);
      this.mParcel.writeInt(fieldId);
   }

   // Goes back to the current field's header and fills in its size.
   @Override
   public void closeField() {
      // mFieldId stays -1 until setOutputField() opens a field, so there is nothing to fill before then.
      if (this.mFieldId >= 0) {
         int fieldStart = this.mPositionLookup.get(this.mFieldId);
         int position = this.mParcel.dataPosition();
         this.mParcel.setDataPosition(fieldStart);
         // Size counts header and data: a header at offset 100 with data ending at 124 stores 24,
         // and readField adds 24 to reach the next header at 124.
         this.mParcel.writeInt(position - fieldStart);
         // Restore the write position so later writes append after the field.
         this.mParcel.setDataPosition(position);
      }

   }

   @Override
   public void writeBoolean(boolean value) {
      this.mParcel.writeInt(value ? 1 : 0);
   }

   @Override
   public void writeByteArray(byte[] bytes, int offset, int len) {
      if (bytes != null) {
         // Only len bytes are written, so the reader gets an array of length len, not
         // bytes.length.
         this.mParcel.writeInt(len);
         this.mParcel.writeByteArray(bytes, offset, len);
      } else {
         this.mParcel.writeInt(-1);
      }
   }

   @Override
   public void writeLong(long value) {
      this.mParcel.writeLong(value);
   }

   @Override
   public void writeFloat(float value) {
      this.mParcel.writeFloat(value);
   }

   @Override
   public void writeDouble(double value) {
      this.mParcel.writeDouble(value);
   }

   @Override
   public void writeStrongBinder(IBinder binder) {
      this.mParcel.writeStrongBinder(binder);
   }

   @Override
   public void writeStrongInterface(IInterface binder) {
      this.mParcel.writeStrongInterface(binder);
   }

   @Override
   public void writeBundle(Bundle bundle) {
      this.mParcel.writeBundle(bundle);
   }

   @Override
   public long readLong() {
      return this.mParcel.readLong();
   }

   @Override
   public float readFloat() {
      return this.mParcel.readFloat();
   }

   @Override
   public double readDouble() {
      return this.mParcel.readDouble();
   }

   @Override
   public IBinder readStrongBinder() {
      return this.mParcel.readStrongBinder();
   }

   @Override
   public Bundle readBundle() {
      return this.mParcel.readBundle(getClass().getClassLoader());
   }
}
