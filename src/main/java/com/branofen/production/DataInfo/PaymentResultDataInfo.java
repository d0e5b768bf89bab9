/*
 * Declares a public class with no fields, constructors or methods beyond the defaults.
 */
package com.branofen.production.DataInfo;

public class PaymentResultDataInfo {
}
