/*
 * Builds and checks HS256-signed JWTs for the payment gateway requests, using the UTF-8 bytes of
 * the shared key. Two builders put request fields into claims, and the static decoder verifies a
 * signed response and returns its claims.
 */
package com.branofen.production.Register.Payment;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.UnsupportedEncodingException;

public class JsonWebToken {
    /**
     * Signs the inquiry fields paymentToken, merchantID, invoiceNo and locale. It returns "" if
     * the key cannot be encoded.
     */
    public String Generate2c2pPaymentInquiryRequest(String paymentToken, String merchantID, String invoiceNo, String locale, String privateKey){
        String jwtToken = "";
        try {
            jwtToken = Jwts.builder()
                    .claim("paymentToken", paymentToken)
                    .claim("merchantID", merchantID)
                    .claim("invoiceNo", invoiceNo)
                    .claim("locale", locale)
                    .setHeaderParam("type", "JWT")
                    .signWith(SignatureAlgorithm.HS256, privateKey.getBytes("UTF-8"))
                    .compact();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jwtToken;
    }
    //Decoded JWT
    public static Jws<Claims> DecodedJWT(String sp, String privateKey){
        // It stays null only if the key encoding fails. A bad signature or malformed token makes
        // jjwt throw an unchecked exception, which this method does not catch.
        Jws<Claims> decodedString = null;
        try {
            decodedString = Jwts.parser().setSigningKey(privateKey.getBytes("UTF-8")).parseClaimsJws(sp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedString;
    }
    /**
     * Signs the token request with amount, currency and nonce. The fixed claims restrict it to the
     * "CC" channel and set request3DS to "N".
     */
    public String Generate2c2pPaymentTokenRequest(String merchantID, String invoiceNo, String description, double amount, String currencyCode, String nonceStr, String privateKey){
        String strJwtToken = "";
        try {
            strJwtToken = Jwts.builder()
                    .claim("merchantID", merchantID)
                    .claim("invoiceNo", invoiceNo)
                    .claim("description", description)
                    .claim("amount", amount)
                    .claim("currencyCode", currencyCode)
                    .claim("nonceStr", nonceStr)
                    .claim("paymentChannel", new String[]{"CC"})
                    .claim("request3DS", "N")
                    .setHeaderParam("type", "JWT")
                    .signWith(SignatureAlgorithm.HS256, privateKey.getBytes("UTF-8"))
                    .compact();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strJwtToken;
    }
}
