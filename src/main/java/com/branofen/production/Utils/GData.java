/*
 * Holds process-wide static state: a seconds timestamp fixed at class load, and one shared
 * transaction log list.
 */
package com.branofen.production.Utils;

import com.branofen.production.DataInfo.LogTransactionModel;

import java.util.ArrayList;
import java.util.List;

public class GData {
  public static long CallAPI_StameTimeSec = System.currentTimeMillis() / 1000;

  public static List<LogTransactionModel> LogTransactionList = new ArrayList<>();



}
