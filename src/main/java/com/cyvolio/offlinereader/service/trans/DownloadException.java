/*
 * Exception that carries an integer reason code along with its message. The constants name
 * network, storage, interrupt, url, partial and I/O failures, with 0 for normal and 1000 for
 * unknown.
 */
package com.cyvolio.offlinereader.service.trans;

public class DownloadException extends Exception
{
  public static final int CODE_ILLEGAL_URL = 5;
  public static final int CODE_INTERRUPT_EXCEPTION = 4;
  public static final int CODE_IO_EXCEPTION = 100;
  public static final int CODE_NETWORK_ERROR = 1;
  public static final int CODE_NORMAL = 0;
  public static final int CODE_PARTIAL = 6;
  public static final int CODE_STORAGE_NOT_ENOUGH = 2;
  public static final int CODE_STORAGE_NOT_EXISTS = 3;
  public static final int CODE_UNKNOWN = 1000;
  private int mCode;

  public DownloadException(int code, String message)
  {
    super(message);
    this.mCode = code;
  }

  public int getCode()
  {
    return this.mCode;
  }
}
