package com.cyvolio.offlinereader.service.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable whose whole state is one Bundle holding an optional account, an error and a single
 * result value.
 */
public class Result implements Parcelable {

  /**
   * 构造器，创建空的 Bundle
   */
  public Result() {
    mBundle = new Bundle();
  }

  /**
   * 构造器，添加用户信息
   */
  public Result(String account) {
    mBundle = new Bundle();
    mBundle.putString(KEY_ACCOUNT, account);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * 获取账号信息
   * 
   * @return 构造时放入的账号，未设置则为 null
   */
  public String getAccount() {
    return mBundle.getString(KEY_ACCOUNT);
  }

  /**
   * 获取原始的 Bundle
   * 
   * @return 内部 Bundle 对象的引用
   */
  public Bundle getBundle() {
    // Returns the live Bundle, so changes to it change this Result.
    return mBundle;
  }

  /**
   * 获取操纵过程中出现的错误异常
   * 
   * @return 如果操作正常完成则返回 null，否则会返回 {@link Throwable}
   */
  public Throwable getError() {
    // Null when no error was set, which means the operation succeeded.
    return (Throwable) mBundle.getSerializable(KEY_ERROR);
  }

  /**
   * 获取操作结果
   * 
   * @return 直接通过被隐藏的 Bundle 转换
   */
  @SuppressWarnings("unchecked")
  public <T> T getResult() {
    // Every setResult overload writes the same key, so only the last value set is returned.
    T ret = null;
    try {
      ret = (T) mBundle.get(KEY_RESULT);
    } catch (ClassCastException e) {
      // 忽略，返回 null
    }
    return ret;
  }

  /**
   * 设置操作过程中的异常
   * 
   * @param ex 该参数若不为 null ， 则结果表示操作失败
   */
  public void setError(Throwable ex) {
    mBundle.putSerializable(KEY_ERROR, ex);
  }

  /**
   * 把指定的结果对象放入 Bundle 作为当前操作的返回结果。
   * 
   * @param data 对象引用
   */
  public void setResult(int data) {
    mBundle.putInt(KEY_RESULT, data);
  }

  /**
   * 
   * 把指定的结果对象放入 Bundle 作为当前操作的返回结果。
   * 
   * @param data 对象引用
   */
  public void setResult(long data) {
    mBundle.putLong(KEY_RESULT, data);
  }

  /**
   * 把指定的结果对象放入 Bundle 作为当前操作的返回结果。
   * 
   * @param data 对象引用
   */
  public void setResult(Parcelable data) {
    mBundle.putParcelable(KEY_RESULT, data);
  }

  /**
   * 把指定的结果对象放入 Bundle 作为当前操作的返回结果。
   * 
   * @param data 对象引用
   */
  public void setResult(String data) {
    mBundle.putString(KEY_RESULT, data);
  }

  /**
   * 把指定的结果对象放入 Bundle 作为当前操作的返回结果。
   * 
   * @param result 对象引用
   */
  public void setResult(ArrayList<? extends Parcelable> result) {
    mBundle.putParcelableArrayList(KEY_RESULT, result);
  }

  /**
   * 把指定的结果对象放入 Bundle 作为当前操作的返回结果。
   * 
   * @param result 对象引用
   */
  public void setResults(ArrayList<String> result) {
    // This cannot be another setResult overload, because ArrayList<String> has the same erasure as
    // the Parcelable list version.
    mBundle.putStringArrayList(KEY_RESULT, result);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(mBundle);
  }

  /**
   * 从序列化读取数据
   * 
   * @param parcel
   */
  private void readFromParcel(Parcel parcel) {
    mBundle = parcel.readBundle();
    // Without this class's loader, Parcelable results of this app's own classes could not be
    // unmarshalled from the bundle.
    mBundle.setClassLoader(getClass().getClassLoader());
  }

  /**
   * 私有构造器，用于 {@link #CREATOR} 接口
   * 
   * @param parcel
   */
  private Result(Parcel parcel) {
    readFromParcel(parcel);
  }

  private Bundle mBundle;

  private static final String KEY_ACCOUNT = "account";

  private static final String KEY_ERROR = "error";

  private static final String KEY_RESULT = "result";

  /**
   * Parcelable requires this public static CREATOR field so the receiving side can rebuild
   * instances.
   */
  public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
    public Result createFromParcel(Parcel parcel) {
      return new Result(parcel);
    }

    public Result[] newArray(int size) {
      return new Result[size];
    }
  };
}
