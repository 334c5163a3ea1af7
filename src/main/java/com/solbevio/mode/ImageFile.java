/*
 * Bundles a form name, content type, File and byte array. getData rereads the file through
 * getDataFromFile on every call, replacing anything set with setData, so setFile must be called
 * first.
 */
package com.solbevio.mode;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public class ImageFile {
  String contentType;
  byte[] data;
  File file;
  String formName;

  // Reads the whole file into data; the stream is always closed afterwards.
  private void getDataFromFile() {
    FileInputStream fs = null;
    try {
      fs = new FileInputStream(file.getAbsolutePath());
      // Sized by available(), which for a plain file is its remaining length; readFully then fills
      // exactly that many bytes or throws.
      this.data = new byte[fs.available()];
      new DataInputStream(fs).readFully(this.data);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (fs != null) {
        try {
          fs.close();
        } catch (IOException e2) {
          e2.printStackTrace();
        }
      }
    }
  }

  public String getContentType() {
    return this.contentType;
  }

  public byte[] getData() {
    getDataFromFile();
    return this.data;
  }

  public File getFile() {
    return this.file;
  }

  public String getFormName() {
    return this.formName;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  public void setFile(File file) {
    this.file = file;
  }

  public void setFormName(String formName) {
    this.formName = formName;
  }

  @Override
  public String toString() {
    // Uses data as it stands, without rereading the file, and lists every byte.
    return "ImageFile{formName='" + this.formName + '\'' + ", file=" + this.file + ", contentType='" + this.contentType + '\'' + ", data=" + Arrays.toString(this.data) + '}';
  }
}
