/*
 * Persists data as a single record in an RMS record store, and open must come first. Writes
 * collect values in a memory buffer between beginWrite and commitWrite, which stores the bytes as
 * record 1. Reads load record 1 with beginRead, read the values back in the order and types they
 * were written, and finish with endRead. The store, buffer and streams are single shared fields,
 * so only one write or read sequence can be in progress at a time.
 */
package game.Core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreManager
{
  private RecordStore store;
  private DataOutputStream out = null;
  private ByteArrayOutputStream buffer = null;
  private DataInputStream input = null;

  private static RecordStoreManager instance = null;
  public static RecordStoreManager getInstance()
  {
    if (instance == null) instance = new RecordStoreManager();
    return instance;
  }
  private RecordStoreManager() {}

  public final void open(String name)
  {
    try
    {
      // The true flag creates the store when it does not exist; on failure the error is printed
      // and store keeps its previous value.
      store = RecordStore.openRecordStore(name, true);
    }
    catch (RecordStoreFullException e)
    {
      e.printStackTrace();
    }
    catch (RecordStoreNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (RecordStoreException e)
    {
      e.printStackTrace();
    }
  }

  public final void close()
  {
    try
    {
      store.closeRecordStore();
      store = null;
    }
    catch (RecordStoreNotOpenException e)
    {
      e.printStackTrace();
    }
    catch (RecordStoreException e)
    {
      e.printStackTrace();
    }
  }

  public final void beginWrite()
  {
    buffer = new ByteArrayOutputStream();
    out = new DataOutputStream(buffer);
  }

  // Writes the buffered data as record 1, adding it if the store is empty
  public final void commitWrite()
  {
    try
    {
      out.flush();
      buffer.flush();

      // A new store gives its first record ID 1, so both the add and the set branch leave the data
      // at record 1, where beginRead looks for it.
      if (getRecordCount() == 0)
      {
        store.addRecord(buffer.toByteArray(), 0, buffer.size());
      }
      else
      {
        store.setRecord(1, buffer.toByteArray(), 0, buffer.size());
      }

      out.close();
      buffer.close();
      // After a commit the stream fields are null, so another write needs a new beginWrite first.
      out = null;
      buffer = null;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (RecordStoreNotOpenException e)
    {
      e.printStackTrace();
    }
    catch (RecordStoreFullException e)
    {
      e.printStackTrace();
    }
    catch (RecordStoreException e)
    {
      e.printStackTrace();
    }
  }

  public final void beginRead()
  {
    try
    {
      // Record 1 is read whole; if it is missing, the error is printed and input keeps any
      // previous stream.
      ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(1));
      this.input = new DataInputStream(bais);
    }
    catch (RecordStoreNotOpenException e)
    {
      e.printStackTrace();
    }
    catch (InvalidRecordIDException e)
    {
      e.printStackTrace();
    }
    catch (RecordStoreException e)
    {
      e.printStackTrace();
    }
  }

  public final void endRead() throws IOException
  {
    input.close();
    input = null;
  }

  public final int getRecordCount()
  {
    try
    {
      return store.getNumRecords();
    }
    catch (RecordStoreNotOpenException e)
    {
      e.printStackTrace();
    }
    // Zero is also returned when the store is not open, which sends commitWrite down the addRecord
    // branch.
    return 0;
  }

  public final void writeBoolean(boolean value) throws IOException
  {
    out.writeBoolean(value);
  }

  public final void writeByte(int value) throws IOException
  {
    out.writeByte(value);
  }

  public final void writeInt(int value) throws IOException
  {
    out.writeInt(value);
  }

  public final boolean readBoolean() throws IOException
  {    
    return input.readBoolean();
  }

  /**
   * Bytes come back signed: writeByte(200) stores the low 8 bits, and readByte returns -56.
   */
  public final byte readByte() throws IOException
  {
    return input.readByte();
  }

  public final int readInt() throws IOException
  {
    return input.readInt();
  }
}
