package com.branofen.production.DataInfo;

/**
 * Answer of SMSApi when an OTP is requested: the Message ("Success") of ResponseMessageResultInfo.
 */
public class OtpModel extends ResponseMessageResultInfo {
}
