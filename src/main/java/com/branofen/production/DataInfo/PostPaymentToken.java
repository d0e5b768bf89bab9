package com.branofen.production.DataInfo;

/**
 * Body and answer of the payment Token endpoint. No caller reads a member of it yet.
 */
public class PostPaymentToken {
}
