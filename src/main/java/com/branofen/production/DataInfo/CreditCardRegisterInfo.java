package com.branofen.production.DataInfo;

/**
 * A card as CardTokenRegister/GetCardTokenRegisterbyuserID lists it: the same record as
 * CreditCardDataInfo, which the card screens show.
 */
public class CreditCardRegisterInfo extends CreditCardDataInfo {
}
