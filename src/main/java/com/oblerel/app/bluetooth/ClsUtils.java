/*
 * Calls hidden BluetoothDevice pairing methods by reflection and packs calendar dates into short
 * byte records. The pairing helpers look up a method by name on the given class, invoke it on the
 * device and unbox the Boolean it returns. getReadInfoTime and getCurrentTime read fields from a
 * Calendar and hand them to private packers, and getReadInfoTime joins its two records with
 * byteMerger. printAllInform only logs the public methods and fields of a class.
 */
package com.oblerel.app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.blankj.utilcode.util.TimeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

public class ClsUtils {

  /**
   * 与设备配对
   */
  static public boolean createBond(Class btClass, BluetoothDevice btDevice) throws Exception {
    // getMethod finds public methods only. A missing method or a failing call surfaces as a
    // reflection exception thrown to the caller, and a null return would fail when unboxed.
    Method createBondMethod = btClass.getMethod("createBond");
    Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
    return returnValue.booleanValue();
  }

  /**
   * 与设备解除配对
   */
  static public boolean removeBond(Class btClass, BluetoothDevice btDevice)
      throws Exception {
    Method removeBondMethod = btClass.getMethod("removeBond");
    Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
    return returnValue.booleanValue();
  }

  static public boolean setPin(Class btClass, BluetoothDevice btDevice, String str)
      throws Exception {
    try {
      // getDeclaredMethod searches only methods declared on btClass itself, which is why the
      // receiver passes the device's runtime class.
      Method removeBondMethod = btClass.getDeclaredMethod("setPin", new Class[]{byte[].class});
      // The PIN text is turned into bytes with the platform default charset before the call.
      Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice, new Object[]{str.getBytes()});
      Log.e("returnValue", "" + returnValue);
      return returnValue.booleanValue();
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Unlike the other pairing helpers, setPin never throws: every failure is printed and reported
    // as false.
    return false;
  }

  // 取消用户输入
  static public boolean cancelPairingUserInput(Class btClass,
      BluetoothDevice device) throws Exception {
    Method createBondMethod = btClass.getMethod("cancelPairingUserInput");
    Boolean returnValue = (Boolean) createBondMethod.invoke(device);
    return returnValue.booleanValue();
  }

  // 取消配对
  static public boolean cancelBondProcess(Class btClass, BluetoothDevice device)
      throws Exception {
    Method createBondMethod = btClass.getMethod("cancelBondProcess");
    Boolean returnValue = (Boolean) createBondMethod.invoke(device);
    return returnValue.booleanValue();
  }

  public static void printAllInform(Class clsShow) {
    try {

      // 取得所有方法
      Method[] hideMethod = clsShow.getMethods();

      int i = 0;
      for (; i < hideMethod.length; i++) {
        // Logs each public method, including inherited ones, with its array index.
        Log.e("method name", hideMethod[i].getName() + ";and the i is:" + i);

      }
      // 取得所有公有字段
      Field[] allFields = clsShow.getFields();
      for (i = 0; i < allFields.length; i++) {
        Log.e("Field name", allFields[i].getName());
      }

    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns 12 bytes: the 6-byte record of startTime followed by that of endTime. Both strings are
   * parsed by TimeUtils.string2Date, so they must match the pattern it expects.
   */
  public static byte[] getReadInfoTime(String startTime, String endTime) {
    byte[] startTimeBytes = null;
    byte[] endTimeBytes = null;
    Date getTimedate2 = TimeUtils.string2Date(startTime);
    Date getTimedate5 = TimeUtils.string2Date(endTime);
    Calendar cd = Calendar.getInstance();
    cd.setTime(getTimedate2);
    Calendar cd2 = Calendar.getInstance();
    cd2.setTime(getTimedate5);
    // The year is the text of the year with its first two characters removed, so a four-digit year
    // keeps its last two digits. Calendar.MONTH is zero-based and is corrected inside the packer.
    startTimeBytes = getByteTimes2(Integer.parseInt(String.valueOf(cd.get(Calendar.YEAR)).substring(2)), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH), cd.get(Calendar.HOUR_OF_DAY),
        cd.get(Calendar.MINUTE), cd.get(Calendar.SECOND));
    endTimeBytes = getByteTimes2(Integer.parseInt(String.valueOf(cd2.get(Calendar.YEAR)).substring(2)), cd2.get(Calendar.MONTH), cd2.get(Calendar.DAY_OF_MONTH), cd2.get(Calendar.HOUR_OF_DAY),
        cd2.get(Calendar.MINUTE), cd2.get(Calendar.SECOND));
    return byteMerger(startTimeBytes, endTimeBytes);
  }

  /**
   * Returns a new array with bt1 first and bt2 after it; neither input is changed.
   */
  public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
    byte[] bt3 = new byte[bt1.length + bt2.length];
    System.arraycopy(bt1, 0, bt3, 0, bt1.length);
    System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
    return bt3;
  }

  //int根据255转数组
  private static byte[] intToBytes(int res, int len) {
    byte[] targets = new byte[len];
    for (int i = targets.length - 1; i >= 0; i--) {
      targets[i] = (byte) (res % 255);
      res /= 255;
    }
    return targets;
  }

  public static byte[] getCurrentTime() {
    Date nowDate = TimeUtils.getNowDate();
    Calendar cd = Calendar.getInstance();
    cd.setTime(nowDate);
    // The arguments follow the record order of getByteTimes5, hour first, which differs from the
    // parameter order of getByteTimes2.
    return getByteTimes5(cd.get(Calendar.HOUR_OF_DAY), cd.get(Calendar.MINUTE), Integer.parseInt(String.valueOf(cd.get(Calendar.YEAR)).substring(2)), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
  }

  /**
   * Layout: three zero bytes, then the two-digit year, the month from 1 to 12, and the day of the
   * month.
   */
  private static byte[] getByteTimes2(int year, int month, int day, int hour, int minute, int second) {
    byte[] nowTime = new byte[6];
    nowTime[0] = (byte) (0 & 0xff);
    nowTime[1] = (byte) (0 & 0xff);
    nowTime[2] = (byte) (0 & 0xff);
    nowTime[3] = (byte) (year & 0xff);
    nowTime[4] = (byte) ((month + 1) & 0xff);
    nowTime[5] = (byte) (day & 0xff);
    return nowTime;
  }

  //获取byte型时间
  private static byte[] getByteTimes5(int hour, int minute, int year, int month, int day) {
    // Layout: hour, minute, two-digit year, month from 1 to 12, day; each value is cut to its low
    // 8 bits.
    byte[] nowTime = new byte[5];
    nowTime[0] = (byte) (hour & 0xff);
    nowTime[1] = (byte) (minute & 0xff);
    nowTime[2] = (byte) (year & 0xff);
    nowTime[3] = (byte) ((month + 1) & 0xff);
    nowTime[4] = (byte) (day & 0xff);
    return nowTime;
  }
}
